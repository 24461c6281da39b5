package com.velleren.crisscrosscraze;

import android.graphics.Point;

import com.velleren.utils.CrossPlatformRand;

import java.util.ArrayList;
import java.util.List;

/**
 * The board is indexed [x][y], with width columns and height rows. The word list passed in is
 * consumed.
 */
public class PuzzleGenerator {

	public final static char BLANK_CHAR = ' ';
	
	private char[][] board;
	private List<String> clues = new ArrayList<String>();
	
	private CrossPlatformRand random;
	private int width;
	private int height;
	
	private List<String> words;
	
	/**
	 * The fields must be set before generateRandomBoard, which reads width, height and words.
	 */
	public PuzzleGenerator(int puzzleNum, int width, int height, List<String> wordList) {
		board = generateBlankBoard(width, height);
		random = new CrossPlatformRand(puzzleNum);
		this.width = width;
		this.height = height;
		this.words = wordList;
		generateRandomBoard();
	}
	
	
	public char[][] getBoard() {
		return board;
	}
	
	public List<String> getClues() {
		return clues;
	}
	
	
	/**
	 * Each of the 2000 attempts takes one word out of the list, whether or not it is placed.
	 * Returns the same array as getBoard.
	 */
	public char[][] generateRandomBoard() {
		// first word to go on board
		String word = getRandomWord(words);
		// place first word at random position
		addWord(word, getRandomPointForHorizontalStartingWord(word), Vector.HORIZONTAL);
		for (int i = 0; i < 2000; i++) {
			word = getRandomWord(words);
			tryToAddWord(word);
		}
		return board;
	}
	
	/**
	 * Add first word found that can be added in a left-to-right traversal.
	 * 
	 * If that fails, try to add word in a top down sweep.
	 * @param word
	 */
	private boolean tryToAddWord(String word) {

		int len = word.length();
		
		// Horizontal starts stop at width - len, so width 10 and length 4 give x 0..6. The first
		// fit in column order wins, and vertical is tried only after every horizontal start fails.
		for (int x = 0; x < width - len + 1; x++) {
			for (int y = 0; y < height; y++) {
				Point pos = new Point(x, y);
				if (canAddWordAtPos(word, pos, Vector.HORIZONTAL)) {
					addWord(word, pos, Vector.HORIZONTAL);
					return true;
				}
			}
		}
		
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height - len + 1; y++) {
				Point pos = new Point(x, y);
				if (canAddWordAtPos(word, pos, Vector.VERTICAL)) {
					addWord(word, pos, Vector.VERTICAL);
					return true;
				}
			}
		}


		return false;
	}
	
	
	/**
	 * A placement needs a blank or off-board cell before and after the word. Each new letter needs
	 * blank side neighbours, each shared letter needs blank diagonals, and at least one letter
	 * must be shared, so every word after the first crosses the grid.
	 */
	private boolean canAddWordAtPos(String word, Point pos, Vector vector) {

	
		if ( ! isCellAtStartOfWordBlank(word, pos, vector)) {
			return false; // no point in continuing
		}
		
		boolean hasOverlap = false;

		for (int i = 0; i < word.length(); i++) {
			int x = pos.x + (vector.dx * i);
			if (x >= width) {
				return false;
			}
			
			int y = pos.y + (vector.dy * i);
			if (y >= height) {
				return false;
			}

			if (board[x][y] == BLANK_CHAR) {
				
				// since there is currently no letter here, 
				// we have to ensure the 2 cells to the side
				// are empty
				if (vector == Vector.HORIZONTAL) {
					if ( ! isVerticalNeighboursBlank(x, y)) {
						return false;
					}
				} else {
					if ( ! isHorizontalNeighboursBlank(x, y)) {
						return false;
					}
				}
				
			} else if (board[x][y] == word.charAt(i)) {
				// there already IS a character
				// there, so we have to ensure the
				// all 4 diagonal neighbours are blank
				if ( ! isAllDiagonalNeighboursBlank(x, y)) {
					return false;
				}
				hasOverlap = true;

			} else {
				return false;
			}
		}

		// ensure the cell just after the end of the word is blank,
		// otherwise the word would run into an existing word and
		// create part-words.
		if ( ! isCellAtEndOfWordBlank(word, pos, vector)) {
			// An occupied end cell rejects the placement.
			hasOverlap = false;
		}
		
		return hasOverlap;
	}
	
	
	private boolean isCellAtStartOfWordBlank(String word,
			Point pos, Vector vector) {
		
		// Off-board counts as blank.
		int x = pos.x - vector.dx;
		int y = pos.y - vector.dy;
		
		return (x < 0 || y < 0 || board[x][y] == BLANK_CHAR);
	}

	
	
	private boolean isCellAtEndOfWordBlank(String word, Point pos, Vector vector) {

		int x = pos.x + (word.length()) * vector.dx;
		int y = pos.y + (word.length()) * vector.dy;
		
		return (x >= width || y >= height || board[x][y] == BLANK_CHAR);
	}


	private boolean isVerticalNeighboursBlank(int x, int y) {
		
		// Board edges count as blank.
		return ((y <= 0 || board[x][y-1] == BLANK_CHAR) && 
				(y >= height - 1 || board[x][y + 1] == BLANK_CHAR));
	}


	private boolean isHorizontalNeighboursBlank(int x, int y) {
		
		return ((x <= 0 || board[x-1][y] == BLANK_CHAR) &&
				(x >= width - 1 || board[x+1][y] == BLANK_CHAR));
	}
	
	
	
	private boolean isAllDiagonalNeighboursBlank(int x, int y) {
		// Used at crossings. && binds tighter than ||, so the right half groups like the left.
		return (((x <= 0) || 
					((y <= 0 || board[x - 1][y - 1] == BLANK_CHAR) &&
					 (y >= height - 1 || board[x - 1][y + 1] == BLANK_CHAR)))
				
				&&
				
				((x >= width - 1) ||
				  (y <= 0 || board[x + 1][y - 1] == BLANK_CHAR) &&
				  (y >= height - 1 || board[x + 1][y + 1] == BLANK_CHAR)));
	}

	
	private void addWord(String word, Point pos, Vector vector) {
		int x = pos.x;
		int y = pos.y;

		for (int i = 0; i < word.length(); i++) {
			
			char c = word.charAt(i);
			board[x][y] = c;
			
			x += vector.dx;
			y += vector.dy;
		}
	
		// Every placed word, the first included, becomes a clue.
		clues.add(word);
	}

	
	private Point getRandomPointForHorizontalStartingWord(String word) {
		// getRandomWord returns only words shorter than width, so maxX is at least 1.
		int maxX = width - word.length();
		return new Point(random.nextInt(maxX), random.nextInt(height));
	}

	

	private String getRandomWord(List<String> words) {
				
		// Words are removed even when too long, so each is drawn at most once. Only words shorter
		// than both width and height are returned.
		while (true) {
			
			try {
				// An empty list gives nextInt a zero bound, which throws ArithmeticException.
				int r = random.nextInt(words.size());
				String word = words.get(r); 
				
				// remove from original list, since we don't want to 
				// ever get this one again.
				words.remove(r);  
				
				// if it's too long to fit, keep looping.
				 if (word.length() < width && word.length() < height) {
				     return word;
				 }
				 
			} catch (ArithmeticException e) {
				throw new RuntimeException("Couldn't find any words of required length");
			}

		}
	}

	

	
	
	private static char[][] generateBlankBoard(int width, int height) {

		// Uses the same blank as PuzzleActivity.EMPTY_CHAR.
		char[][] board = new char[width][height];

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				board[i][j] = BLANK_CHAR;
			}
		}

		return board;
	}

	
	
}
