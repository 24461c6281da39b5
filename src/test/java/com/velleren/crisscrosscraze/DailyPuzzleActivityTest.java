/*
 * Checks the daily puzzles. Each main-menu button opens its activity showing the board that
 * PuzzleGenerator builds from today's seed at the given size. A seed always gives the same board
 * and the next day's seed a different one. A generated board holds exactly its clue words, and
 * CrossPlatformRand reaches every value of a small range. The helpers turn the generator's
 * column-major board into row strings, so TestApp can compare them with the screen and cut them
 * into word runs.
 */
package com.velleren.crisscrosscraze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.velleren.utils.CrossPlatformRand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DailyPuzzleActivityTest {

	@Before
	public void setUp() throws Exception {
		TestApp.registerBilling();
	}

	private static List<String> wordList() throws Exception {
		// One list element for each line of the word-list asset, the same words
		// DailyPuzzleActivity reads line by line.
		return new ArrayList<String>(Arrays.asList(TestApp.asset("word_list.txt").split("\n")));
	}

	private static PuzzleGenerator generate(int seed, int size) throws Exception {
		return new PuzzleGenerator(seed, size, size, wordList());
	}

	private static String[] rows(char[][] board) {
		// The board is indexed [x][y], so board[0].length is the height; row y is built by walking
		// x, so an 8×8 board gives 8 strings of 8 letters.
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
			// slot[0] is the slot's word; runs returns them sorted, so comparing them with the
			// sorted clues ignores order but still counts repeats.
			runs.add((String) slot[0]);
		}
		return sorted(runs);
	}

	private void assertButtonOpensTodaysPuzzle(String button, Class<?> activityClass, int size) throws Exception {
		MainMenuActivity menu = TestApp.startMainMenu();
		TestApp.click(menu, button);
		PuzzleActivity puzzle = TestApp.startNext(menu);
		assertEquals(activityClass, puzzle.getClass());

		// The expected rows come from a generator built here with the same seed and size as the
		// activity used.
		TestApp.assertShows(puzzle, rows(generate(DailyPuzzleActivity.getDailyPuzzleSeed(), size).getBoard()), button);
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
			// More than one clue, so the equality below checks a real crossing board.
			assertTrue(generator.getClues().size() > 1);
			assertEquals(sorted(generator.getClues()), runs(generator.getBoard()));
		}
	}

	@Test
	public void sameSeedGivesTheSameBoardAndAnotherSeedAnother() throws Exception {
		char[][] today = generate(20261217, 8).getBoard();
		assertTrue(Arrays.deepEquals(today, generate(20261217, 8).getBoard()));
		// Consecutive days' seeds, 20261217 and 20261218, give different boards.
		assertFalse(Arrays.deepEquals(today, generate(20261218, 8).getBoard()));
	}

	@Test
	public void randomNumbersCoverTheirWholeRange() {
		CrossPlatformRand random = new CrossPlatformRand(20261217);
		Set<Integer> seen = new HashSet<Integer>();
		for (int i = 0; i < 100; i++) {
			// 100 draws from nextInt(10) with this seed must hit all ten values 0–9.
			seen.add(random.nextInt(10));
		}
		assertEquals(10, seen.size());
	}
}
