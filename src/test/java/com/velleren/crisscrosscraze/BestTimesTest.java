/*
 * Exercises the best-times flow under Robolectric. Solving Rivers Puzzle 2 raises a nickname
 * dialog: its OK button posts the time and opens the score board, and Cancel posts nothing. setUp
 * starts BestTimesServer as a proxy and tearDown stops it, so the app's HTTP calls and the get
 * helper reach the same in-process server, and get reads back what it stored. Other tests give
 * ScoreBoardActivity its CSV directly through an Intent to check row order, time formatting and
 * scrolling, and one test checks how nicknames are escaped.
 */
package com.velleren.crisscrosscraze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import standin.BestTimesServer;

@RunWith(RobolectricTestRunner.class)
public class BestTimesTest {

	/**
	 * Base that get prefixes to each page path; the test requests pass name, puzzle, time and
	 * platform as query parameters.
	 */
	private static final String SERVER = "http://puzzles.example/wordcrisscross/";
	/**
	 * Asset that solveRivers2 reads its answers from; the server queries below name this puzzle
	 * rivers2.
	 */
	private static final String RIVERS_2 = "puzzle_pack1/rivers2.txt";

	private BestTimesServer server;

	@Before
	public void setUp() throws Exception {
		TestApp.registerBilling();
		// A fresh server is started before every test; scoreBoardOpensEmptyWithNoServer stops it
		// early, and tearDown then calls stop again.
		server = BestTimesServer.startAsProxy();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String get(String page) throws Exception {
		// The "\A" delimiter matches only at the start of input, so next() returns the whole body
		// as one token; an empty body has no token, which is why hasNext is checked and ""
		// returned.
		Scanner scanner = new Scanner(new URL(SERVER + page).openStream(), "UTF-8").useDelimiter("\\A");
		String reply = scanner.hasNext() ? scanner.next() : "";
		scanner.close();
		return reply;
	}

	private static List<String> scoreBoardTexts(Activity from) throws Exception {
		// Waits until the previous screen has asked for its next activity, so startNext below
		// finds the request even if it is made later.
		TestApp.awaitNextStartedActivity(from);
		Activity scoreBoard = TestApp.startNext(from);
		assertEquals(ScoreBoardActivity.class, scoreBoard.getClass());
		// The texts come out as three header cells followed by three cells per row: position,
		// time, name.
		return TestApp.texts(TestApp.find(scoreBoard, ScoreBoard.class));
	}

	/**
	 * Opens the puzzle from its main-menu button and places every word from the asset, leaving the
	 * solved dialog showing for the caller.
	 */
	private static FilePuzzleActivity solveRivers2() throws Exception {
		MainMenuActivity menu = TestApp.startMainMenu();
		TestApp.click(menu, "Rivers Puzzle 2");
		FilePuzzleActivity puzzle = TestApp.startNext(menu);
		TestApp.solve(puzzle, RIVERS_2);
		return puzzle;
	}

	@Test
	public void okPostsTheTimeAndOpensTheScoreBoard() throws Exception {
		FilePuzzleActivity puzzle = solveRivers2();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText nickname = TestApp.find(dialog.getWindow().getDecorView(), EditText.class);
		// Before any nickname is stored, the field shows "(nickname)".
		assertEquals("(nickname)", nickname.getText().toString());
		nickname.setText("Ann Bo");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		List<String> texts = scoreBoardTexts(puzzle);
		assertEquals(Arrays.asList("Pos.", "Time (h : m : s)", "Name", "1."), texts.subList(0, 4));
		// Solving takes well under a minute, so only the seconds part of the time varies.
		assertTrue(texts.get(4).startsWith("00 : 00 : "));
		assertEquals("Ann Bo", texts.get(5));
		// The server's CSV reply starts with the name of the fastest entry, which is the only one
		// posted here.
		assertTrue(get("return_best_times.php?puzzle=rivers2").startsWith("Ann Bo,"));
		// OK also stores the typed name as the default nickname for later posts.
		assertEquals("Ann Bo", PuzzleActivity.getDefaultNickname(puzzle));
	}

	@Test
	public void cancelPostsNothing() throws Exception {
		FilePuzzleActivity puzzle = solveRivers2();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Sleeping and then idling gives any background post time to run, so the checks below do
		// not pass just by being early.
		Thread.sleep(200);
		TestApp.idle();
		assertNull(shadowOf(puzzle).getNextStartedActivity());
		assertEquals("", get("return_best_times.php?puzzle=rivers2"));
	}

	@Test
	public void solvedPackPuzzleBestTimesOpensItsBoard() throws Exception {
		get("best_times.php?name=Cy&puzzle=rivers2&time=42.5&platform=android");
		FilePuzzleActivity puzzle = solveRivers2();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		puzzle.onOptionsItemSelected(new RoboMenuItem(R.id.bestTimes));
		// The 42.5 seconds posted before solving show as "00 : 00 : 42.500"; subList(3, 6) skips
		// the three headers.
		assertEquals(Arrays.asList("1.", "00 : 00 : 42.500", "Cy"), scoreBoardTexts(puzzle).subList(3, 6));
	}

	@Test
	public void dailyBestTimesButtonsShowThatDaysPuzzleOnly() throws Exception {
		get("best_times.php?name=Quick&puzzle=" + DailyQuickPuzzleActivity.getDailyPuzzleIdForScoreBoard() + "&time=61&platform=android");
		get("best_times.php?name=Giant&puzzle=" + DailyGargantuanPuzzleActivity.getDailyPuzzleIdForScoreBoard() + "&time=9&platform=ios");
		get("best_times.php?name=Yesterday&puzzle=daily_quick_20000101&time=5&platform=android");

		MainMenuActivity menu = TestApp.startMainMenu();
		TestApp.click(menu, "View Daily Quick Best Times");
		// 61 seconds shows as "00 : 01 : 1.000": the seconds part has three decimals and no
		// leading zero. The entry for another day's id is not listed, as each button asks only for
		// today's id.
		assertEquals(Arrays.asList("Pos.", "Time (h : m : s)", "Name", "1.", "00 : 01 : 1.000", "Quick"), scoreBoardTexts(menu).subList(0, 6));
		TestApp.click(menu, "View Daily Gargantuan Best Times");
		// The entry posted with platform ios is listed too, so the board does not filter by
		// platform.
		assertEquals(Arrays.asList("Pos.", "Time (h : m : s)", "Name", "1.", "00 : 00 : 9.000", "Giant"), scoreBoardTexts(menu).subList(0, 6));
	}

	@Test
	public void scoreBoardOpensEmptyWithNoServer() throws Exception {
		// With the server stopped the request fails, and the score board still opens with just its
		// three headers.
		server.stop();
		MainMenuActivity menu = TestApp.startMainMenu();
		TestApp.click(menu, "View Daily Quick Best Times");
		assertEquals(Arrays.asList("Pos.", "Time (h : m : s)", "Name"), scoreBoardTexts(menu));
	}

	@Test
	public void scoreBoardRowsFastestFirstWithTheirPositions() {
		// Each entry is a triple of name, time in seconds, and platform.
		String csv = "ann,12.5,android,bob,9.25,ios,cy,3725.5,android";
		Activity scoreBoard = TestApp.start(ScoreBoardActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ScoreBoardActivity.class).putExtra(ScoreBoardActivity.SCOREBOARD_CSV_INTENT_KEY, csv));
		List<String> texts = TestApp.texts(TestApp.find(scoreBoard, ScoreBoard.class));
		// Rows sort fastest first: bob 9.25, ann 12.5, then cy 3725.5 s, which is 3600 + 120 +
		// 5.5, so 1 h 2 m 5.5 s.
		assertEquals(Arrays.asList("1.", "00 : 00 : 9.250", "bob", "2.", "00 : 00 : 12.500", "ann", "3.", "01 : 02 : 5.500", "cy"),
				texts.subList(3, texts.size()));
		// 400000 s is 111 h 6 m 40 s (400000 − 399600 = 400 s); the hours show as 99 while minutes
		// and seconds keep the remainder.
		assertEquals("99 : 06 : 40.000", ScoreBoard.formatTimeToHoursMinutesAndSeconds(400000f));
	}

	@Test
	public void scoreBoardScrollsToThePlayersRow() {
		// Stores Zed as the default nickname under the prefs file and key that the score board
		// reads.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.velleren.wordcrisscross.prefs", 0).edit()
				.putString("PREFS_DEFAULT_NICKNAME_KEY", "Zed").commit();
		String csv = "Zed,99,android";
		for (int i = 1; i < 40; i++) {
			// Adds p1..p39 at 1..39 s, so Zed at 99 s sorts last of 40 rows, past the first
			// screenful.
			csv += ",p" + i + "," + i + ",ios";
		}
		Activity scoreBoard = TestApp.start(ScoreBoardActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ScoreBoardActivity.class).putExtra(ScoreBoardActivity.SCOREBOARD_CSV_INTENT_KEY, csv));
		ScrollView scrollView = TestApp.find(scoreBoard, ScrollView.class);
		List<View> rows = TestApp.views(scrollView);
		// The last view in the scroll view is the name cell of the slowest row.
		View zed = rows.get(rows.size() - 1);
		assertEquals("Zed", ((TextView) zed).getText().toString());
		assertTrue(scrollView.getScrollY() > 0);
		// The board has scrolled far enough for that row's bottom edge to be inside the visible
		// area.
		assertTrue(zed.getBottom() <= scrollView.getScrollY() + scrollView.getHeight());
	}

	@Test
	public void webifyNicknameEncodesSpacesAndDropsSeparators() {
		// The & is dropped and each of the two spaces around it becomes %20.
		assertEquals("Ann%20%20Bo", PuzzleActivity.webifyNickname("Ann & Bo"));
		// '=', CR and LF are all dropped.
		assertEquals("a1b", PuzzleActivity.webifyNickname("a=1\r\nb"));
	}
}
