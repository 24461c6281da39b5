/*
 * Daily puzzle on an 8 by 8 board; its id joins a fixed prefix to the daily seed and is static, so
 * it works without an instance.
 */
package com.velleren.crisscrosscraze;

public class DailyQuickPuzzleActivity extends DailyPuzzleActivity {

	@Override
	protected int getPuzzleWidth() {
		return 8;
	}

	@Override
	protected int getPuzzleHeight() {
		return 8;
	}

	@Override
	public String getPuzzleId() {
		return getDailyPuzzleIdForScoreBoard();
	}
	
	public static String getDailyPuzzleIdForScoreBoard() {
		return "daily_quick_" + getDailyPuzzleSeed();
	}
}
