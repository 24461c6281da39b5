package com.velleren.crisscrosscraze;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

/**
 * A puzzle that PuzzleGenerator builds from the day's seed and the word list asset, so every
 * player gets the same board all day and a new one the next day.
 */
public abstract class DailyPuzzleActivity extends PuzzleActivity {

	// one upper-case word a line
	private static final String WORD_LIST_ASSET = "word_list.txt";

	protected abstract int getPuzzleWidth();

	protected abstract int getPuzzleHeight();

	/**
	 * Today's date as one number, e.g. 20261217 for 17 December 2026.
	 */
	public static int getDailyPuzzleSeed() {
		Calendar today = Calendar.getInstance();
		return today.get(Calendar.YEAR) * 10000 + (today.get(Calendar.MONTH) + 1) * 100
				+ today.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void loadPuzzle() {
		PuzzleGenerator generator = new PuzzleGenerator(getDailyPuzzleSeed(), getPuzzleWidth(),
				getPuzzleHeight(), loadWordList());
		createBoard(generator.getBoard());
		createClues(generator.getClues());
	}

	private List<String> loadWordList() {
		List<String> words = new ArrayList<String>();
		try (Scanner scanner = new Scanner(getAssets().open(WORD_LIST_ASSET), "UTF-8")) {
			while (scanner.hasNextLine()) {
				words.add(scanner.nextLine());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return words;
	}
}
