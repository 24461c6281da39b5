package com.velleren.crisscrosscraze;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.BestTimesServer;

/**
 * The start, not a test (surefire runs it only when asked for by name). It does the host's part
 * and no more: registers the billing stand-in (nothing bought), starts the best-times stand-in
 * behind the JVM's HTTP proxy setting, starts the activity that the manifest names as launcher,
 * and prints what the screen shows. -Dsteps="A;B" then does each step as a user would and prints
 * the screen after it: a button, dialog button or menu item by its text; "=TEXT" types into the
 * dialog's text field; "WORD@X,Y" drags a word from the list onto cell (X, Y); "X,Y@X2,Y2" drags
 * the word placed at cell (X, Y) onto cell (X2, Y2); "Back" leaves the screen; once the app is
 * closed, its name ("Criss Cross Craze") starts it again from the launcher. Drags are a finger's
 * touch events on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

	@Test
	public void start() throws Exception {
		TestApp.registerBilling();
		BestTimesServer.startAsProxy();
		launch();
		print();
		for (String step : System.getProperty("steps", "").split(";")) {
			if (!step.trim().isEmpty()) {
				System.out.println("> " + step.trim());
				act(step.trim());
				print();
			}
		}
	}

	/** Starts the activity that the manifest names as launcher, as tapping the app's icon does. */
	private void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) throws Exception {
		ActivityController<? extends Activity> previous = screens.isEmpty() ? null : screens.get(screens.size() - 1);
		if (previous != null) {
			previous.pause();
		}
		screens.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup());
		if (previous != null) {
			previous.stop();
		}
		TestApp.idle();
	}

	private Activity screen() {
		return screens.get(screens.size() - 1).get();
	}

	private static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private void act(String step) throws Exception {
		String[] drag = step.split("@");
		Context app = RuntimeEnvironment.getApplication();
		if (screens.isEmpty()) {
			if (step.equals(app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString())) {
				launch();
			} else {
				System.out.println("(the app is closed; nothing to press: " + step + ")");
			}
		} else if (step.equals("Back")) {
			screens.remove(screens.size() - 1).pause().stop().destroy();
			if (!screens.isEmpty()) {
				screens.get(screens.size() - 1).restart().resume();
			}
		} else if (step.startsWith("=")) {
			TestApp.find(dialog().getWindow().getDecorView(), EditText.class).setText(step.substring(1));
		} else if (drag.length == 2) {
			String[] to = drag[1].split(",");
			String[] from = drag[0].split(",");
			if (from.length == 2) {
				TestApp.dragPlacedWord((PuzzleActivity) screen(), Integer.parseInt(from[0]), Integer.parseInt(from[1]),
						Integer.parseInt(to[0]), Integer.parseInt(to[1]));
			} else {
				try {
					TestApp.dragWord((PuzzleActivity) screen(), drag[0], Integer.parseInt(to[0]), Integer.parseInt(to[1]));
				} catch (AssertionError e) {
					System.out.println("(" + e.getMessage() + ")");
				}
			}
		} else {
			click(step);
			TestApp.awaitNextStartedActivity(screen());
			Intent started = shadowOf(screen()).getNextStartedActivity();
			if (started != null && started.getComponent() != null) {
				open(started);
			} else if (started != null) {
				System.out.println("(sent to " + started.getPackage() + ": " + started.getAction() + ")");
			}
		}
		TestApp.idle();
	}

	private void click(String text) {
		List<View> views = TestApp.views(dialog() != null ? dialog().getWindow().getDecorView() : screen().getWindow().getDecorView());
		for (View view : views) {
			if (view instanceof Button && view.isShown() && text.equals(((Button) view).getText().toString())) {
				view.performClick();
				return;
			}
		}
		RoboMenu menu = new RoboMenu(screen());
		screen().onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (text.equals(item.getTitle().toString())) {
				screen().onOptionsItemSelected(item);
				return;
			}
		}
		System.out.println("(nothing to press: " + text + ")");
	}

	private void print() {
		if (screens.isEmpty()) {
			System.out.println("(the app is closed)");
			return;
		}
		View root = dialog() != null ? dialog().getWindow().getDecorView() : screen().getWindow().getDecorView();
		System.out.println("[" + (dialog() != null ? "dialog" : screen().getClass().getSimpleName()) + ", colours "
				+ ColorScheme.getActiveColorScheme(screen()) + "]");
		List<String> texts = new ArrayList<String>();
		for (View view : TestApp.views(root)) {
			if (view instanceof TableRow && view.getParent() instanceof CrissCrossBoardView) {
				String row = "";
				for (int i = 0; i < ((TableRow) view).getChildCount(); i++) {
					CellView cell = (CellView) ((TableRow) view).getChildAt(i);
					row += cell.isCorrectTextBlank() ? "#" : cell.isBlank() ? "." : cell.getText();
				}
				System.out.println(row);
			} else if (view instanceof WordView) {
				texts.add(((WordView) view).getWord() + (((WordView) view).isWordUsed() ? " (placed)" : ""));
			} else if (view instanceof TextView && view.isShown() && !(view instanceof CellView) && !(view.getParent() instanceof WordView)) {
				texts.add(((TextView) view).getText().toString());
			}
		}
		System.out.println(String.join(" | ", texts));
	}
}
