package com.velleren.crisscrosscraze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class DailyPuzzleActivityTest {

	@Before
	public void setUp() throws Exception {
		TestApp.registerBilling();
	}

	private static List<String> wordList() throws Exception {
		Scanner scanner = new Scanner(RuntimeEnvironment.getApplication().getAssets().open("word_list.txt"), "UTF-8");
		List<String> words = new ArrayList<String>(Arrays.asList(scanner.useDelimiter("\\A").next().split("\n")));
		scanner.close();
		return words;
	}

	private static PuzzleGenerator generate(int seed, int size) throws Exception {
		return new PuzzleGenerator(seed, size, size, wordList());
	}

	private static String[] rows(char[][] board) {
		String[] rows = new String[board[0].length];
		for (int y = 0; y < rows.length; y++) {
			rows[y] = "";
			for (int x = 0; x < board.length; x++) {
				rows[y] += board[x][y];
			}
		}
		return rows;
	}

	private static List<String> sorted(List<String> words) {
		List<String> sorted = new ArrayList<String>(words);
		Collections.sort(sorted);
		return sorted;
	}

	/** The words on a board: every run of two or more letters, across and down. */
	private static List<String> runs(char[][] board) {
		List<String> runs = new ArrayList<String>();
		for (Object[] slot : TestApp.slots(rows(board))) {
			runs.add((String) slot[0]);
		}
		return sorted(runs);
	}

	private void assertButtonOpensTodaysPuzzle(String button, Class<?> activityClass, int size) throws Exception {
		MainMenuActivity menu = TestApp.startMainMenu();
		TestApp.click(menu, button);
		PuzzleActivity puzzle = TestApp.startNext(menu);
		assertEquals(activityClass, puzzle.getClass());

		char[][] todays = generate(DailyPuzzleActivity.getDailyPuzzleSeed(), size).getBoard();
		CrissCrossBoardView board = TestApp.find(puzzle, CrissCrossBoardView.class);
		assertEquals(size, board.getChildCount());
		for (int y = 0; y < size; y++) {
			assertEquals(size, ((ViewGroup) board.getChildAt(y)).getChildCount());
			for (int x = 0; x < size; x++) {
				assertEquals(todays[x][y] == ' ', TestApp.cell(puzzle, x, y).isCorrectTextBlank());
			}
		}
		List<String> words = new ArrayList<String>();
		for (WordView wordView : TestApp.find(puzzle, WordListView.class).getWordViewList()) {
			words.add(wordView.getWord());
		}
		assertEquals(runs(todays), sorted(words));
	}

	@Test
	public void playDailyQuickOpensTodays8x8Puzzle() throws Exception {
		assertButtonOpensTodaysPuzzle("Play Daily Quick Puzzle", DailyQuickPuzzleActivity.class, 8);
	}

	@Test
	public void playDailyGargantuanOpensTodays17x17Puzzle() throws Exception {
		assertButtonOpensTodaysPuzzle("Play Daily Gargantuan Puzzle", DailyGargantuanPuzzleActivity.class, 17);
	}

	@Test
	public void generatedBoardHoldsExactlyItsClues() throws Exception {
		for (int size : new int[] {8, 17}) {
			PuzzleGenerator generator = generate(20261217, size);
			assertTrue(generator.getClues().size() > 1);
			assertEquals(sorted(generator.getClues()), runs(generator.getBoard()));
		}
	}

	@Test
	public void sameSeedGivesTheSameBoardAndAnotherSeedAnother() throws Exception {
		char[][] today = generate(20261217, 8).getBoard();
		assertTrue(Arrays.deepEquals(today, generate(20261217, 8).getBoard()));
		assertFalse(Arrays.deepEquals(today, generate(20261218, 8).getBoard()));
	}
}
