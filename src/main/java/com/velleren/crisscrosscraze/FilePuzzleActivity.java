/*
 * Loads a criss-cross board from a text asset named by the launching intent, then builds the clue
 * list from the board itself by collecting every across and down run of two or more non-blank
 * cells. loadPuzzle drives the flow: loadData reads the asset at the intent's path,
 * loadBoardFromResource turns it into a char grid indexed [column][row], createBoard receives the
 * grid, and buildClueListFromPuzzle scans it for createClues. The same path also gives the puzzle
 * id for the best-times menu item, which fetches a scoreboard page on a background task and opens
 * the scoreboard with whatever text came back.
 */
package com.velleren.crisscrosscraze;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public class FilePuzzleActivity extends PuzzleActivity {
	// INTENT extra - file path that points to puzzle resource
	public static final String FILE_PUZZLE_FILE_LOCATION_INTENT_KEY = "FILE_PUZZLE_FILE_LOCATION_INTENT_KEY";
	
	@Override
	protected void loadPuzzle(){
		// The grid is indexed [column][row], and the same array feeds both the board view and the
		// clue scan.
		char[][] board = loadBoardFromResource(getBoardResourceLocation());
		createBoard(board);
		createClues(buildClueListFromPuzzle(board));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.filepuzzle, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Best times are fetched only when the puzzle counts as previously solved, otherwise a
		// dialog explains why; either way the item is still passed to the superclass handler.
		if (item.getItemId() == R.id.bestTimes) {
			if (isPuzzlePreviouslySolved()) {
				showBestTimesReadOnlyScoreboard();
			} else {
				showBestTimesUnavailableMsg();
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	private void showBestTimesReadOnlyScoreboard() {
		LoadWebPageASYNC getWebPageASYNC = new LoadWebPageASYNC();
		// The id from getPuzzleId, for example 'coffee3', becomes the puzzle query parameter.
		String url = "http://puzzles.example/wordcrisscross/return_best_times.php?puzzle=" + getPuzzleId();
		getWebPageASYNC.execute(url);
	}
	
	private void showBestTimesUnavailableMsg() {
		String msg = "Best times for this puzzle will be available at any time once it has been soved.";
		new AlertDialog.Builder(this).
		setMessage(msg).
		setTitle("Criss Cross Craze").
		setPositiveButton("OK", null).
		create().
		show();
	}
	
	private String getBoardResourceLocation() {
		return getIntent().getStringExtra(FILE_PUZZLE_FILE_LOCATION_INTENT_KEY);
	}
	
	private List<String> buildClueListFromPuzzle(char[][] board) {
		List<String> clueList = new ArrayList<String>();
		
		for (int x = 0; x < board.length; x++) {
			// The row count is read from the first column, so the grid needs at least one column;
			// every cell is tested as a possible start of both an across and a down word.
			for (int y = 0; y < board[0].length; y++) {
				String horizontalWord = findHorizontalWordAtCoords(board, x, y);
				if (horizontalWord != null) {
					clueList.add(horizontalWord);
				}
				
				String verticalWord = findVerticalWordAtCoords(board, x, y);
				if (verticalWord != null) {
					clueList.add(verticalWord);
				}
			}		
		}
		
		// Sorted alphabetically, so clue order does not follow board position, and a word found
		// twice stays as two entries.
		Collections.sort(clueList);
		
		return clueList;
	}
	

	private char[][] loadBoardFromResource(String filename){
		int[] lengths = new int[2];
		String data = loadData(filename);

		// The column count is the first line's length minus one, treating the last character
		// before each newline as part of the line break; for 'AB\r\nCD\r\n', indexOf('\n') is 3,
		// giving 2 columns.
		lengths[0] = data.indexOf('\n') - 1;
		lengths[1] = (data.length() / lengths[0]) - 1;

		char[][] board = new char[lengths[0]][lengths[1]];
		String[] rows = data.split("\n");

		int boardRow = 0;
		for (String row : rows){
			for (int i = 0; i < lengths[0]; i++){
				// Each text line fills one row across all columns; characters past the column
				// count, such as a '\r', are not copied.
				board[i][boardRow] = row.charAt(i);
			}
			boardRow++;
		}

		return board;
	}
	
	public String loadData(String filename)    
	{
		   String finalResult = "";

		   try 
		   {
	       InputStream inputStream = getAssets().open(filename);

	       // available() is taken as the whole asset size and the buffer is filled by a single
	       // read; the bytes are decoded with the platform default charset.
	       int size = inputStream.available();
	       byte[] buffer = new byte[size];
	       inputStream.read(buffer);

	       inputStream.close();
	       finalResult = new String(buffer);
		   } 
		   catch (IOException e1) 
		   {
		   }
		   // On IOException the empty string is returned.
		   return finalResult;
	}

	private String findHorizontalWordAtCoords(char[][] board, int x, int y) {

		String word = null;
		
		if (board[x][y] == ' ') {
			// no word found at these coords
			word = null;
		} else {
			// A cell starts an across word only at the left edge or right after a blank cell.
			boolean isStartOfWord = (x == 0) || (board[x - 1][y] == ' ');
			if (isStartOfWord) {
				word = Character.valueOf(board[x][y]).toString();
	
				int maxBoardX = board.length;
				// A start in the last column can only be one letter long, so it is rejected here.
				if (x == maxBoardX - 1) {
					// this is the last character on the board
					word = null;
				} else {
					for(int nextX = x + 1; nextX < maxBoardX; nextX++) {
						if (board[nextX][y] == ' ') {
							// reached end of word
							break;
						} else {
							word += board[nextX][y];
						}						
					}
					
					// For a row ' AB ' scanned at x = 1 the run yields 'AB'; a lone 'A' is
					// rejected.
					if (word.length() <= 1) {
						// only one character - not really a word
						word = null;
					}
				}				
			}
		}

		return word;
	}

	private String findVerticalWordAtCoords(char[][] board, int x, int y) {
		String word = null;
		
		if (board[x][y] == ' ') {
			// no word found at these coords
			word = null;
		} else {
			
			// Same start rule as the across scan but using the cell above; a start in the last row
			// is not tested separately and is caught by the length check.
			boolean isStartOfWord = (y <= 0) || board[x][y - 1] == ' ';
		
			if (isStartOfWord) {
				word = Character.valueOf(board[x][y]).toString();
				int maxBoardY = board[0].length;
				
				for(int nextY = y + 1; nextY < maxBoardY; nextY++) {
					if (board[x][nextY] == ' ') {
						// reached end of word
						break;
					} else {
						word += board[x][nextY];
					}						
				}
				
				if (word.length() <= 1) {
					// only one character - not really a word
					word = null;
				}
			}
		}
		
		return word;
	}
	
	/**
	 * For 'puzzle_pack1/coffee3.txt' the segment after the first '/' is 'coffee3.txt', and the
	 * text before its first '.' gives 'coffee3'.
	 */
	@Override
	public String getPuzzleId() {
		// split first on '/' and return filename by splitting on '.'
		return getBoardResourceLocation().split("/")[1].split("\\.")[0];
	}	
	
	// Need to run these web calls off the main (UI) thread
    private class LoadWebPageASYNC extends AsyncTask<String, Void, String> {
    	
		@Override
		protected String doInBackground(String... args) {
			String response = "";
			// The \A delimiter matches only at input start, so next() returns the whole body as
			// one token; any exception, including an empty body, leaves the response as the empty
			// string.
			try (Scanner scanner = new Scanner(new URL(args[0]).openStream(), "UTF-8")) {
	            response = scanner.useDelimiter("\\A").next();
	        }catch(Exception e)
	        {
	        	e.printStackTrace();
	        }
			return response;
		}
		
		@Override
        protected void onPostExecute(String result) {
			// Runs on the UI thread and opens the scoreboard even when the fetch produced an empty
			// string.
			ScoreBoardActivity.startScoreBoardActivity(FilePuzzleActivity.this, result);
        }
    }
}
