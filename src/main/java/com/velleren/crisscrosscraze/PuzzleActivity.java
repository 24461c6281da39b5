package com.velleren.crisscrosscraze;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.velleren.crisscrosscraze.exception.WordDoesNotFitLocationException;

import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

/**
 * Subclasses supply the puzzle through loadPuzzle. Times are kept per puzzle id in the PREFS_NAME
 * file, while solved flags and used words go to the default shared preferences.
 */
public abstract class PuzzleActivity extends ActionBarActivity implements CrissCrossController, View.OnTouchListener {

	
	
	private static final String KEY_PREVIOUS_TIME_TAKEN_FOR_PUZZLE = "KEY_PREVIOUS_TIME_TAKEN_FOR_PUZZLE";
	private static final String PREFS_NAME ="com.velleren.wordcrisscross.prefs";
	// prefix of the per-puzzle flag that is set once that puzzle has been solved
	public static final String PUZZLE_PREVIOUSLY_SOLVED_KEY = "PUZZLE_PREVIOUSLY_SOLVED_KEY";
	// stores the nickname of the user, so they don't have to type it in again
	private static final String PREFS_DEFAULT_NICKNAME_KEY = "PREFS_DEFAULT_NICKNAME_KEY";
	
	private long puzzleLoadTimeInMillis;


	private RelativeLayout outerLayout;
	private LinearLayout topLayout;

	private ScrollView outerScrollView;

	private DraggedWordView draggedWordView = null; // will be set when they drag a word.
	private CrissCrossBoardView boardView;
	protected final static char EMPTY_CHAR = ' ';

	private ScoreBoard scoreBoard = null;

	private int _xDelta;
	private int _yDelta;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		outerLayout = getWindow().getDecorView().findViewById(R.id.mainActivityRelativeLayout);
		topLayout = getWindow().getDecorView().findViewById(R.id.mainActivityTopLayout);


		// loadPuzzle must create the board and the clue list first, because updateColorScheme
		// dereferences boardView, outerScrollView and wordListView. The clock starts only after
		// loading, so load time is not counted.
		loadPuzzle();
		recordLoadTime();
		updateColorScheme();

	}
	
	protected abstract void loadPuzzle();

	
	private void recordLoadTime() {

		puzzleLoadTimeInMillis = System.currentTimeMillis();

	}
	
	
	private long getPreviousTimeTakenForPuzzle() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// 0 when this puzzle has no stored time yet.
		return settings.getLong(buildPreviousTimeTakenForPuzzleKey(), 0);
	}
	
	
	private String buildPreviousTimeTakenForPuzzleKey() {
		return KEY_PREVIOUS_TIME_TAKEN_FOR_PUZZLE + getPuzzleId();
	}
	

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop stored the time so far, so the clock starts again from here.
		if ( ! isPuzzleSolved()) {
			recordLoadTime();
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
		// the time taken is only stored while the puzzle is still unsolved
		if ( ! isPuzzleSolved()) { 
			// Stores the running total, so reopening the puzzle later carries on from the saved
			// time.
			storeTimeTakenForPuzzle();
		}
	}



	/**
	 * The stored value includes earlier sessions: with 30000 ms stored and 20000 ms since load,
	 * 50000 is written.
	 */
	private void storeTimeTakenForPuzzle() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();

		// add previous time taken to the current one
		editor.putLong(buildPreviousTimeTakenForPuzzleKey(), getTimeTakenForPuzzleInMillis());
		
		// Commit the edits!
		editor.commit();
	}



	/**
	 * Returns the horizontal word starting at the given coordinates,
	 * or null if no word starts there. A single character is not
	 * recognised as a word. (We look for 2+ letter words).
	 * @param board
	 * @param x
	 * @param y
	 * @return
	 */
	private String findHorizontalWordAtCoords(char[][] board, int x, int y) {

		String word = null;

		if (board[x][y] == EMPTY_CHAR) {
			// do nothing - word remains null
		} else if (x > 0 && board[x-1][y] != EMPTY_CHAR) {
			// do nothing - word remains null
			// we're not at the beginning of the word
		} else {
			// build the word
			word = Character.valueOf(board[x][y]).toString();
			int boardWidth = board.length;
			if (x != boardWidth - 1) {
				for (int i = x + 1; i < boardWidth; i++) {
					if (board[i][y] == EMPTY_CHAR) {
						break;
					} else {
						word += board[i][y];
					}
				}
				// only count the word if length is >= 2
				if (word.length() <= 1) {
					word = null;
				}
			} else {
				// a single character at the right edge is not a word
				word = null;
			}
		}

		return word;
	}


	/**
	 * Returns the vertical word starting at the given coordinates,
	 * or null if no word starts there. A single character is not
	 * recognised as a word. (We look for 2+ letter words).
	 * @param board
	 * @param x
	 * @param y
	 * @return
	 */
	private String findVerticalWordAtCoords(char[][] board, int x, int y) {

		String word = null;

		if (board[x][y] == EMPTY_CHAR) {
			// do nothing - word remains null
		} else if (y > 0 && board[x][y-1] != EMPTY_CHAR) {
			// do nothing - word remains null
			// we're not at the beginning of the word
		} else {
			// build the word
			word = Character.valueOf(board[x][y]).toString();
			int boardHeight = board[0].length;
			for (int i = y + 1; i < boardHeight; i++) {
				if (board[x][i] == EMPTY_CHAR) {
					break;
				} else {
					word += board[x][i];
				}
			}
			// only count the word if length is >= 2
			if (word.length() <= 1) {
				word = null;
			}
		}

		return word;
	}



	/**
	 * Views are appended to topLayout, so the order in which loadPuzzle calls createBoard and
	 * createClues decides their order on screen.
	 */
	protected void createClues(List<String> clues) {

		wordListView = new WordListView(this, clues, this);

		outerScrollView = new WordScrollView(this, this);
		outerScrollView.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		outerScrollView.addView(wordListView);

		topLayout.addView(outerScrollView);


	}


	/**
	 * Needs boardView, outerScrollView and wordListView to exist already.
	 */
	private void updateColorScheme() {
		outerScrollView.setBackgroundResource(ColorScheme.getScrollBgResId(this));
		boardView.updateColorScheme();
		updateColorSchemeForAllTextViews();
	}


	/**
	 * Changes the color scheme for all word views in the 
	 * stored word list view.
	 */
	private void updateColorSchemeForAllTextViews() {
		for ( WordView wv : wordListView.getWordViewList() ) {
			wv.updateColorScheme();
		}
	}
	

	protected void createBoard(char[][] bd) {
		boardView = new CrissCrossBoardView(this, bd, this);
		topLayout.addView(boardView );
	}



	/*********************************
	 * MENU STUFF
	 ****************************************/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retVal = true;
		int id = item.getItemId();

		if (id == R.id.menu_color_blue) {
			setColorScheme(ColorScheme.BLUE);

		} else if (id == R.id.menu_color_pink) {
			setColorScheme(ColorScheme.PINK);

		} else if (id == R.id.menu_color_yellow) {
			setColorScheme(ColorScheme.YELLOW);

		} else {
			retVal = super.onOptionsItemSelected(item);
		}

		return retVal;
	}


	/**
	 * Saved before the refresh, because updateColorScheme takes no scheme and can only pick up the
	 * new choice from what was stored.
	 */
	private void setColorScheme(ColorScheme colorScheme) {

		ColorScheme.saveActiveColorScheme(this, colorScheme);
		updateColorScheme();
	}


	@Override
	public void onSelectWord(WordView wordView, MotionEvent event) {

		String word = wordView.getWord();

		// Slots of the same length are highlighted as drop targets before the floating copy of the
		// word is made.
		boardView.highlightAllWordsOfLength(word.length());

		createDraggedViewForNewWord(word, event);
	}

	
	
	@Override
	public void onDragWordAlreadyDropped(String word, MotionEvent event) {

		boardView.highlightAllWordsOfLength(word.length());

		createDraggedViewForNewWord(word, event);
	}


	private void createDraggedViewForNewWord(String word, MotionEvent event) {

		// Only one floating word is kept on screen, so the old one is taken off the layout first.
		// The field keeps pointing at it until it is replaced.
		removeDraggedWordView();

		draggedWordView = createDraggedView(word, event);
		positionDraggedViewAtPos(event.getRawX(), event.getRawY());
	}


	private void removeDraggedWordView() {
		if (draggedWordView != null) {
			outerLayout.removeView(draggedWordView);
		}
	}



	private DraggedWordView createDraggedView(String word, MotionEvent event) {
		DraggedWordView v = new DraggedWordView(this, word);

		v.setOnTouchListener(this);
		return v;
	}



	private void positionDraggedViewAtPos(float x, float y) {
		// The view must be added before getLayoutParams is read, since the RelativeLayout params
		// are assigned when it joins outerLayout.
		outerLayout.addView(draggedWordView);
		Rect draggedWordBounds = draggedWordView.getInitialBounds();

		RelativeLayout.LayoutParams layoutParams =
				(RelativeLayout.LayoutParams)draggedWordView.getLayoutParams();
		// Centres the word horizontally on the touch and lifts it 100 px above centre. For
		// example, x=500 and y=800 with 200x60 bounds give leftMargin 400 and topMargin 670.
		layoutParams.leftMargin = (int) x - draggedWordBounds.width()/2;
		layoutParams.topMargin = (int) y - draggedWordBounds.height()/2 - 100;
		// Negative right and bottom margins let the view run past the parent's edges instead of
		// being squeezed near them.
		layoutParams.rightMargin = -250; 
		layoutParams.bottomMargin = -250; 
	}




	@Override
	public boolean onTouch(View view, MotionEvent event) {
		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();
		// ACTION_MASK strips the pointer index bits, so multi-touch actions match the constants.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			RelativeLayout.LayoutParams lParams = 
			(RelativeLayout.LayoutParams) view.getLayoutParams();

			// Remembers the finger's offset from the view's corner, and MOVE keeps that offset.
			// With the finger at 420 and leftMargin 400 the offset is 20, and a move to 500 gives
			// leftMargin 480.
			_xDelta = X - lParams.leftMargin;
			_yDelta = Y - lParams.topMargin;
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			RelativeLayout.LayoutParams layoutParams = 
			(RelativeLayout.LayoutParams) view.getLayoutParams();
			layoutParams.leftMargin = X - _xDelta;
			layoutParams.topMargin = Y - _yDelta;
			layoutParams.rightMargin = -250; 
			layoutParams.bottomMargin = -250; 
			view.setLayoutParams(layoutParams);
			break;
		}

		topLayout.invalidate();
		// Consuming every event keeps the following MOVE events coming to this view.
		return true;

	}


	/**
	 * Moves by translation (setX/setY), not margins, then bolds the slot of the word's length
	 * under the new position.
	 */
	@Override
	public void dragSelectedWord(float deltaX, float deltaY) {

		// for easy reading
		float newX = draggedWordView.getX() + deltaX;
		float newY = draggedWordView.getY() + deltaY;

		draggedWordView.setX(newX);
		draggedWordView.setY(newY);

		boardView.emboldenWordAtScreenCoordsOfLength(newX, newY, draggedWordView.getWord().length());

	}


	public static String getDefaultNickname(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		// Falls back to "(nickname)" when none was saved.
		return settings.getString(PREFS_DEFAULT_NICKNAME_KEY, "(nickname)");
	}
	
	
	private void saveDefaultNickname(String nickname) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREFS_DEFAULT_NICKNAME_KEY, nickname);
		editor.commit();
	}

	
	/**
	 * Makes the nickname usable as a URL parameter: spaces are
	 * encoded, "=", "&" and line breaks are removed.
	 * @param nickname
	 * @return
	 */
	public static String webifyNickname(String nickname) {
		// Other characters pass through unchanged. For example, "Ann & Bo" becomes "Ann%20%20Bo".
		return nickname.replace(" ","%20").replace("=","").replace("&","").replace("\n", "")
		.replace("\r", "");
	}


	private void handlePuzzleSolved() {

		// Marked solved before the dialog is shown, so cancelling still records it.
		savePuzzlePreviouslySolved();
		final EditText txtNickname = new EditText(this);
		String defaultNickname = getDefaultNickname(this);
		txtNickname.setText(defaultNickname);
		// The whole default text is selected so that typing replaces it.
		txtNickname.setSelection(0, defaultNickname.length());

		new AlertDialog.Builder(this).setTitle("Congratulations!")
		.setMessage("Please enter your nickname to see the best times for this puzzle.")
		.setView(txtNickname)
		.setPositiveButton("OK", new DialogInterface
				.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						LoadWebPageASYNC task = new LoadWebPageASYNC();
						String nickname = txtNickname.getText().toString();
						// remember the nickname so it is pre-filled next time
						saveDefaultNickname(nickname);
						// The raw text is what gets saved; only the copy sent in the URL is
						// webified.
						nickname = webifyNickname(txtNickname.getText().toString());
						// Time is sent as float seconds, e.g. 83456 ms as "83.456".
						String url = "http://puzzles.example/wordcrisscross/best_times.php?name=" + nickname + 
								"&puzzle=" + getPuzzleId() + "&time=" + getTimeTakenForPuzzleInSecondsAsString()
								+ "&platform=android";
						System.out.println("dev123 url = " + url);
						// The request runs off the UI thread, and its reply opens the score board.
						task.execute(new String[] { url });
					}
				}).setNegativeButton("Cancel", new DialogInterface
						.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// do nothing
					}
				}).show();
	}



	private String getTimeTakenForPuzzleInSecondsAsString() {
		return String.valueOf(getTimeTakenForPuzzleInSeconds());
	}



	private float getTimeTakenForPuzzleInSeconds() {
		// Float division keeps the milliseconds: 83456 becomes 83.456.
		return ((float)getTimeTakenForPuzzleInMillis())/1000;
	}



	private long getTimeTakenForPuzzleInMillis() {
		// Elapsed time of this session plus the total saved by earlier onStop calls.
		return System.currentTimeMillis() - puzzleLoadTimeInMillis + getPreviousTimeTakenForPuzzle();
	}



	private void savePuzzlePreviouslySolved() {
		// The solved flag lives in the default shared preferences, not in PREFS_NAME.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putBoolean(buildPuzzlePreviouslySolvedKey(), true);
		editor.commit();
	}

	
	public boolean isPuzzlePreviouslySolved() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( this );
		return prefs.getBoolean(buildPuzzlePreviouslySolvedKey(), false);
	}


	private String buildPuzzlePreviouslySolvedKey() {
		return PUZZLE_PREVIOUSLY_SOLVED_KEY + getPuzzleId();
	}


	@Override
	public void dropWord() {


		float x = draggedWordView.getX();
		float y = draggedWordView.getY();
		String word = draggedWordView.getWord();

		// Striking and persisting happen only when the drop succeeds; a word that doesn't fit
		// leaves the list unchanged.
		try {
			boardView.dropWordAtScreenCoords(x, y, word);
			setDroppedWordUsed(word);
			persistWordUsed(word);
		} catch (WordDoesNotFitLocationException e) {
			// word doesn't fit here - no big deal
		} finally {
			// The floating word is removed whether or not it fitted.
			removeDraggedWordView();			
		}

		// Checked after every drop attempt, including ones that did not fit.
		if (isPuzzleSolved()) {
			handlePuzzleSolved();
		}
	}



	private boolean isPuzzleSolved() {
		return boardView.isSolved();
	}



	private void persistWordUsed(String word) {

		// get existing prefs
		Set<String> persistedWords = new HashSet<String>(getPersistedWordsUsed());

		// add the word to the stored set
		persistedWords.add(word);
		// The set returned by getStringSet must not be modified, hence the copy above. apply()
		// updates memory at once and writes to disk in the background.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putStringSet(buildUsedWordsKey(), persistedWords);
		editor.apply();
		
		System.out.println("deleteMe = " + settings.getStringSet(buildUsedWordsKey(), new HashSet<String>()));

	}

	/**
	 * Returns the stored set itself, or an empty set when none is stored; callers must not modify
	 * it.
	 */
	@Override
	public Set<String> getPersistedWordsUsed() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		return settings.getStringSet(buildUsedWordsKey(), new HashSet<String>());
	}


	private String buildUsedWordsKey() {
		return "KEY_USED_WORDS" + getPuzzleId();
	}



	private void setDroppedWordUsed(String word) {

		wordListView.strikeWord(word);
	}


	@Override
	public void markWordUnused(String word) {
		wordListView.unstrikeWord(word);
		Set<String> persistedWords = new HashSet<String>(getPersistedWordsUsed());
		persistedWords.remove(word);
		PreferenceManager.getDefaultSharedPreferences(this).edit().putStringSet(buildUsedWordsKey(), persistedWords).apply();
	}
	
	
	private WordListView wordListView;
	
	
	/**
	 * Fetches the whole reply as one string. On any failure the score board still opens, with "".
	 */
	private class LoadWebPageASYNC extends AsyncTask<String, Void, String> {
		
		protected String doInBackground(String... urls) {
			String response = "";

			try (Scanner scanner = new Scanner(new URL(urls[0]).openStream(), "UTF-8")) {
				// "\\A" matches only the start of input, so next() returns the entire stream.
				response = scanner.useDelimiter("\\A").next();

			} catch ( Exception e ) {
				e.printStackTrace();
			}

			return response;
		}

		protected void onPostExecute(String s) {
			// Runs on the UI thread, so it can start an activity.
			ScoreBoardActivity.startScoreBoardActivity(PuzzleActivity.this, s);
		}


	}


}
