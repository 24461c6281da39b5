/*
 * Daily puzzle on a 17 by 17 board; its id joins a fixed prefix to the daily seed and is static,
 * so it works without an instance.
 */
package com.velleren.crisscrosscraze;

public class DailyGargantuanPuzzleActivity extends DailyPuzzleActivity {

	@Override
	protected int getPuzzleWidth() {
		return 17;
	}

	@Override
	protected int getPuzzleHeight() {
		return 17;
	}

	@Override
	public String getPuzzleId() {
		return getDailyPuzzleIdForScoreBoard();
	}
	
	public static String getDailyPuzzleIdForScoreBoard() {
		return "daily_gargantuan_" + getDailyPuzzleSeed();
	}

}
