package com.velleren.crisscrosscraze;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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

	/** Lets the main looper run until a background web call has started the next activity. */
	public static Intent awaitNextStartedActivity(Activity from) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			idle();
			Intent intent = shadowOf(from).peekNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no activity was started");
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
