/*
 * Abstract vertical group of puzzle buttons for one category: a bold heading followed by six
 * numbered buttons, each captioned '(solved)' when a saved preference says so. Tapping a button
 * calls the subclass hook isPackUnlocked and, only when it returns true, launches
 * FilePuzzleActivity with an asset path built from the file prefix and puzzle number.
 */
package com.velleren.crisscrosscraze;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PackPuzzleGroupView extends LinearLayout {
	
    private static final int NUM_PUZZLES_PER_CATEGORY = 6;
	
    public PackPuzzleGroupView(Context context, String puzzleGroupName, String filePrefix) {
		super(context);
		createOuterLayout(puzzleGroupName, filePrefix);
	}
	
	private void createOuterLayout(String puzzleGroupName, final String filePrefix) {
		setOrientation(LinearLayout.VERTICAL);
		addView(createHeadingView(puzzleGroupName));
		createStartPuzzleButtons(puzzleGroupName, filePrefix);
	}
	
	private View createHeadingView(String puzzleGroupName) {
		TextView heading = new TextView(getContext());
		heading.setText(puzzleGroupName);
		heading.setTypeface(null, Typeface.BOLD);
		heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		
		return heading;
	}
	
	private void createStartPuzzleButtons(String puzzleGroupName, final String filePrefix) {
		for (int i = 1; i <= NUM_PUZZLES_PER_CATEGORY; i++) {
			Button startPuzzleButton = new Button(getContext());
			startPuzzleButton.setText(buildButtonCaption(puzzleGroupName, i));
			// The listener captures a final copy of the loop counter, numbering puzzles 1 to 6.
			final int puzzleIndex = i;
			startPuzzleButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					startFilePuzzle(filePrefix, puzzleIndex);
				}
				
			});
			
			addView(startPuzzleButton);
		}
	}
	
	private String buildButtonCaption(String puzzleGroupName, int puzzleIndex) {
		// Captions are computed once, at construction, so a puzzle solved later shows '(solved)'
		// only after the view is rebuilt.
		if (isPuzzleSolved(puzzleGroupName, puzzleIndex)) {
			return puzzleGroupName + " Puzzle " + puzzleIndex + " (solved)" ;
		} else {
			return puzzleGroupName + " Puzzle " + puzzleIndex;
		}
	}
	
	private boolean isPuzzleSolved(String puzzleGroupName, int puzzleIndex) {
		// The key suffix lowercases the group name and turns spaces into underscores, so 'Cat
		// Breeds' puzzle 3 gives 'cat_breeds3', the same form as the file prefix plus index.
		String puzzlePreviouslySolvedKey = PuzzleActivity.PUZZLE_PREVIOUSLY_SOLVED_KEY + puzzleGroupName.toLowerCase().replace(' ', '_')+ puzzleIndex;
		return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(puzzlePreviouslySolvedKey, false);
	}
	private void startFilePuzzle(String filePrefix, final int puzzleIndex) {
		if (isPackUnlocked()) {
			Intent myIntent = new Intent(getContext(), FilePuzzleActivity.class);
	        // Every group, welcome pack included, reads from the puzzle_pack1 asset folder, for
	        // example 'puzzle_pack1/rivers2.txt'.
	        String boardResourceLocation = "puzzle_pack1/" + filePrefix + puzzleIndex + ".txt";
	        // This literal has the same value as
	        // FilePuzzleActivity.FILE_PUZZLE_FILE_LOCATION_INTENT_KEY, which reads the path back.
	        myIntent.putExtra("FILE_PUZZLE_FILE_LOCATION_INTENT_KEY", boardResourceLocation);
	        getContext().startActivity(myIntent);
		}
	}
	
	/**
	 * Called on every puzzle tap; an implementation may show UI before returning false, as the
	 * Pack 1 subclass does.
	 */
	protected abstract boolean isPackUnlocked();

}
