package com.raltanix.ferrariassist.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltanix.ferrariassist.data.config;

/**
 * Gives every text view under a layout's root the app's font. The font has Latin letters only,
 * so it is applied for "en" alone.
 */
public class FontManager {

	public static void changeFonts(ViewGroup root, Activity act) {
		if (!config.getLanguage().equals("en")) {
			return;
		}
		Typeface tf = Typeface.createFromAsset(act.getAssets(), "fonts/LegacySansEFOP-Book.otf");
		setFont(root, tf);
	}

	private static void setFont(ViewGroup root, Typeface tf) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTypeface(tf);
			} else if (v instanceof ViewGroup) {
				setFont((ViewGroup) v, tf);
			}
		}
	}
}
