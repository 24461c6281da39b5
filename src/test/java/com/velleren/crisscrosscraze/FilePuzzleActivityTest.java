/*
 * Drives FilePuzzleActivity on the Constellations 1 asset and on every pack file. It covers
 * opening a puzzle from the menu, dragging words onto cells, the highlight colours while a word is
 * held, and taking a placed word off while keeping letters a crossing word shares. It also covers
 * saving progress and time across leaving the activity, the congratulations dialog and the solved
 * button label, the best-times dialog before solving, and the rules for whether a word fits a
 * slot. TestApp supplies the touch gestures, and reads the expected rows and slots from each
 * asset.
 */
package com.velleren.crisscrosscraze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import com.velleren.crisscrosscraze.exception.WordDoesNotFitLocationException;

import java.util.ArrayList;
import java.util.List;

// A screen on which Constellations 1's 11 columns keep their first 50 px cells, so that only the
// word list's own layout makes its words touchable.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w550dp-h800dp")
public class FilePuzzleActivityTest {

	/**
	 * Its puzzle id, constellations1, is part of the prefs key that timeTaken reads.
	 */
	private static final String CONSTELLATIONS_1 = "puzzle_pack1/constellations1.txt";

	@Before
	public void setUp() throws Exception {
		TestApp.registerBilling();
	}

	private static FilePuzzleActivity open(String asset) {
		return TestApp.start(FilePuzzleActivity.class, intent(asset));
	}

	private static Intent intent(String asset) {
		return new Intent(RuntimeEnvironment.getApplication(), FilePuzzleActivity.class)
				.putExtra(FilePuzzleActivity.FILE_PUZZLE_FILE_LOCATION_INTENT_KEY, asset);
	}

	private static String[] rows() throws Exception {
		return TestApp.rows(CONSTELLATIONS_1);
	}

	/** The letters shown in row y and in column x of the board. */
	private static String lines(FilePuzzleActivity puzzle, int x, int y) throws Exception {
		String row = "";
		String column = "";
		// The row count is used for both directions, so the row and the column both span the board
		// only when it is square.
		int size = rows().length;
		for (int i = 0; i < size; i++) {
			row += TestApp.cell(puzzle, i, y).getText();
			column += TestApp.cell(puzzle, x, i).getText();
		}
		return row + "|" + column;
	}

	/** The time taken on Constellations 1 that onStop stored. */
	private static long timeTaken() {
		// The key is the prefix followed by the puzzle id; 0 comes back when nothing has been
		// stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.velleren.wordcrisscross.prefs", 0)
				.getLong("KEY_PREVIOUS_TIME_TAKEN_FOR_PUZZLE" + "constellations1", 0);
	}

	private static int background(View view) {
		// Cells are expected to have plain colour backgrounds, so the cast to ColorDrawable holds.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void welcomePackButtonOpensItsPuzzle() throws Exception {
		MainMenuActivity menu = TestApp.startMainMenu();
		TestApp.click(menu, "Constellations Puzzle 1");
		FilePuzzleActivity puzzle = TestApp.startNext(menu);
		assertEquals("constellations1", puzzle.getPuzzleId());
		TestApp.assertShows(puzzle, rows(), CONSTELLATIONS_1);
	}

	@Test
	public void droppedWordFillsItsSlotAndIsStruck() throws Exception {
		FilePuzzleActivity puzzle = open(CONSTELLATIONS_1);
		// Dropping TELESCOPIUM on cell (0, 1) does not place it: the first four cells of row 1
		// stay blank and the word stays unused.
		TestApp.dragWord(puzzle, "TELESCOPIUM", 0, 1);
		assertEquals("    ", lines(puzzle, 0, 1).substring(0, 4));
		assertFalse(TestApp.wordView(puzzle, "TELESCOPIUM").isWordUsed());

		TestApp.selectWord(puzzle, "TELESCOPIUM");
		// Holding a word paints the cells of slots it could fill green; moving onto one of them
		// turns that cell blue, and releasing drops the word there.
		assertEquals(Color.GREEN, background(TestApp.cell(puzzle, 5, 0)));
		TestApp.moveOnto(puzzle, 5, 0);
		assertEquals(Color.BLUE, background(TestApp.cell(puzzle, 5, 0)));
		TestApp.release(puzzle);

		// The whole column, eleven cells, now spells TELESCOPIUM, and the word list strikes it.
		assertTrue(lines(puzzle, 5, 0).endsWith("|TELESCOPIUM"));
		assertTrue(TestApp.wordView(puzzle, "TELESCOPIUM").isWordUsed());
	}

	@Test
	public void placedWordDraggedOffIsClearedAndUnstruck() throws Exception {
		FilePuzzleActivity puzzle = open(CONSTELLATIONS_1);
		TestApp.dragWord(puzzle, "GRUS", 0, 1);
		// Dropping on (2, 3), a middle cell of the down slot, still fills that slot, which runs
		// from row 1 to row 9 of column 2.
		TestApp.dragWord(puzzle, "URSAMINOR", 2, 3);
		assertEquals("GRUS", lines(puzzle, 2, 1).substring(0, 4));

		// URSAMINOR stays placed, so the U it shares with GRUS stays too
		TestApp.dragPlacedWord(puzzle, 0, 1, 0, 20);
		// substring(11) skips the 11-letter row and keeps "|" plus column 2, so this reads the
		// row's first four cells and then the whole column.
		assertEquals("  U | URSAMINOR ", lines(puzzle, 2, 1).substring(0, 4) + lines(puzzle, 2, 1).substring(11));
		assertFalse(TestApp.wordView(puzzle, "GRUS").isWordUsed());

		// Dropping GRUS on (1, 1) puts it back in its slot, starting at (0, 1).
		TestApp.dragWord(puzzle, "GRUS", 1, 1);
		assertEquals("GRUS", lines(puzzle, 2, 1).substring(0, 4));
		assertTrue(TestApp.wordView(puzzle, "GRUS").isWordUsed());

		TestApp.dragPlacedWord(puzzle, 2, 5, 2, 20);
		// Dragging URSAMINOR off from (2, 5) blanks column 2 except the U that GRUS still holds.
		assertEquals("GRUS| U         ", lines(puzzle, 2, 1).substring(0, 4) + lines(puzzle, 2, 1).substring(11));
	}

	@Test
	public void progressSurvivesLeavingAndReopening() throws Exception {
		// A controller is used so that the test can later pause, stop and destroy this instance.
		ActivityController<FilePuzzleActivity> first = Robolectric.buildActivity(FilePuzzleActivity.class, intent(CONSTELLATIONS_1)).setup();
		TestApp.idle();
		TestApp.dragWord(first.get(), "GRUS", 0, 1);
		TestApp.dragWord(first.get(), "LYNX", 0, 7);
		// LYNX is placed and then dragged off, so only GRUS should come back after reopening.
		TestApp.dragPlacedWord(first.get(), 0, 7, 0, 20);
		// The sleep makes the stored time at least 20 in the same unit as the check below.
		Thread.sleep(20);
		// Stopping the activity stores the placed words and the time taken, which a new instance
		// reads back.
		first.pause().stop().destroy();

		FilePuzzleActivity puzzle = open(CONSTELLATIONS_1);
		assertTrue(lines(puzzle, 0, 1).startsWith("GRUS"));
		assertTrue(TestApp.wordView(puzzle, "GRUS").isWordUsed());
		assertFalse(TestApp.wordView(puzzle, "LYNX").isWordUsed());
		assertTrue(lines(puzzle, 0, 7).startsWith("    "));
		assertTrue(String.valueOf(timeTaken()), timeTaken() >= 20);
	}

	@Test
	public void timeAwayFromThePuzzleIsNotCounted() throws Exception {
		ActivityController<FilePuzzleActivity> puzzle = Robolectric.buildActivity(FilePuzzleActivity.class, intent(CONSTELLATIONS_1)).setup();
		// The first stop stores the time of the first visit.
		puzzle.pause().stop();
		long firstVisit = timeTaken();
		Thread.sleep(500);
		puzzle.restart().resume().pause().stop();
		// The 500 ms spent stopped must not be added when the second visit ends.
		assertTrue(firstVisit + " then " + timeTaken(), timeTaken() - firstVisit < 500);
	}

	@Test
	public void placingTheLastWordCongratulatesAndMarksTheButtonSolved() throws Exception {
		// With Pack 1 owned, the Cat Breeds button opens the puzzle instead of asking for a
		// purchase.
		TestApp.registerBilling().markOwned("com.velleren.crisscrosscraze.pack1");
		MainMenuActivity menu = TestApp.startMainMenu();
		TestApp.click(menu, "Pack 1");
		TestApp.click(menu, "Cat Breeds Puzzle 1");
		FilePuzzleActivity puzzle = TestApp.startNext(menu);
		for (Object[] slot : TestApp.slots(TestApp.rows("puzzle_pack1/cat_breeds1.txt"))) {
			assertFalse(puzzle.isPuzzlePreviouslySolved());
			// slot[0] is the word and slot[1], slot[2] the cell to drop it on; checking before
			// every drop shows that only the last word solves the puzzle.
			TestApp.dragWord(puzzle, (String) slot[0], (Integer) slot[1], (Integer) slot[2]);
		}

		assertEquals("Congratulations!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(puzzle.isPuzzlePreviouslySolved());
		MainMenuActivity freshMenu = TestApp.startMainMenu();
		TestApp.click(freshMenu, "Pack 1");
		// A freshly started menu labels the button with " (solved)".
		assertTrue(TestApp.texts(freshMenu.getWindow().getDecorView()).contains("Cat Breeds Puzzle 1 (solved)"));
	}

	@Test
	public void bestTimesBeforeSolvingSaysTheyComeOnceSolved() {
		FilePuzzleActivity puzzle = open(CONSTELLATIONS_1);
		puzzle.onOptionsItemSelected(new RoboMenuItem(R.id.bestTimes));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("once it has been"));
		// Before solving, only a dialog appears and no score-board activity is started.
		assertEquals(null, shadowOf(puzzle).getNextStartedActivity());
	}

	@Test
	public void boardSlotRules() throws Exception {
		FilePuzzleActivity puzzle = open(CONSTELLATIONS_1);
		String[] rows = rows();
		TestApp.selectWord(puzzle, "LYNX");
		List<String> fourLetterCells = new ArrayList<String>();
		for (Object[] slot : TestApp.slots(rows)) {
			for (int i = 0; ((String) slot[0]).length() == 4 && i < 4; i++) {
				int dx = (Integer) slot[5];
				// slot[3] and slot[4] are the start cell and slot[5] is 1 across or 0 down; for
				// example a down slot starting at (3, 2) adds 3,2 3,3 3,4 3,5. Slots whose word is
				// not four letters long add nothing.
				fourLetterCells.add(((Integer) slot[3] + i * dx) + "," + ((Integer) slot[4] + i * (1 - dx)));
			}
		}
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < rows.length; x++) {
				// While LYNX is held, exactly the cells of four-letter slots are green and every
				// other cell is not.
				assertEquals(x + "," + y, fourLetterCells.contains(x + "," + y), background(TestApp.cell(puzzle, x, y)) == Color.GREEN);
			}
		}
		TestApp.release(puzzle);

		// URSAMINOR's slot, down column 2, crosses GRUS at its U
		TestApp.dragWord(puzzle, "GRUS", 0, 1);
		CrissCrossBoardView board = TestApp.find(puzzle, CrissCrossBoardView.class);
		// With GRUS in place, a word clashing with the shared U does not fit, a word one letter
		// too short does not fit, and the right word does.
		assertFalse(fits(puzzle, board, "XRSAMINOR"));
		assertFalse(fits(puzzle, board, "URSAMINO"));
		assertTrue(fits(puzzle, board, "URSAMINOR"));
	}

	private static boolean fits(FilePuzzleActivity puzzle, CrissCrossBoardView board, String word) {
		CellView cell = TestApp.cell(puzzle, 2, 2);
		try {
			// The point 2 × width + 1, 2 × height + 1 falls just inside cell (2, 2) when the cells
			// are equal in size and start at the board's corner.
			board.dropWordAtScreenCoords(2 * cell.getWidth() + 1, 2 * cell.getHeight() + 1, word);
			return true;
		} catch (WordDoesNotFitLocationException e) {
			return false;
		}
	}

	@Test
	public void everyPackFileLoadsIntoABoardOfItsOwnSize() throws Exception {
		String[] prefixes = {"constellations", "rivers", "cat_breeds", "coffee", "elements", "european_capitals", "fruits",
				"great_artists", "great_scientists", "insects", "pizza_toppings", "trees"};
		for (String prefix : prefixes) {
			for (int n = 1; n <= 6; n++) {
				String asset = "puzzle_pack1/" + prefix + n + ".txt";
				// 12 prefixes times 6 puzzles, 72 assets, each shown at its own rows.
				TestApp.assertShows(open(asset), TestApp.rows(asset), asset);
			}
		}
	}
}
