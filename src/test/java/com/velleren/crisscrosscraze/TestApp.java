package com.velleren.crisscrosscraze;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import standin.PlayBillingService;

/**
 * Does the host's part, as Play and the launcher do on a device: registers the billing stand-in
 * for MainMenuActivity's bind, and starts activities the way the app starts them.
 */
public class TestApp {

	/** Registers a fresh billing stand-in (nothing owned) and locks Pack 1 again. */
	public static PlayBillingService registerBilling() throws Exception {
		PlayBillingService billing = new PlayBillingService(RuntimeEnvironment.getApplication());
		Intent bind = new Intent(PlayBillingService.BIND_ACTION).setPackage(PlayBillingService.PACKAGE);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(PlayBillingService.PACKAGE, "InAppBillingService"), billing);
		Field unlocked = MainMenuActivity.class.getDeclaredField("isPack1Unlocked");
		unlocked.setAccessible(true);
		unlocked.setBoolean(null, false);
		return billing;
	}

	public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		idle();
		return activity;
	}

	public static MainMenuActivity startMainMenu() {
		return start(MainMenuActivity.class, null);
	}

	/** Builds the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNext(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/**
	 * Lets the main looper run until a background web call has started the next activity, for up
	 * to three seconds; null when none was started.
	 */
	public static Intent awaitNextStartedActivity(Activity from) throws InterruptedException {
		for (int i = 0; i < 300 && shadowOf(from).peekNextStartedActivity() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		return shadowOf(from).peekNextStartedActivity();
	}

	/** The rows of a pack puzzle file, black squares as spaces. */
	public static String[] rows(String asset) throws IOException {
		return asset(asset).split("\r\n");
	}

	public static String asset(String asset) throws IOException {
		Scanner scanner = new Scanner(RuntimeEnvironment.getApplication().getAssets().open(asset), "UTF-8");
		String text = scanner.useDelimiter("\\A").next();
		scanner.close();
		return text;
	}

	/**
	 * The puzzle shows a board of these rows' size with their black squares, and its word list
	 * holds exactly their words.
	 */
	public static void assertShows(PuzzleActivity puzzle, String[] rows, String message) {
		CrissCrossBoardView board = find(puzzle, CrissCrossBoardView.class);
		Assert.assertEquals(message, rows.length, board.getChildCount());
		Assert.assertEquals(message, ((View) board.getParent()).getWidth() / rows.length, cell(puzzle, 0, 0).getWidth());
		for (int y = 0; y < rows.length; y++) {
			Assert.assertEquals(message, rows[y].length(), ((ViewGroup) board.getChildAt(y)).getChildCount());
			for (int x = 0; x < rows[y].length(); x++) {
				Assert.assertEquals(message, rows[y].charAt(x) == ' ', cell(puzzle, x, y).isCorrectTextBlank());
			}
		}
		List<String> expectedWords = new ArrayList<String>();
		for (Object[] slot : slots(rows)) {
			expectedWords.add((String) slot[0]);
		}
		List<String> words = new ArrayList<String>();
		for (WordView wordView : find(puzzle, WordListView.class).getWordViewList()) {
			words.add(wordView.getWord());
		}
		Collections.sort(expectedWords);
		Collections.sort(words);
		Assert.assertEquals(message, expectedWords, words);
	}

	/**
	 * Each run of two or more letters in the rows, as {word, x, y, startX, startY, dx}, where (x, y)
	 * is a cell of it that no other word crosses, and dx is 1 across and 0 down.
	 */
	public static List<Object[]> slots(String[] rows) {
		List<Object[]> slots = new ArrayList<Object[]>();
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < rows[y].length(); x++) {
				for (int d = 0; d < 2; d++) {
					int dx = 1 - d;
					int dy = d;
					if (letter(rows, x, y) && !letter(rows, x - dx, y - dy) && letter(rows, x + dx, y + dy)) {
						String word = "";
						int[] free = null;
						for (int i = 0; letter(rows, x + dx * i, y + dy * i); i++) {
							int cx = x + dx * i;
							int cy = y + dy * i;
							word += rows[cy].charAt(cx);
							if (free == null && !letter(rows, cx + dy, cy + dx) && !letter(rows, cx - dy, cy - dx)) {
								free = new int[] {cx, cy};
							}
						}
						slots.add(new Object[] {word, free[0], free[1], x, y, dx});
					}
				}
			}
		}
		return slots;
	}

	private static boolean letter(String[] rows, int x, int y) {
		return y >= 0 && y < rows.length && x >= 0 && x < rows[y].length() && rows[y].charAt(x) != ' ';
	}

	public static <T extends View> T find(Activity activity, Class<T> viewClass) {
		return find(activity.getWindow().getDecorView(), viewClass);
	}

	public static <T extends View> T find(View root, Class<T> viewClass) {
		for (View view : views(root)) {
			if (viewClass.isInstance(view)) {
				return viewClass.cast(view);
			}
		}
		throw new AssertionError("no " + viewClass.getSimpleName());
	}

	public static WordView wordView(Activity activity, String word) {
		for (View view : views(activity.getWindow().getDecorView())) {
			if (view instanceof WordView && ((WordView) view).getWord().equals(word)) {
				return (WordView) view;
			}
		}
		throw new AssertionError("no word " + word);
	}

	public static CellView cell(Activity activity, int x, int y) {
		ViewGroup row = (ViewGroup) find(activity, CrissCrossBoardView.class).getChildAt(y);
		return (CellView) row.getChildAt(x);
	}

	private static float fingerX;
	private static float fingerY;
	private static long downTime;

	/** A finger's touch event at (x, y) in the window, as the screen delivers it, then a frame. */
	private static void touch(Activity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		downTime = action == MotionEvent.ACTION_DOWN ? now : downTime;
		fingerX = x;
		fingerY = y;
		activity.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Moves the finger by (dx, dy) in a few steps. */
	private static void moveBy(Activity activity, float dx, float dy) {
		float x = fingerX;
		float y = fingerY;
		for (int i = 1; i <= 4; i++) {
			touch(activity, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
		}
	}

	private static int[] location(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return location;
	}

	/**
	 * Puts a finger down on a word in the list, first scrolling the list by its empty right edge if
	 * the word is out of sight.
	 */
	public static void selectWord(PuzzleActivity puzzle, String word) {
		WordView wordView = wordView(puzzle, word);
		View list = find(puzzle, WordScrollView.class);
		int[] listAt = location(list);
		int wordY = location(wordView)[1];
		int by = wordY + wordView.getHeight() - listAt[1] - list.getHeight();
		by = by > 0 ? by : Math.min(0, wordY - listAt[1]);
		if (by != 0) {
			int slop = ViewConfiguration.get(puzzle).getScaledTouchSlop() + 1;
			touch(puzzle, MotionEvent.ACTION_DOWN, listAt[0] + list.getWidth() - 1, listAt[1] + (by > 0 ? list.getHeight() - 1 : 0));
			moveBy(puzzle, 0, -by - Math.signum(by) * slop);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			release(puzzle);
		}
		int[] wordAt = location(wordView);
		touch(puzzle, MotionEvent.ACTION_DOWN, wordAt[0] + wordView.getWidth() / 2, wordAt[1] + wordView.getHeight() / 2);
	}

	/** Drags a word from the list onto cell (x, y) and lets go. */
	public static void dragWord(PuzzleActivity puzzle, String word, int x, int y) {
		selectWord(puzzle, word);
		moveOnto(puzzle, x, y);
		release(puzzle);
	}

	/** Drags every word of a pack puzzle onto its slot. */
	public static void solve(PuzzleActivity puzzle, String asset) throws IOException {
		for (Object[] slot : slots(rows(asset))) {
			dragWord(puzzle, (String) slot[0], (Integer) slot[1], (Integer) slot[2]);
		}
	}

	/** Drags the word placed at cell (x, y) off the board and lets go over cell (toX, toY). */
	public static void dragPlacedWord(PuzzleActivity puzzle, int x, int y, int toX, int toY) {
		CellView cell = cell(puzzle, x, y);
		int[] cellAt = location(cell);
		touch(puzzle, MotionEvent.ACTION_DOWN, cellAt[0] + cell.getWidth() / 2, cellAt[1] + cell.getHeight() / 2);
		moveOnto(puzzle, toX, toY);
		release(puzzle);
	}

	/**
	 * Moves the finger until the dragged word's corner, which decides where it drops, is over the
	 * middle of cell (x, y); with no dragged word, the finger itself.
	 */
	public static void moveOnto(PuzzleActivity puzzle, int x, int y) {
		ViewGroup outer = (ViewGroup) puzzle.findViewById(R.id.mainActivityRelativeLayout);
		View dragged = outer.getChildAt(outer.getChildCount() - 1);
		CellView cell = cell(puzzle, 0, 0);
		int[] outerAt = location(outer);
		int[] cellAt = location(cell);
		float fromX = dragged instanceof DraggedWordView ? outerAt[0] + dragged.getX() : fingerX;
		float fromY = dragged instanceof DraggedWordView ? outerAt[1] + dragged.getY() : fingerY;
		moveBy(puzzle, cellAt[0] + x * cell.getWidth() + cell.getWidth() / 2 - fromX,
				cellAt[1] + y * cell.getHeight() + cell.getHeight() / 2 - fromY);
	}

	/** Lifts the finger. */
	public static void release(PuzzleActivity puzzle) {
		touch(puzzle, MotionEvent.ACTION_UP, fingerX, fingerY);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity activity, String text) {
		for (View view : views(activity.getWindow().getDecorView())) {
			if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
				view.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The texts that the screen shows, in order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (View view : views(root)) {
			if (view instanceof TextView && view.isShown()) {
				texts.add(((TextView) view).getText().toString());
			}
		}
		return texts;
	}

	public static List<View> views(View root) {
		List<View> views = new ArrayList<View>();
		views.add(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				views.addAll(views(((ViewGroup) root).getChildAt(i)));
			}
		}
		return views;
	}
}
