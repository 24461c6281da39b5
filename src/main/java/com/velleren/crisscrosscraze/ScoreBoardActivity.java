/*
 * Shows the score board. startScoreBoardActivity puts the scores CSV into an intent extra, and
 * onCreate reads it back and sets a ScoreBoard as the whole content view, with the default
 * nickname from PuzzleActivity as the entry to scroll to.
 */
package com.velleren.crisscrosscraze;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ScoreBoardActivity extends Activity {

	public static final String SCOREBOARD_CSV_INTENT_KEY = "SCOREBOARD_CSV_INTENT_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showScores(getCsv());
	}
	
	private void showScores(String csv) {
		setContentView(new ScoreBoard(this, csv, PuzzleActivity.getDefaultNickname(this)));
	}
	
	private String getCsv() {
		// getStringExtra returns null if the activity was started without this extra.
		return getIntent().getStringExtra(SCOREBOARD_CSV_INTENT_KEY);
	}
	
	public static void startScoreBoardActivity(Context context, String csv) {
		Intent intent = new Intent(context, ScoreBoardActivity.class);
		intent.putExtra(SCOREBOARD_CSV_INTENT_KEY, csv);
		context.startActivity(intent);
	}
}
