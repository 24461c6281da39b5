package com.velleren.crisscrosscraze.exception;

/** Thrown when the word given does not fit at the given location */
public class WordDoesNotFitLocationException extends Exception {

}
