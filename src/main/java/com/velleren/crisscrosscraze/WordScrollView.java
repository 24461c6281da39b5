/*
 * Watches the touches that pass through a scroll view and uses them to drag the selected word.
 * ACTION_DOWN records the starting point, each ACTION_MOVE sends the controller the movement since
 * the previous event, and ACTION_UP drops the word. Every path returns false, so the view only
 * observes and never takes the gesture away from its children.
 */
package com.velleren.crisscrosscraze;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class WordScrollView extends ScrollView {

	private CrissCrossController controller;
	private float prevX;
	private float prevY;

    public WordScrollView(Context context, CrissCrossController controller) {
        super(context);
        this.controller = controller;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
    	if(e.getAction() == MotionEvent.ACTION_DOWN) {
    		Log.v("MotionEvent.ACTION_DOWN","MotionEvent.ACTION_DOWN");
    		prevX = e.getX();
    		prevY = e.getY();
    	}
    	else if(e.getAction() == MotionEvent.ACTION_MOVE) {
        	float x = e.getX();
        	float y = e.getY();
        	// The deltas are measured per event, not from the start of the gesture. Moving from
        	// (10, 10) to (15, 12) and then to (20, 20) sends (5, 2) and then (5, 8).
        	float deltaX = x - prevX;
        	float deltaY = y - prevY;
        	String s = "MotionEvent.ACTION_MOVE: (" + x + ", " + y + ")";
        	Log.v(s,s);

        	controller.dragSelectedWord(deltaX, deltaY);
        	prevX = x;
        	prevY = y;
    	}
    	else if(e.getAction() == MotionEvent.ACTION_UP) {
    		controller.dropWord();
    	}
    	return false;
    }
}
