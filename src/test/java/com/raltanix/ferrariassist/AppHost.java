/*
 * Runs the app the way a phone's launcher would. It builds LogoFm, waits, builds MainFm from the
 * intent that LogoFm started, and prints each visible text and any dialog that is showing. Nothing
 * is asserted; the printed output is the result.
 */
package com.raltanix.ferrariassist;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host: starts the launcher activity as a phone's launcher would, lets the splash pass,
 * follows into MainFm and prints what it shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		LogoFm logo = Robolectric.buildActivity(LogoFm.class).setup().get();
		Thread.sleep(3500);
		// next is MainFm's intent only if LogoFm has started it by the end of the wait.
		Intent next = shadowOf(logo).getNextStartedActivity();
		MainFm main = Robolectric.buildActivity(MainFm.class, next).setup().get();
		System.out.println("== " + main.getClass().getSimpleName());
		print(main.getWindow().getDecorView());
		// Only the latest dialog is checked, and only while it is showing. Both of its buttons are
		// expected to exist.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog: " + shadowOf(dialog).getTitle());
			System.out.println(shadowOf(dialog).getMessage());
			System.out.println("[" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "] ["
					+ dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
		}
	}

	private static void print(View v) {
		// An invisible or gone view is skipped along with all of its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are text views, so their labels print too. Empty text views print nothing and
		// are not descended into.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
