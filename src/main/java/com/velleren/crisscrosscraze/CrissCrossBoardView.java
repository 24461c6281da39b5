/*
 * Shows a criss-cross puzzle as a table of cells and turns touch gestures into word moves. The
 * board array is indexed [column][row], and cellView mirrors it with one view per square. Slot
 * shapes come from the solution letters, while placed words are read back from the text the cells
 * show. Drag deltas go to the controller, and a drop fills a slot of matching length whose shown
 * letters agree. Touching a placed word clears it and hands it back to the controller to drag
 * again.
 */
package com.velleren.crisscrosscraze;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.velleren.crisscrosscraze.exception.NoWordFoundAtCoordsException;
import com.velleren.crisscrosscraze.exception.WordDoesNotFitLocationException;

public class CrissCrossBoardView extends TableLayout {
	/**
	 * Solution letters, indexed [x][y]: board.length is the width and board[0].length the height,
	 * and a space marks a square with no letter.
	 */
	private char[][] board;
	/**
	 * One cell view per board square, with the same [x][y] indexing; it is null until
	 * createBoardCells assigns it, which getCellWidth and getCellHeight check for.
	 */
	private CellView[][] cellView;
	private Context context;
	/**
	 * Last touch position, used to turn each move event into a delta; both touch handlers set it
	 * on down and after each move.
	 */
	private float draggedWordPrevX;
	private float draggedWordPrevY;
	private CrissCrossController controller;

	public CrissCrossBoardView(Context context, char[][] board, CrissCrossController controller) {
		super(context);
		this.context = context;
		this.board = board;
		this.controller = controller;
		createBoardCells();
	}

	// Tracks drags passing over the board without taking over the touch stream from the child views.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Log.v("MotionEvent.ACTION_DOWN", "MotionEvent.ACTION_DOWN");
			draggedWordPrevX = event.getX();
			draggedWordPrevY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float x = event.getX();
			float y = event.getY();
			// Delta since the previous event: a move from (100, 40) to (112, 35) drags the
			// selected word by (12, -5).
			float dx = x - draggedWordPrevX;
			float dy = y - draggedWordPrevY;
			String message = "MotionEvent.ACTION_MOVE: (" + x + ", " + y + ")";
			Log.v(message, message);
			controller.dragSelectedWord(dx, dy);
			draggedWordPrevX = x;
			draggedWordPrevY = y;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			controller.dropWord();
		}
		// Returning false means the board never takes the gesture, so child views keep receiving
		// it while the controller is still told about each move and the lift.
		return false;
	}
	
	/**
	 * Returns false at the first cell that does not report correct text, so true comes only when
	 * every cell does.
	 */
	public boolean isSolved() {
		boolean isSolved = false;
		int boardHeight = board[0].length;
		for (int i = 0; i < board.length; i++) {
			for (int j = 0; j < boardHeight; j++) {
				if (!cellView[i][j].isContainsCorrectText()) {
					return isSolved;
				}
			}
		}
		
		isSolved = true;
		return isSolved;
		
	}

	// If there are no words under the drag, then let the touch go through to the words on the bottom.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean goodDrag = true;
		
		// Only a down that lands on a placed word returns true, which claims the rest of the
		// gesture; the word is cleared from the board before the controller starts dragging it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			try {
				// The event is in the board's own coordinates, so the board's position is added back.
				Point coordsOfWord = getBoardCoordsFromScreenCoords(event.getX() + getX(), event.getY() + getY());
				WordDesc wordDesc = findWordAtCoord(coordsOfWord.x, coordsOfWord.y);
				removeWord(wordDesc);
				controller.onDragWordAlreadyDropped(wordDesc.word, event);
			} catch (NoWordFoundAtCoordsException e) {
				// No run of two or more shown letters lies here, so false lets the touch pass on.
				goodDrag = false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float x = event.getX();
			float y = event.getY();
			// Uses the previous position recorded by the down branch of onInterceptTouchEvent or
			// by the last move.
			float dx = x - draggedWordPrevX;
			float dy = y - draggedWordPrevY;
			String message = "MotionEvent.ACTION_MOVE: (" + x + ", " + y + ")";
			Log.v(message, message);
			controller.dragSelectedWord(dx, dy);
			draggedWordPrevX = x;
			draggedWordPrevY = y;
			goodDrag = false;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			controller.dropWord();
			goodDrag = false;
		} else {
			goodDrag = false;
		}

		return goodDrag;
	}

	/**
	 * Every cell of the word is blanked, except cells it shares with a crossing word that is still
	 * placed.
	 */
	private void removeWord(WordDesc wordDesc) {
		// The word is marked unused first, before the crossing checks read the used-word set.
		controller.markWordUnused(wordDesc.word);
		if (wordDesc.isVertical()) {
			removeVerticalWord(wordDesc);
		} else {
			removeHorizontalWord(wordDesc);
		}
	}

	private void removeVerticalWord(WordDesc wordDesc) {
		for (int i = 0; i < wordDesc.word.length(); ++i) {
			// Cells of a vertical word are tested against horizontal runs through them: removing
			// DOG down column 3 keeps the O if a placed horizontal word crosses it there.
			if (!isInPlacedCrossingWord(wordDesc.start.x, wordDesc.start.y + i, false)) {
				cellView[wordDesc.start.x][wordDesc.start.y + i].setText(CellView.BLANK_TEXT);
			}
		}
	}

	private void removeHorizontalWord(WordDesc wordDesc) {
		for (int i = 0; i < wordDesc.word.length(); ++i) {
			// Cells of a horizontal word are tested against vertical runs through them.
			if (!isInPlacedCrossingWord(wordDesc.start.x + i, wordDesc.start.y, true)) {
				cellView[wordDesc.start.x + i][wordDesc.start.y].setText(CellView.BLANK_TEXT);
			}
		}
	}

	// The crossing word is the run of shown letters through the cell, placed when it is a used word.
	private boolean isInPlacedCrossingWord(int x, int y, boolean isCrossingVertical) {
		try {
			WordDesc crossing = isCrossingVertical ? findVerticalWordAtCoords(x, y) : findHorizontalWordAtCoords(x, y);
			// A run that is shown but not in the used set does not protect the cell, so the cell
			// is blanked.
			return controller.getPersistedWordsUsed().contains(crossing.word);
		} catch (NoWordFoundAtCoordsException e) {
			// An empty solution square or a run shorter than two letters means nothing crosses
			// here.
			return false;
		}
	}

	private WordDesc findWordAtCoord(int x, int y) throws NoWordFoundAtCoordsException {
		WordDesc word;

		// Vertical is tried first, so a cell on two words yields the vertical one; if neither
		// direction has a word, the horizontal search's exception reaches the caller.
		try {
			word = findVerticalWordAtCoords(x, y);
		} catch (NoWordFoundAtCoordsException e) {
			word = findHorizontalWordAtCoords(x, y);
		}

		return word;
	}

	private WordDesc findVerticalWordAtCoords(int x, int y) throws NoWordFoundAtCoordsException {

		// The square must hold a letter in the solution; the word's extent is then taken from what
		// the cells currently show.
		if (board[x][y] == ' ') {
			throw new NoWordFoundAtCoordsException();
		}

		int minYCoord = y;
		// Walks up while the cell above shows a non-space first character: shown C, A, T at rows 2
		// to 4 and a touch at row 3 give minYCoord 2, maxYCoord 4 and the word CAT.
		while (minYCoord > 0 && cellView[x][minYCoord - 1].getText().charAt(0) != ' ') {
			--minYCoord;
		}

		int maxYCoord = y;
		int boardHeight = board[0].length;
		while (maxYCoord < boardHeight - 1 && cellView[x][maxYCoord + 1].getText().charAt(0) != ' ') {
			++maxYCoord;
		}

		String word = "";
		for (int i = minYCoord; i <= maxYCoord; ++i) {
			word += cellView[x][i].getText();
		}

		// A lone letter is not a word in this direction.
		if (word.length() < 2) {
			throw new NoWordFoundAtCoordsException();
		}

		// The start is the top cell of the run, not the touched cell.
		return new WordDesc(word, new Point(x, minYCoord), Vector.VERTICAL);
	}

	private WordDesc findHorizontalWordAtCoords(int x, int y) throws NoWordFoundAtCoordsException {

		if (board[x][y] == ' ') {
			throw new NoWordFoundAtCoordsException();
		}

		int minXCoord = x;
		// Same scan as the vertical search, along the row; the start returned is the leftmost
		// cell.
		while (minXCoord > 0 && cellView[minXCoord - 1][y].getText().charAt(0) != ' ') {
			--minXCoord;
		}

		int maxXCoord = x;
		int boardWidth = board.length;

		while (maxXCoord < boardWidth - 1 && cellView[maxXCoord + 1][y].getText().charAt(0) != ' ') {
			++maxXCoord;
		}

		String word = "";
		for (int i = minXCoord; i <= maxXCoord; ++i) {
			word += cellView[i][y].getText();
		}

		if (word.length() < 2) {
			throw new NoWordFoundAtCoordsException();
		}

		return new WordDesc(word, new Point(minXCoord, y), Vector.HORIZONTAL);
	}

	/**
	 * Throws when no slot of the dragged word's length lies under the point, or when a letter
	 * already shown there disagrees; on success the slot is filled and all bold marking is
	 * cleared.
	 */
	public void dropWordAtScreenCoords(float screenX, float screenY, String dragWord) throws WordDoesNotFitLocationException {
		WordOnBoard wordToFillIn = getWordOfLengthAtScreenCoords(screenX, screenY, dragWord.length());
		if (wordToFillIn == null || !isCanFillInWord(wordToFillIn, dragWord)) {
			throw new WordDoesNotFitLocationException();
		} 
		
		fillInWord(wordToFillIn, dragWord);
		unemboldAllCells();
	}

	private boolean isCanFillInWord(WordOnBoard wordToFillIn, String dragWord) {
		return wordToFillIn.vector == Vector.HORIZONTAL ? 
				isCanFillInHorizontalWord(wordToFillIn, dragWord) :
					isCanFillInVerticalWord(wordToFillIn, dragWord);
	}

	private boolean isCanFillInHorizontalWord(WordOnBoard wordToFillIn, String dragWord) {

		// Only non-blank cells are compared, each against the dragged letter at the same index: a
		// slot showing blank, A, blank accepts CAT but rejects DOG at index 1.
		for (int i = 0; i < wordToFillIn.length; ++i) {
			int x = wordToFillIn.x + i;
			if (!cellView[x][wordToFillIn.y].isBlank()) {
				String text = "" + dragWord.charAt(i);
				if (!text.equals(cellView[x][wordToFillIn.y].getText())) {
					return false;
				}
			}
		}

		return true;
	}

	private boolean isCanFillInVerticalWord(WordOnBoard wordToFillIn, String dragWord) {

		for (int i = 0; i < wordToFillIn.length; ++i) {
			int y = wordToFillIn.y + i;
			if (!cellView[wordToFillIn.x][y].isBlank()) {
				String text = "" + dragWord.charAt(i);
				if (!text.equals(cellView[wordToFillIn.x][y].getText())) {
					return false;
				}
			}
		}

		return true;
	}

	private void fillInWord(WordOnBoard wordToFillIn, String dragWord) {
		if (wordToFillIn.vector == Vector.HORIZONTAL) {
			fillInHorizontalWord(wordToFillIn, dragWord);
		} else {
			fillInVerticalWord(wordToFillIn, dragWord);
		}
	}

	private void fillInHorizontalWord(WordOnBoard wordToFillIn, String dragWord) {
		// Every cell is overwritten, including cells that already hold the matching crossing
		// letter.
		for (int i = 0; i < wordToFillIn.length; ++i) {
			int x = wordToFillIn.x + i;
			cellView[x][wordToFillIn.y].setText("" + dragWord.charAt(i));
		}
	}

	private void fillInVerticalWord(WordOnBoard wordToFillIn, String dragWord) {
		for (int i = 0; i < wordToFillIn.length; ++i) {
			int y = wordToFillIn.y + i;
			cellView[wordToFillIn.x][y].setText("" + dragWord.charAt(i));
		}
	}

	/**
	 * Drag preview: the slot under the finger is bolded and every other cell unbolded; with no
	 * fitting slot, all cells are unbolded.
	 */
	public void emboldenWordAtScreenCoordsOfLength(float screenX, float screenY, int dragWordLength) {
		WordOnBoard wordToEmbolden = getWordOfLengthAtScreenCoords(screenX, screenY, dragWordLength);
		if (wordToEmbolden != null) {
			emboldenWordOnBoard(wordToEmbolden);
			unemboldCellsNotIntersectedByDraggedWord(wordToEmbolden);
		} else {
			unemboldAllCells();
		}
	}

	private WordOnBoard getWordOfLengthAtScreenCoords(float screenX, float screenY, int dragWordLength) {
		Point coordsOfWord = getBoardCoordsFromScreenCoords(screenX, screenY);
		WordOnBoard wordToEmbolden = getWordAtCoordsOfLength(coordsOfWord, dragWordLength);
		return wordToEmbolden;
	}

	private void unemboldCellsNotIntersectedByDraggedWord(WordOnBoard wordToEmbolden) {
		int boardHeight = board[0].length;
		for (int i = 0; i < board.length; ++i) {
			for (int j = 0; j < boardHeight; ++j) {
				if (!wordToEmboldenIntersectsPoint(wordToEmbolden, new Point(i, j))) {
					cellView[i][j].unembold();
				}
			}
		}
	}

	private void unemboldAllCells() {
		int height = board[0].length;
		for (int i = 0; i < board.length; ++i) {
			for (int j = 0; j < height; ++j) {
				cellView[i][j].unembold();
			}
		}
	}

	private boolean wordToEmboldenIntersectsPoint(WordOnBoard wordToEmbolden, Point point) {
		boolean doesIntersect = true;

		if (wordToEmbolden.vector == Vector.HORIZONTAL) {
			boolean intersectsY = point.y == wordToEmbolden.y;
			// The span is half-open: a horizontal slot at x 2 of length 3 covers x 2, 3 and 4 on
			// its row.
			boolean intersectsX = point.x >= wordToEmbolden.x && point.x < wordToEmbolden.x + wordToEmbolden.length;
			if (!intersectsY || !intersectsX) {
				doesIntersect = false;
			}
		} else {
			boolean intersectsX = point.x == wordToEmbolden.x;
			boolean intersectsY = point.y >= wordToEmbolden.y && point.y < wordToEmbolden.y + wordToEmbolden.length;
			if (!intersectsX || !intersectsY) {
				doesIntersect = false;
			}
		}

		return doesIntersect;
	}

	private void emboldenWordOnBoard(WordOnBoard wordOnBoard) {
		for (int i = 0; i < wordOnBoard.length; ++i) {
			// Steps by the direction's dx and dy for each letter, so one loop serves both
			// directions.
			int x = wordOnBoard.x + (i * wordOnBoard.vector.dx);
			int y = wordOnBoard.y + (i * wordOnBoard.vector.dy);
			cellView[x][y].embolden();
		}
	}

	private Point getBoardCoordsFromScreenCoords(float screenX, float screenY) {
		// The cast applies before the division, so this is integer division: screen x 260, the
		// board at x 10 and 50-pixel cells give (250) / 50 = column 5.
		int boardX = (int)(screenX - getX()) / getCellWidth();
		int boardY = (int)(screenY - getY()) / getCellHeight();
		return new Point(boardX, boardY);
	}

	private int getCellWidth() {
		// Falls back to 50 pixels before any cells exist, which is the size createBoardCells gives
		// the first layout params.
		return cellView == null ? 50 : cellView[0][0].getWidth();
	}

	private int getCellHeight() {
		return cellView == null ? 50 : cellView[0][0].getHeight();
	}

	private WordOnBoard getWordAtCoordsOfLength(Point point, int dragWordLength) {
		WordOnBoard wordAtCoords = null;

		// Off-board points yield null; vertical is tried only when the horizontal run is missing
		// or has the wrong length.
		if (!isPointInsideBoard(point)) {
			return wordAtCoords;
		} else {
			wordAtCoords = getHorizontalWordAtCoordsOfLength(point, dragWordLength);
		}

		if (wordAtCoords == null) {
			wordAtCoords = getVerticalWordAtCoordsOfLength(point, dragWordLength);
		}

		return wordAtCoords;
	}

	private boolean isPointInsideBoard(Point point) {
		return point.x >= 0 && point.x < board.length && point.y >= 0 && point.y < board[0].length;
	}

	// Validate that the word an intersection is part of is the right length.
	// Return the start coordinates of the word and its length.
	private WordOnBoard getHorizontalWordAtCoordsOfLength(Point point, int dragWordLength) {
		WordOnBoard word = null;

		// Uses the solution's blank squares, not the shown text, so the slot length does not
		// change as words are placed: solution letters at x 1 to 4, with x 0 and 5 blank, give
		// length 4, which matches only a 4-letter drag.
		if (!cellView[point.x][point.y].isCorrectTextBlank()) {
			int minXCoord = point.x;
			while (minXCoord > 0 && !cellView[minXCoord - 1][point.y].isCorrectTextBlank()) {
				--minXCoord;
			}

			int maxXCoord = point.x;
			while (maxXCoord < board.length - 1 && !cellView[maxXCoord + 1][point.y].isCorrectTextBlank()) {
				++maxXCoord;
			}

			int wordLength = maxXCoord - minXCoord + 1;
			if (wordLength == dragWordLength) {
				word = new WordOnBoard(minXCoord, point.y, dragWordLength, Vector.HORIZONTAL);
			}
		}

		return word;
	}

	private WordOnBoard getVerticalWordAtCoordsOfLength(Point point, int dragWordLength) {
		WordOnBoard word = null;

		if (!cellView[point.x][point.y].isCorrectTextBlank()) {
			int minYCoord = point.y;
			while (minYCoord > 0 && !cellView[point.x][minYCoord - 1].isCorrectTextBlank()) {
				--minYCoord;
			}

			int maxYCoord = point.y;
			while (maxYCoord < board[0].length - 1 && !cellView[point.x][maxYCoord + 1].isCorrectTextBlank()) {
				++maxYCoord;
			}

			int wordLength = maxYCoord - minYCoord + 1;
			if (wordLength == dragWordLength) {
				word = new WordOnBoard(point.x, minYCoord, dragWordLength, Vector.VERTICAL);
			}
		}

		return word;
	}

	public void highlightAllWordsOfLength(int length) {
		// All highlights are cleared first, so only slots of the requested length stay lit.
		unhighlightAllCells();

		for (int i = 0; i < board.length; ++i) {
			for (int j = 0; j < board[0].length; ++j) {
				if (!cellView[i][j].isCorrectTextBlank()) {
					// A cell can start both a vertical and a horizontal slot, and then both are
					// lit.
					if (isVerticalWordOfLengthStartingAtPos(i, j, length)) {
						for (int k = 0; k < length; ++k) {
							cellView[i][j + k].highlight();
						}
					}

					if (isHorizontalWordOfLengthStartingAtPos(i, j, length)) {
						for (int k = 0; k < length; ++k) {
							cellView[i + k][j].highlight();
						}
					}
				}
			}
		}
	}

	private void unhighlightAllCells() {

		for (int i = 0; i < board.length; ++i) {
			for (int j = 0; j < board[0].length; ++j) {
				cellView[i][j].unhighlight();
			}
		}
	}

	private boolean isHorizontalWordOfLengthStartingAtPos(int startX, int startY, int length) {
		boolean isHorizontalWordOfLength = false;

		int boardWidth = board.length;

		// Keeps startX + length within the width: a width of 8 and a length of 3 allow starts 0 to
		// 5.
		boolean haveRoomForWord = boardWidth - length >= startX;
		if (!haveRoomForWord) {
			return isHorizontalWordOfLength;
		}

		// A letter to the left means this cell is inside a word, not at its start.
		boolean isFirstLetterNotOnLeftOfWord = startX <= 0 || board[startX - 1][startY] == ' ';
		if (!isFirstLetterNotOnLeftOfWord) {
			return isHorizontalWordOfLength;
		}

		for (int i = 1; i < length; ++i) {
			if (board[startX + i][startY] == ' ') {
				return isHorizontalWordOfLength;
			}
		}

		// A letter just past the span means the run is longer than length: row " CAT " with length
		// 3 passes at x 1, but "CATS" fails on the S.
		boolean isLastLetterNotOnRightOfWord = startX + length >= boardWidth || board[startX + length][startY] == ' ';
		if (!isLastLetterNotOnRightOfWord) {
			return isHorizontalWordOfLength;
		}

		return true;
	}

	private boolean isVerticalWordOfLengthStartingAtPos(int startX, int startY, int length) {
		boolean isVerticalWordOfLength = false;

		int height = board[0].length;

		// Same checks as the horizontal case, down the column and against the height.
		boolean haveRoomForWord = height - length >= startY;
		if (!haveRoomForWord) {
			return isVerticalWordOfLength;
		}

		boolean isFirstLetterNotAboveWord = startY <= 0 || board[startX][startY - 1] == ' ';
		if (!isFirstLetterNotAboveWord) {
			return isVerticalWordOfLength;
		}

		for (int i = 1; i < length; ++i) {
			if (board[startX][startY + i] == ' ') {
				return isVerticalWordOfLength;
			}
		}

		boolean isLastLetterNotBelowWord = startY + length >= height || board[startX][startY + length] == ' ';
		if (!isLastLetterNotBelowWord) {
			return isVerticalWordOfLength;
		}

		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		resizeCells(w, h);
		// The new sizes are set during a layout pass, so they take effect in the next one.
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}

	private void resizeCells(int w, int h) {
		// Both sizes come from the parent's inner width, divided by the column and row counts: an
		// inner width of 400 on an 8 by 8 board gives 50 by 50 cells. One params object is shared
		// by every cell.
		int width = getParentWidthExcludingBorders() / board.length;
		int height = getParentWidthExcludingBorders() / board[0].length;
		TableRow.LayoutParams cellLayoutParams = new TableRow.LayoutParams(width, height);
		for (int i = getChildCount() - 1; i >= 0; --i) {
			View childView = getChildAt(i);
			if (childView instanceof TableRow) {
				for (int j = ((TableRow)childView).getChildCount() - 1; j >= 0; --j) {
					View cellView = ((TableRow)childView).getChildAt(j);
					if (cellView instanceof CellView) {
						cellView.setLayoutParams(cellLayoutParams);
					}
				}
			}
		}
	}

	private int getParentWidthExcludingBorders() {
		// Inner width of the parent: its width minus its left and right padding.
		View parent = (View)getParent();
		return parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
	}

	public void updateColorScheme() {
		int boardHeight = board[0].length;
		for (int i = 0; i < board.length; i++) {
			for (int j = 0; j < boardHeight; j++) {
				cellView[i][j].updateBackground();
			}
		}
	}

	private void createBoardCells() {
		// Built while cellView is still null, so these params are 50 by 50 until onSizeChanged
		// resizes the cells.
		TableRow.LayoutParams cellLayoutParams = new TableRow.LayoutParams(getCellWidth(), getCellHeight());
		cellView = new CellView[board.length][board[0].length]; 
		int boardHeight = board[0].length;
		String puzzleId = controller.getPuzzleId();
		// The outer loop is rows (y) and the inner loop is columns (x), so each TableRow holds one
		// board row while cellView stays indexed [x][y].
		for (int j = 0; j < boardHeight; j++) {
			TableRow tableRow = new TableRow(context);
			for (int i = 0; i < board.length; i++) {
				// Each cell gets its correct letter and a persistence key made from the puzzle id
				// and its coordinates.
				CellView.CellPersistenceDesc cellPersistenceDesc = new CellView.CellPersistenceDesc(puzzleId, i, j);
				cellView[i][j] = new CellView(context, "" + board[i][j], cellPersistenceDesc);
				cellView[i][j].setLayoutParams(cellLayoutParams);
				tableRow.addView(cellView[i][j]);
			}
			this.addView(tableRow);
		}
	}
	
	/**
	 * A slot taken from the solution layout: its top-left start, letter count and direction, used
	 * for dropping, bolding and highlighting.
	 */
	private class WordOnBoard {
		public int x;
		public int y;
		public int length;
		public Vector vector;
		public WordOnBoard(int x, int y, int length, Vector vector) {
			this.x = x;
			this.y = y;
			this.length = length;
			this.vector = vector;
		}

	}

	/**
	 * A word read from the letters currently shown, with its first cell; used when a placed word
	 * is picked back up.
	 */
	private class WordDesc {
		public final String word;
		public final Point start;
		public final Vector vector;
		
		public WordDesc(String word, Point start, Vector vector) {
			this.word = word;
			this.start = start;
			this.vector = vector;
		}
		
		public boolean isVertical() {
			return vector == Vector.VERTICAL;
		}
	}

}
