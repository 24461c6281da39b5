/*
 * Callbacks the board view uses to get the puzzle id and placed words, and to report pick-ups,
 * unused words, drag deltas and drops.
 */
package com.velleren.crisscrosscraze;

import android.view.MotionEvent;

import java.util.Set;

public interface CrissCrossController {
	String getPuzzleId();
	Set<String> getPersistedWordsUsed();
    void onDragWordAlreadyDropped(String dragWord, MotionEvent event);
    void onSelectWord(WordView wordView, MotionEvent event);
    void markWordUnused(String dragWord);
    void dragSelectedWord(float dx, float dy);
    void dropWord();
}
