/*
 * Covers the main menu. It checks the layout and how the pack buttons switch the puzzle list. It
 * checks the colour menu, whose choice carries over to later menus and to puzzles. It checks Pack
 * 1 purchase: the confirmation dialog, the buy intent, restoring a pack already owned, and
 * onActivityResult unlocking the pack. PlayBillingService is registered in setUp and kept in a
 * field, so a test can mark a product as owned before the menu starts.
 */
package com.velleren.crisscrosscraze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import standin.PlayBillingService;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	/**
	 * The same product id is marked as owned, expected in the buy intent, and sent back in the
	 * purchase data.
	 */
	private static final String SKU_PACK1 = "com.velleren.crisscrosscraze.pack1";

	private PlayBillingService billing;

	@Before
	public void setUp() throws Exception {
		billing = TestApp.registerBilling();
	}

	private static List<String> texts(Activity activity) {
		// Texts of every view in the activity's window.
		return TestApp.texts(activity.getWindow().getDecorView());
	}

	/**
	 * Clicks Cat Breeds Puzzle 1 on the Pack 1 list; whether a purchase dialog or the puzzle
	 * follows depends on ownership.
	 */
	private static MainMenuActivity openCatBreedsPuzzle1() {
		MainMenuActivity menu = TestApp.startMainMenu();
		TestApp.click(menu, "Pack 1");
		TestApp.click(menu, "Cat Breeds Puzzle 1");
		return menu;
	}

	@Test
	public void startShowsTheMainMenu() {
		List<String> texts = texts(TestApp.startMainMenu());
		assertEquals(Arrays.asList("Criss Cross Craze", "Play Daily Quick Puzzle", "View Daily Quick Best Times",
				"Play Daily Gargantuan Puzzle", "View Daily Gargantuan Best Times", "Welcome Pack", "Pack 1", "Welcome Pack",
				"Constellations"), texts.subList(0, 9));
		for (int n = 1; n <= 6; n++) {
			assertTrue(texts.contains("Constellations Puzzle " + n));
			assertTrue(texts.contains("Rivers Puzzle " + n));
		}
	}

	@Test
	public void packButtonsSwitchThePuzzleList() {
		MainMenuActivity menu = TestApp.startMainMenu();
		TestApp.click(menu, "Pack 1");
		List<String> texts = texts(menu);
		for (String group : new String[] {"Cat Breeds", "Coffee", "Elements", "European Capitals", "Fruits", "Great Artists",
				"Great Scientists", "Insects", "Pizza Toppings", "Trees"}) {
			// Each Pack 1 group's heading and its sixth puzzle are listed, and the Welcome Pack's
			// puzzles are gone.
			assertTrue(group, texts.contains(group) && texts.contains(group + " Puzzle 6"));
		}
		assertFalse(texts.contains("Rivers Puzzle 1"));

		TestApp.click(menu, "Welcome Pack");
		assertTrue(texts(menu).contains("Rivers Puzzle 1"));
		assertFalse(texts(menu).contains("Trees Puzzle 1"));
	}

	@Test
	public void colourMenuAppliesAndKeepsTheScheme() throws Exception {
		MainMenuActivity menu = TestApp.startMainMenu();
		// Selecting a colour item returns true, and pink shows as MAGENTA on the menu's grid.
		assertTrue(menu.onOptionsItemSelected(new RoboMenuItem(R.id.menu_color_pink)));
		assertEquals(Color.MAGENTA, background(TestApp.find(menu, GridLayout.class)));

		MainMenuActivity reopened = TestApp.startMainMenu();
		// A new menu instance is still magenta, so the choice is stored rather than kept only in
		// the first activity.
		assertEquals(Color.MAGENTA, background(TestApp.find(reopened, GridLayout.class)));

		TestApp.click(reopened, "Rivers Puzzle 1");
		PuzzleActivity puzzle = TestApp.startNext(reopened);
		// The word list's first child takes the scheme's colour.
		assertEquals(Color.MAGENTA, background(TestApp.find(puzzle, WordView.class).getChildAt(0)));
		assertTrue(puzzle.onOptionsItemSelected(new RoboMenuItem(R.id.menu_color_yellow)));
		assertEquals(Color.YELLOW, background(TestApp.find(puzzle, WordView.class).getChildAt(0)));
		// A colour picked on the puzzle screen also applies to a menu started afterwards.
		assertEquals(Color.YELLOW, background(TestApp.find(TestApp.startMainMenu(), GridLayout.class)));
	}

	private static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void pack1PuzzleAsksForThePurchaseAndNoLeavesItLocked() {
		MainMenuActivity menu = openCatBreedsPuzzle1();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Purchase Pack 1?"));

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestApp.idle();
		// Declining starts no activity, sends no intent-sender request, and leaves Pack 1 locked.
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertNull(shadowOf(menu).getLastIntentSenderRequest());
		assertFalse(MainMenuActivity.isPack1Unlocked());
	}

	@Test
	public void yesSendsTheBuyIntentAndUnlocksNothingByItself() {
		MainMenuActivity menu = openCatBreedsPuzzle1();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.idle();

		// The buy intent goes out with request code 1001, the same code that
		// purchaseResultUnlocksPack1OnlyWhenOk passes to onActivityResult.
		assertEquals(1001, shadowOf(menu).getLastIntentSenderRequest().requestCode);
		assertEquals(SKU_PACK1, shadowOf(menu).getNextStartedActivity().getStringExtra("productId"));
		// Sending the buy intent does not unlock the pack, so clicking the puzzle again starts
		// nothing.
		assertFalse(MainMenuActivity.isPack1Unlocked());
		TestApp.click(menu, "Cat Breeds Puzzle 1");
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void ownedPack1IsRestoredAndOpensItsPuzzles() {
		// Marking the pack as owned before the menu starts lets the menu restore it, so the click
		// opens the cat_breeds1 asset.
		billing.markOwned(SKU_PACK1);
		MainMenuActivity menu = openCatBreedsPuzzle1();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals("puzzle_pack1/cat_breeds1.txt", started.getStringExtra(FilePuzzleActivity.FILE_PUZZLE_FILE_LOCATION_INTENT_KEY));
	}

	@Test
	public void purchaseResultUnlocksPack1OnlyWhenOk() {
		MainMenuActivity menu = TestApp.startMainMenu();
		// A cancelled result with response code 1 leaves the pack locked.
		menu.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		assertFalse(MainMenuActivity.isPack1Unlocked());

		// RESULT_OK with response code 0 and purchase data naming the Pack 1 product with
		// purchaseState 0 unlocks it, so the puzzle then opens.
		menu.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + SKU_PACK1 + "\",\"purchaseState\":0}"));
		TestApp.click(menu, "Pack 1");
		TestApp.click(menu, "Cat Breeds Puzzle 1");
		assertEquals(FilePuzzleActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
