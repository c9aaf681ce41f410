/*
 * Tests HelpFm's menu of four sections. Each section opens from its main or right-hand button,
 * shows text whose bold markup has become spans, and goes back to the menu by its own back button
 * or the back key. The back key on the menu finishes the activity.
 */
package com.raltanix.ferrariassist;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpFmTest {

	/** HelpFm as MainFm's help button opens it. */
	private static HelpFm open() {
		return MainFmTest.openFromMain(R.id.helpBtn, HelpFm.class);
	}

	static void back(Activity a) {
		// Sends a back key-down event straight to the activity's onKeyDown.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void eachSectionOpensWithItsFormattedTextAndReturnsToTheMenu() {
		HelpFm h = open();
		// Each row holds the main opener, the right-hand opener, the text view and the section's
		// back button. s[opener] picks index 0 or 1.
		int[][] sections = {
				{R.id.help_aBtn, R.id.help_aRightBtn, R.id.help_aText, R.id.help_a_backBtn},
				{R.id.help_bBtn, R.id.help_bRightBtn, R.id.help_bText, R.id.help_b_backBtn},
				{R.id.help_cBtn, R.id.help_cRightBtn, R.id.help_cText, R.id.help_c_backBtn},
				{R.id.help_endBtn, R.id.help_endRightBtn, R.id.help_endText, R.id.help_end_backBtn}};
		for (int[] s : sections) {
			for (int opener = 0; opener < 2; opener++) {
				h.findViewById(s[opener]).performClick();
				CharSequence text = ((TextView) h.findViewById(s[2])).getText();
				// No literal <b> and at least one StyleSpan show that the markup was turned into
				// formatting.
				assertFalse(text.toString().contains("<b>"));
				assertTrue(((Spanned) text).getSpans(0, text.length(), StyleSpan.class).length > 0);
				h.findViewById(s[3]).performClick();
				assertNotNull(h.findViewById(R.id.help_fm));
			}
		}
		back(h);
		assertTrue(h.isFinishing());
	}

	@Test
	public void backKeyFromASectionReturnsToTheMenu() {
		HelpFm h = open();
		h.findViewById(R.id.help_endBtn).performClick();
		back(h);
		assertNotNull(h.findViewById(R.id.help_fm));
		// The back key from a section must not finish the activity.
		assertFalse(h.isFinishing());
		h.findViewById(R.id.help_cRightBtn).performClick();
		back(h);
		assertNotNull(h.findViewById(R.id.help_fm));
		assertFalse(h.isFinishing());
	}
}
