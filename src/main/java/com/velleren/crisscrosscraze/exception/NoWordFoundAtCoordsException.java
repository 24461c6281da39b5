package com.velleren.crisscrosscraze.exception;

  /** Thrown when the location described by the parameters does not lead to a word */
public class NoWordFoundAtCoordsException extends Exception {

}
