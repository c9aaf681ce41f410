/*
 * Robolectric tests of the splash and main screens. The splash starts MainFm after a delay, and
 * MainFm's first-run prompt opens the person form or the car form depending on what is stored.
 * Each of MainFm's buttons starts its screen, and back must be pressed twice to leave. storePerson
 * and storeCar write through DataRule before MainFm is built, so the screen sees that data when it
 * is created. ProfileFmTest reuses promptOk and openFromMain to reach ProfileFm the way a user
 * would.
 */
package com.raltanix.ferrariassist;

import android.app.Activity;
import android.content.Intent;

import com.raltanix.ferrariassist.data.CarInfo;
import com.raltanix.ferrariassist.data.DataRule;
import com.raltanix.ferrariassist.data.PersonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFmTest {

	/**
	 * Title "1" is displayed as "Mr". The codes equal what ProfileFm stores for the Guangdong and
	 * Shenzhen picks, so this record matches one typed into the form.
	 */
	static void storePerson() {
		PersonInfo p = new PersonInfo();
		p.title = "1";
		p.first_name = "Li";
		p.last_name = "Wei";
		p.mobile = "13800000000";
		p.nation = "1";
		p.province = "Guangdong";
		p.city = "Shenzhen";
		p.district = "Futian";
		p.addr = "1 Shennan Road";
		p.provinceCode = "440000";
		p.cityCode = "440300";
		new DataRule(RuntimeEnvironment.getApplication()).savePerson(p);
	}

	static void storeCar() {
		CarInfo c = new CarInfo();
		c.car_type = "Roadster";
		c.car_num = "YUE B12345";
		c.color = "RED";
		c.VIN = "ZFF12345678123456";
		new DataRule(RuntimeEnvironment.getApplication()).saveCar(c);
	}

	/**
	 * The store must lack a person or a car, or MainFm shows no prompt and ok() has no dialog to
	 * press. The returned intent carries the prompt's extras.
	 */
	static Intent promptOk() {
		MainFm main = Robolectric.buildActivity(MainFm.class).setup().get();
		ProfileFmTest.ok();
		return shadowOf(main).getNextStartedActivity();
	}

	/** The screen as MainFm's button opens it. */
	static <T extends Activity> T openFromMain(int buttonId, Class<T> screen) {
		MainFm main = Robolectric.buildActivity(MainFm.class).setup().get();
		main.findViewById(buttonId).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void launchShowsSplashThenOpensMainFm() throws Exception {
		LogoFm logo = Robolectric.buildActivity(LogoFm.class).setup().get();
		assertNull(shadowOf(logo).getNextStartedActivity());
		// Nothing may be started right after setup. The start to MainFm is expected within 3.5 s
		// of real waiting.
		Thread.sleep(3500);
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(MainFm.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void withoutPersonThePromptOpensThePersonForm() {
		Intent next = promptOk();
		assertEquals(ProfileFm.class.getName(), next.getComponent().getClassName());
		// Each default is the opposite of the expected value. So a missing extra fails the test
		// instead of passing by accident.
		assertTrue(next.getBooleanExtra("person_new", false));
		assertFalse(next.getBooleanExtra("car_new", true));
	}

	@Test
	public void withPersonAndNoCarThePromptOpensTheCarForm() {
		storePerson();
		Intent next = promptOk();
		assertEquals(ProfileFm.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("person_new", true));
		assertTrue(next.getBooleanExtra("car_new", false));
	}

	@Test
	public void eachButtonOpensItsScreen() {
		storePerson();
		storeCar();
		MainFm main = Robolectric.buildActivity(MainFm.class).setup().get();
		// With both a person and a car stored, MainFm shows no prompt.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		int[] buttons = {R.id.rescueBtn, R.id.historyBtn, R.id.helpBtn, R.id.profileBtn};
		Class<?>[] screens = {AssistFm.class, HistoryFm.class, HelpFm.class, ProfileFm.class};
		// getNextStartedActivity consumes each intent, so every click is checked against its own
		// screen.
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void backTwiceLeaves() {
		MainFm main = Robolectric.buildActivity(MainFm.class).setup().get();
		// The first back press only shows the exit toast. The second press finishes the activity.
		HelpFmTest.back(main);
		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.exit_prompt), ShadowToast.getTextOfLatestToast());
		HelpFmTest.back(main);
		assertTrue(main.isFinishing());
	}
}
