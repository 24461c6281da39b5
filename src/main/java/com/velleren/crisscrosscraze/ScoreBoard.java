package com.velleren.crisscrosscraze;

import android.content.Context;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * This class displays the score board view:
 * 			Pos.	Time	Name
 * one line per entry, fastest time first.
 *
 */

public class ScoreBoard extends LinearLayout {
	
	private ScrollView scrollView = null;
	private TextView colHeader1 = null;

	private static final int COL1_WIDTH = 80;
	private static final int COL2_WIDTH = 250;
	
	// The scores as CSV, three fields per entry: name, time and a third field
	private String csv;
	
	// The entry with this name is scrolled into view
	private String nicknameToMatch;
	private int yCoordToScrollTo = 0;
	
	private class ScoreBoardEntry implements Comparable<ScoreBoardEntry> {
		int position;
		String name;
		float time;
		
		@Override
		public int compareTo(ScoreBoardEntry scoreBoardEntry) {
			return this.time > scoreBoardEntry.time ? 1 : -1;	// Negate if we want largest first
		}		
	}

	public ScoreBoard(Context context, String csv, String nicknameToMatch) {
		super(context);
		this.csv = csv;
		this.nicknameToMatch = nicknameToMatch;
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		
		// The header is added before the scroll view, so it stays fixed above the scrolling rows.
		createColumnHeaders();
		createAndPopulateScrollView();
	}
	
	/**
	 * Splits on every comma, so a name containing a comma shifts all later fields. Tokens are read
	 * in steps of three, e.g. "ann,12.5,x,bob,9.1,y" gives ann at 12.5 and bob at 9.1, sorted to
	 * bob then ann. A time that is not a number throws NumberFormatException.
	 */
	private ScoreBoardEntry[] getSortedScoreBoardEntryArray() {
		LinkedList<ScoreBoardEntry> scoreBoardEntryList = new LinkedList<ScoreBoardEntry>();
		String[] tokens = csv.split(",");
		for (int i = 0; i < tokens.length - 1; i += 3) {
			ScoreBoardEntry entry = new ScoreBoardEntry();
			entry.name =  tokens[i];
			entry.time = Float.parseFloat(tokens[i + 1]);	// The third field of each entry is ignored
			scoreBoardEntryList.add(entry);
		}
		
        // Convert Linked List to Array
		ScoreBoardEntry[] scoreBoardEntryArray = new ScoreBoardEntry[scoreBoardEntryList.size()];
        scoreBoardEntryList.toArray(scoreBoardEntryArray);

    	// Sort by time, fastest first
		Arrays.sort(scoreBoardEntryArray, new Comparator<ScoreBoardEntry>() {
			
			@Override
			public int compare(ScoreBoardEntry e1, ScoreBoardEntry e2) {
				return Float.compare(e1.time, e2.time);
			}
		});

		return scoreBoardEntryArray;
	}
	
	private void createScoreViewsFromCsv(GridLayout gridLayout) {
		// Parse the scoreboard CSV into an array
		ScoreBoardEntry[] scoreBoardEntryArray = getSortedScoreBoardEntryArray();
		// Create/populate the score views from the scoreboard array
		for (int i=0; i<scoreBoardEntryArray.length; i++) {
			// Each row is taken as 40 pixels high, the same as the header, so row i starts at y =
			// i * 40; e.g. the fifth row starts at 160.
			createViewsForScoreBoardEntry(gridLayout, scoreBoardEntryArray[i], i + 1, i * 40);
			// A null nickname never matches. If several entries share the nickname, the last one,
			// which is the slowest, decides the scroll position.
			if (scoreBoardEntryArray[i].name.equals(nicknameToMatch)) {
				yCoordToScrollTo = i * 40;
			}
		}	
	}	
	
	/**
	 * Example: 3725.5 s gives 3725 / 3600 = 1 h, 3725 / 60 = 62, 62 % 60 = 2 min, and 3725.5 -
	 * 3720 = 5.5 s, so the result is "01 : 02 : 5.500". Only the hours are capped, and seconds are
	 * not zero-padded.
	 */
	public static String formatTimeToHoursMinutesAndSeconds(float timeInSeconds) {
		int timeRoundedDownToSeconds = (int)timeInSeconds;
		int hours = timeRoundedDownToSeconds / 3600;
		if (hours > 99)
			hours = 99;
		int minutes = (timeRoundedDownToSeconds / 60) % 60;
		// Subtracting the whole minutes keeps the fraction of a second.
		float secondsAsFloat = timeInSeconds - ((timeRoundedDownToSeconds / 60) * 60);
		
		// Format hours to 2 digits, minutes to 2 digits, seconds with 3 decimal places
		return String.format("%02d : %02d : %.3f", hours, minutes, secondsAsFloat);
	}
	
	private void createViewsForScoreBoardEntry(GridLayout gridLayout, ScoreBoardEntry entry, int pos, int y) {
		TextView tv = new TextView(getContext());
		tv.setText(pos + ".");
		tv.setWidth(COL1_WIDTH);
		gridLayout.addView(tv);
		
		tv = new TextView(getContext());
		tv.setText(formatTimeToHoursMinutesAndSeconds(entry.time));
		tv.setWidth(COL2_WIDTH);
		gridLayout.addView(tv);
		
		tv = new TextView(getContext());
		tv.setText(entry.name);
		gridLayout.addView(tv);
	}
	
	private void createColumnHeaders() {
		GridLayout headerGridLayout = new GridLayout(getContext());
		headerGridLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40));
		
		if (colHeader1 == null) {
			colHeader1 = new TextView(getContext());
			colHeader1.setText("Pos.");
			headerGridLayout.addView(colHeader1);
			colHeader1.setWidth(COL1_WIDTH);
			
			TextView colHeader2 = new TextView(getContext());
			colHeader2.setText("Time (h : m : s)");
			headerGridLayout.addView(colHeader2);
			colHeader2.setWidth(COL2_WIDTH);
			
			TextView colHeader3 = new TextView(getContext());
			colHeader3.setText("Name");
			headerGridLayout.addView(colHeader3);
			
			addView(headerGridLayout);
		}
	}
	
	private void createAndPopulateScrollView() {
		scrollView = new ScrollView(getContext());
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		GridLayout gridLayout = new GridLayout(getContext());
		gridLayout.setColumnCount(3);
		gridLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		createScoreViewsFromCsv(gridLayout);
		
		scrollView.addView(gridLayout);
		addView(scrollView);
		// This must follow createScoreViewsFromCsv, which sets yCoordToScrollTo, and run once the
		// rows are laid out, because scrollTo stops at the laid-out height.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(1, yCoordToScrollTo);
			}
		});
	}
}
