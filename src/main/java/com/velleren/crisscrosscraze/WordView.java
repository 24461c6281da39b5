/*
 * Shows one word as a text view inside a RelativeLayout with 20 px of right padding, and tracks
 * whether the word is used. Marking a word used sets isWordUsed and adds the strike-through paint
 * flag; marking it unused clears both and leaves the other paint flags alone. getTextWidth
 * measures the word with the text view's paint, and WordListView uses that width to wrap its rows.
 */
package com.velleren.crisscrosscraze;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WordView extends RelativeLayout {
	private String word;
	private TextView tv;
	boolean isWordUsed = false;
	
	public WordView(Context context, String word) {
		super(context);
		this.word = word;
		createTextView();
		this.setPadding(0, 0, 20, 0);
	}
	
	public String getWord() {
		return word;
	}
	
	public int getTextWidth() {
		String text = "" + tv.getText();
		Rect bounds = new Rect();
		// getTextBounds returns the tight box around the drawn glyphs, so the width can be
		// narrower than the space the text takes when laid out.
		tv.getPaint().getTextBounds(text, 0, text.length(), bounds);
		return bounds.width();
	}
	
	private void createTextView() {
		tv = new TextView(getContext());
		tv.setText(word);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		updateColorScheme();
		addView(tv);
	}
	
	public void updateColorScheme() {
	    tv.setBackgroundColor(ColorScheme.getWordInScrollViewColor(this.getContext()));
	}
	
	public void setWordUsed() {
		isWordUsed = true;
		tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}
	
	public void setWordUnused() {
		isWordUsed = false;
		tv.setPaintFlags(tv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
	}
	
	public boolean isWordUsed() {
		return isWordUsed;
	}
}
