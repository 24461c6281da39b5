/*
 * Bundles a scroll background drawable and three colours for each named scheme, and keeps the
 * active scheme's name in the default SharedPreferences. Each static getter re-reads that
 * preference on every call, so a saved change shows up the next time a view asks. BLUE is used
 * when nothing is stored.
 */
package com.velleren.crisscrosscraze;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

public enum ColorScheme {
	BLUE(R.drawable.scrollbg_blule, Color.CYAN, Color.CYAN, Color.CYAN),
	YELLOW(R.drawable.scrollbg_yellow, Color.YELLOW, Color.YELLOW, Color.YELLOW),
	PINK(R.drawable.scrollbg_pink, Color.MAGENTA, Color.MAGENTA, Color.MAGENTA);

	private static final String KEY_ACTIVE_COLOR_SCHEME = "KEY_ACTIVE_COLOR_SCHEME";

	public static int getScrollBgResId(Context context) {
		return getActiveColorScheme(context).scrollBgResId;
	}

	public static int getWordInScrollViewColor(Context context) {
		return getActiveColorScheme(context).wordInScrollViewColor;
	}

	public static int getCellRequiringAnswerColor(Context context) {
		return getActiveColorScheme(context).cellRequiringAnswerColor;
	}

	public static int getPackSelectionBackgroundColor(Context context) {
		return getActiveColorScheme(context).packSelectionBackgroundColor;
	}

	private final int scrollBgResId;
	private final int wordInScrollViewColor;
	private final int cellRequiringAnswerColor;
	private final int packSelectionBackgroundColor;

	private ColorScheme(int scrollBgResId, int wordInScrollViewColor, int cellRequiringAnswerColor,
			int packSelectionBackgroundColor) {
		this.scrollBgResId = scrollBgResId;
		this.wordInScrollViewColor = wordInScrollViewColor;
		this.cellRequiringAnswerColor = cellRequiringAnswerColor;
		this.packSelectionBackgroundColor = packSelectionBackgroundColor;
	}

	public static ColorScheme getActiveColorScheme(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The stored value is the constant's name, so renaming a constant breaks lookup of values
		// saved under the old name.
		String colorSchemeName = prefs.getString(KEY_ACTIVE_COLOR_SCHEME, BLUE.name());
		return fromString(colorSchemeName);
	}

	public static ColorScheme fromString(String name) {
		for (ColorScheme colorScheme : values()) {
			if (colorScheme.name().equals(name)) {
				return colorScheme;
			}
		}

		// An unmatched name yields null, which the static getters then dereference, throwing
		// NullPointerException.
		return null;
	}

	public static void saveActiveColorScheme(Context context, ColorScheme colorScheme) {
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
		prefs.putString(KEY_ACTIVE_COLOR_SCHEME, colorScheme.name());
		// commit writes to storage synchronously on the calling thread.
		prefs.commit();
	}
}
