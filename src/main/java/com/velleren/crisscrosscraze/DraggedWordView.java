/*
 * A text view that shows the word being dragged, in 20sp text on a light grey background.
 * getInitialBounds measures the word's text bounds with the view's own paint, and getWord returns
 * the word as given.
 */
package com.velleren.crisscrosscraze;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.widget.TextView;

public class DraggedWordView extends TextView {

	private String word;

	public DraggedWordView(Context context, String word) {
		super(context);

		this.word = word;
		setText(word);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		setBackgroundColor(Color.LTGRAY);
	}

	public Rect getInitialBounds() {
		Rect bounds = new Rect();
		getPaint().getTextBounds(word, 0, word.length(), bounds);
		return bounds;
	}

	public String getWord() {
		return word;
	}

}
