/*
 * Displays one puzzle cell as a centred text view whose letter survives restarts. Every non-empty
 * setText is written to the default SharedPreferences under a key built from the puzzle id and the
 * cell's coordinates, and the constructor reads that value back. The cell compares its text with
 * the expected answer and paints its background from the active ColorScheme. Highlight and bold
 * states are layered on top, and removing bold falls back to whichever of the other two states was
 * active.
 */
package com.velleren.crisscrosscraze;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.TextView;

public class CellView extends TextView {
	public static final String BLANK_TEXT = String.valueOf(' ');

	/**
	 * Identifies a cell's storage slot; puzzle "p1" at x 3, y 5 yields the key KEY_p1_3_5.
	 */
	public static class CellPersistenceDesc {
		private final String puzzleId;
		private final int x;
		private final int y;

		public CellPersistenceDesc(String puzzleId, int x, int y) {
			this.puzzleId = puzzleId;
			this.x = x;
			this.y = y;
		}

		public String getPuzzleId() {
			return puzzleId;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}
	}

	private final String keyForPersistence;
	private String correctText;
	private Paint paint = new Paint();
	private boolean isHighlighted;

	public CellView(Context context, String correctText, CellPersistenceDesc cellPersistenceDesc) {
		super(context);

		keyForPersistence = buildKeyForPersistence(cellPersistenceDesc);
		this.correctText = correctText;
		// Cells that were never saved start as a single space, so BLANK_TEXT marks a cell with no
		// entry yet.
		super.setText(getPersistedText(context, cellPersistenceDesc));
		setGravity(Gravity.CENTER);
		updateBackground();
		initPaint();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		persistText(text);
	}

	private void persistText(CharSequence text) {
		// Empty text is never written, so clearing a cell leaves its last stored value in place to
		// be restored next time.
		boolean shouldClearText = text.length() < 1;
		if (!shouldClearText) {
			SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
			prefs.putString(keyForPersistence, text.toString());
			prefs.commit();
		}
	}

	private String getPersistedText(Context context, CellPersistenceDesc cellPersistenceDesc) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(keyForPersistence, BLANK_TEXT);
	}

	private String buildKeyForPersistence(CellPersistenceDesc cpd) {
		return "KEY_" + cpd.puzzleId + "_" + cpd.x + "_" + cpd.y;
	}

	private void initPaint() {
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(4);
	}

	/**
	 * Cells whose expected text is blank are not answer cells, so they always count as correct.
	 */
	public boolean isContainsCorrectText() {
		return (isCorrectTextBlank() || (correctText.equals(getText())));
	}

	public boolean isCorrectTextBlank() {
		return BLANK_TEXT.equals(correctText);
	}

	public boolean isBlank() {
		return getText().equals(BLANK_TEXT);
	}

	public void highlight() {
		isHighlighted = true;
		setBackgroundColor(Color.GREEN);
	}

	public void unhighlight() {
		isHighlighted = false;
		updateBackground();
	}

	public void updateBackground() {
		if (isCorrectTextBlank()) {
			setBackgroundColor(Color.WHITE);
		} else {
			setBackgroundColor(ColorScheme.getCellRequiringAnswerColor(getContext()));
		}
	}

	/**
	 * Leaves isHighlighted untouched so that unembold can restore either the green highlight or
	 * the scheme colour.
	 */
	public void embolden() {
		setBackgroundColor(Color.BLUE);
	}

	public void unembold() {
		if (isHighlighted) {
			highlight();
		} else {
			unhighlight();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Only answer cells get the black outline; each line is centred on an edge, so half of the
		// 4-pixel stroke falls outside the view.
		if (!isCorrectTextBlank()) {
			drawBorder(canvas);
		}
	}

	private void drawBorder(Canvas canvas) {
		canvas.drawLine(0, 0, getWidth(), 0, paint);
		canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), paint);
		canvas.drawLine(getWidth(), getHeight(), 0, getHeight(), paint);
		canvas.drawLine(0, getHeight(), 0, 0, paint);
	}
}
