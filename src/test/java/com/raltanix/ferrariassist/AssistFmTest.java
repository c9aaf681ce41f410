/*
 * Drives AssistFm under Robolectric as a user would, opening it from MainFm's rescue button.
 * Before each test a RescueServer is started on port 0, and config.rescueServerUrl is pointed at
 * the port it reports, so posted forms can be read back from server.requests; the server is
 * stopped after each test. The tests cover the call confirmation, each check on the collect page,
 * and a send with a fix, without one and refused by the server.
 */
package com.raltanix.ferrariassist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltanix.ferrariassist.data.CallHistoryInfo;
import com.raltanix.ferrariassist.data.DataRule;
import com.raltanix.ferrariassist.data.OnlineHistoryInfo;
import com.raltanix.ferrariassist.data.PersonInfo;
import com.raltanix.ferrariassist.data.config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import rescueserver.RescueServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssistFmTest {
	private RescueServer server;

	@Before
	public void startServer() throws Exception {
		server = RescueServer.start(0);
		// The static URL is overwritten for each test, so the app posts to that test's own server.
		config.rescueServerUrl = "http://localhost:" + server.port() + "/rescue";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** AssistFm as MainFm's rescue button opens it, with the China line asked for. */
	private AssistFm openChinaCall() {
		AssistFm assist = MainFmTest.openFromMain(R.id.rescueBtn, AssistFm.class);
		assist.findViewById(R.id.callBtn).performClick();
		assist.findViewById(R.id.callChinaBtn).performClick();
		return assist;
	}

	@Test
	public void chinaCallIsAskedThenRecordedAndDialled() {
		AssistFm assist = openChinaCall();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Title and number come from the activity's resources, so the expected number must equal
		// the callchina_num string.
		assertEquals(assist.getString(R.string.msg_callChina), shadowOf(dialog).getTitle());
		assertEquals("4005550100", shadowOf(dialog).getMessage());
		// Before the dialog is answered nothing is recorded.
		assertTrue(new DataRule(assist).getCallHistoryInfos().isEmpty());

		ProfileFmTest.ok();
		List<CallHistoryInfo> calls = new DataRule(assist).getCallHistoryInfos();
		assertEquals(1, calls.size());
		assertEquals("4005550100", calls.get(0).call_num);
		assertEquals(assist.getString(R.string.assist_callChina), calls.get(0).call_place);
		// Only the shape of the date is checked, because its value comes from the clock.
		assertTrue(calls.get(0).call_date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		Intent dial = shadowOf(assist).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4005550100", dial.getDataString());
	}

	@Test
	public void cancelRecordsNothing() {
		AssistFm assist = openChinaCall();
		// Cancel has no listener in AssistFm.call, so neither a record nor a started activity may
		// follow.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ProfileFmTest.idle();
		assertTrue(new DataRule(assist).getCallHistoryInfos().isEmpty());
		assertNull(shadowOf(assist).getNextStartedActivity());
	}

	/**
	 * Sets a last known GPS location on the shadow LocationManager: latitude 22.54, longitude
	 * 114.06 and 30 m accuracy. The send test expects to find these values on the location page,
	 * with the accuracy shown as the radius 30.0m.
	 */
	private static void fix() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(22.54);
		l.setLongitude(114.06);
		l.setAccuracy(30f);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** AssistFm as MainFm's rescue button opens it, on its online request's collect page. */
	private static AssistFm openOnline() {
		AssistFm assist = MainFmTest.openFromMain(R.id.rescueBtn, AssistFm.class);
		// With no stored person this shows the noperson toast and stays on the menu.
		assist.findViewById(R.id.onlineBtn).performClick();
		return assist;
	}

	private static void select(AssistFm a, int spinnerId, int position) {
		((Spinner) a.findViewById(spinnerId)).setSelection(position);
	}

	/** Collects accident, flat tyre, towing and the first car, then shows the location page. */
	private static AssistFm toLocationPage() {
		AssistFm a = openOnline();
		((RadioButton) a.findViewById(R.id.accidentRB)).setChecked(true);
		// Spinner positions count the prompt at 0, so 3 is the third problem and 1 is the first
		// service and the first car.
		select(a, R.id.problemSpinner, 3);
		select(a, R.id.serviceSpinner, 1);
		select(a, R.id.carlistSpinner, 1);
		a.findViewById(R.id.collect_nextBtn).performClick();
		// The location page is read after this call, so any message posted to locHandler has to
		// have been handled by then.
		ProfileFmTest.idle();
		return a;
	}

	@Test
	public void requestIsSentWithTheLocationStoredAndListedByHistory() {
		MainFmTest.storePerson();
		MainFmTest.storeCar();
		fix();
		AssistFm a = toLocationPage();
		String shown = ((TextView) a.findViewById(R.id.locinfoText)).getText().toString();
		// The shown text is the assertion's message, so a failure prints what the page showed.
		assertTrue(shown, shown.contains("114.06") && shown.contains("22.54") && shown.contains("30.0m"));
		a.findViewById(R.id.loc_nextBtn).performClick();

		assertEquals(a.getString(R.string.alert_sendmsg_success), ShadowToast.getTextOfLatestToast());
		// onlineBtn is on the menu layout, so finding it shows that a successful send returned to
		// the menu.
		assertNotNull(a.findViewById(R.id.onlineBtn));
		Map<String, String> form = server.requests.get(0);
		assertEquals("13800000000", form.get("person_mobile"));
		assertEquals("Mr", form.get("person_sex"));
		assertEquals("Accident", form.get("rescue_reason"));
		assertEquals("Flat tyre", form.get("rescue_problem"));
		assertEquals("Towing", form.get("rescue_service"));
		assertEquals("YUE B12345", form.get("car_num"));
		// The latitude arrives as the String.valueOf text of the fix.
		assertEquals("22.54", form.get("latitude"));
		List<OnlineHistoryInfo> stored = new DataRule(a).getOnlineHistoryInfos();
		assertEquals(1, stored.size());
		assertEquals(114.06, stored.get(0).longitude, 0.001);

		// The stored request must also appear as one row in HistoryFm's online list.
		HistoryFm h = MainFmTest.openFromMain(R.id.historyBtn, HistoryFm.class);
		h.findViewById(R.id.onlineHistoryBtn).performClick();
		assertEquals(1, ((ListView) h.findViewById(R.id.history_list)).getAdapter().getCount());
	}

	@Test
	public void refusedRequestIsNotStoredAndCanBeSentAgain() {
		MainFmTest.storePerson();
		PersonInfo p = new DataRule(RuntimeEnvironment.getApplication()).getPersonInfo();
		// With an empty mobile the server is expected to refuse the request. The app must then
		// keep the location page and store nothing.
		p.mobile = "";
		new DataRule(RuntimeEnvironment.getApplication()).savePerson(p);
		MainFmTest.storeCar();
		fix();
		AssistFm a = toLocationPage();
		a.findViewById(R.id.loc_nextBtn).performClick();
		assertEquals(a.getString(R.string.alert_sendmsg_error), ShadowToast.getTextOfLatestToast());
		// Exactly one post reached the server, so the failure came from its answer and not from
		// the connection.
		assertEquals(1, server.requests.size());
		assertTrue(new DataRule(a).getOnlineHistoryInfos().isEmpty());
		// loc_nextBtn can still be found, so the location page stays open for another try.
		assertNotNull(a.findViewById(R.id.loc_nextBtn));
	}

	@Test
	public void withoutAFixNothingIsSent() {
		MainFmTest.storePerson();
		MainFmTest.storeCar();
		// fix() is not called here, so no location is available and locHandler writes the alert
		// text.
		AssistFm a = toLocationPage();
		assertEquals(a.getString(R.string.alert_postion), ((TextView) a.findViewById(R.id.locinfoText)).getText().toString());
		a.findViewById(R.id.loc_nextBtn).performClick();
		assertEquals(a.getString(R.string.alert_postion), ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.isEmpty());
		assertTrue(new DataRule(a).getOnlineHistoryInfos().isEmpty());
	}

	/**
	 * Presses next, expects the given alert as the latest toast and checks that the collect page
	 * is still showing.
	 */
	private static void expectCollectToast(AssistFm a, int alert) {
		a.findViewById(R.id.collect_nextBtn).performClick();
		assertEquals(a.getString(alert), ShadowToast.getTextOfLatestToast());
		assertNotNull(a.findViewById(R.id.collect_nextBtn));
	}

	@Test
	public void onlineRequestNeedsPersonCarAndChoices() {
		// No person is stored yet, so the first press only shows a toast. onlineRightBtn then
		// repeats the same path after each piece of data is stored.
		AssistFm a = openOnline();
		assertEquals(a.getString(R.string.profile_alert_noperson), ShadowToast.getTextOfLatestToast());
		MainFmTest.storePerson();
		a.findViewById(R.id.onlineRightBtn).performClick();
		assertEquals(a.getString(R.string.profile_alert_nocar), ShadowToast.getTextOfLatestToast());
		MainFmTest.storeCar();
		a.findViewById(R.id.onlineRightBtn).performClick();

		((RadioButton) a.findViewById(R.id.otherRB)).setChecked(true);
		// Each requirement is met in the order collect() checks them, which moves the alert on to
		// the next check.
		expectCollectToast(a, R.string.alert_input_other);
		((EditText) a.findViewById(R.id.otherEdit)).setText("Stuck in snow");
		expectCollectToast(a, R.string.alert_input_problem);
		select(a, R.id.problemSpinner, 1);
		expectCollectToast(a, R.string.alert_input_service);
		// Position 6 is the service list's last entry, the free-text choice, so it is refused
		// until serviceotherEdit has text.
		select(a, R.id.serviceSpinner, 6);
		expectCollectToast(a, R.string.alert_input_service);
		((EditText) a.findViewById(R.id.serviceotherEdit)).setText("Winch");
		expectCollectToast(a, R.string.alert_input_carlist);
		select(a, R.id.carlistSpinner, 1);
		a.findViewById(R.id.collect_nextBtn).performClick();
		// loc_nextBtn can be found only once the location page has replaced the collect page.
		assertNotNull(a.findViewById(R.id.loc_nextBtn));
	}
}
