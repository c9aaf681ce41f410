/*
 * Tests HistoryFm's lists of online requests and calls, using records saved through DataRule
 * beforehand. Helpers store fixed records, open HistoryFm from MainFm and draw list rows through
 * the adapter, sometimes into a view already used for another row, as a scrolling list would. The
 * tests cover newest-first order, opening a detail, deleting from a detail or a row after
 * confirming, redialling a call, and how names and addresses are written in English and Chinese.
 */
package com.raltanix.ferrariassist;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltanix.ferrariassist.data.CallHistoryInfo;
import com.raltanix.ferrariassist.data.DataRule;
import com.raltanix.ferrariassist.data.OnlineHistoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryFmTest {

	/**
	 * Saves and returns one complete online record. Only the date, province and city vary, so the
	 * other fields are the values the detail checks expect.
	 */
	static OnlineHistoryInfo request(String date, String province, String city) {
		OnlineHistoryInfo info = new OnlineHistoryInfo();
		info.online_date = date;
		info.rescue_reason = "Accident";
		info.rescue_problem = "Flat tyre";
		info.rescue_service = "Towing";
		info.person_sex = "Mr";
		info.person_firstname = "Li";
		info.person_lastname = "Wei";
		info.person_mobile = "13800000000";
		info.person_nation = "1";
		info.person_province = province;
		info.person_city = city;
		info.person_district = "Futian";
		info.person_addr = "1 Shennan Road";
		info.car_type = "FF";
		info.car_num = "YUE B12345";
		info.car_color = "RED";
		info.car_vin = "123456";
		info.radius = 25f;
		info.latitude = 22.5;
		info.longitude = 114.0;
		new DataRule(RuntimeEnvironment.getApplication()).saveOnlineHistory(info);
		return info;
	}

	/** HistoryFm as MainFm's history button opens it. */
	private static HistoryFm open() {
		return MainFmTest.openFromMain(R.id.historyBtn, HistoryFm.class);
	}

	private static String text(HistoryFm h, int id) {
		return ((TextView) h.findViewById(id)).getText().toString();
	}

	private static ListView list(HistoryFm h) {
		return (ListView) h.findViewById(R.id.history_list);
	}

	private static View row(HistoryFm h, int position) {
		// Passing null as the view makes the adapter draw the row from scratch.
		return list(h).getAdapter().getView(position, null, list(h));
	}

	private static HistoryFm onlineList() {
		// The second record has the later date and is saved last, so it is row 0 in the
		// newest-first list.
		request("2026-12-01 08:00:00", "Guangdong", "Shenzhen");
		request("2026-12-02 09:30:00", "Guangdong", "Guangzhou");
		HistoryFm h = open();
		h.findViewById(R.id.onlineHistoryBtn).performClick();
		return h;
	}

	@Test
	public void onlineRequestsAreListedNewestFirstAndOpenTheirDetail() {
		HistoryFm h = onlineList();
		assertEquals(2, list(h).getAdapter().getCount());
		assertEquals("2026-12-02 09:30:00", ((TextView) row(h, 0).findViewById(R.id.txtDate)).getText());
		// Clicking row 0 opens its detail. Each line is a resource label, a colon and the value;
		// the radius 25f shows as 25.0m.
		list(h).performItemClick(row(h, 0), 0, 0);
		assertEquals(h.getString(R.string.onlinehistory_dtl_date) + ":2026-12-02 09:30:00", text(h, R.id.sendmsg_dateText));
		assertEquals(h.getString(R.string.car_num) + ":YUE B12345", text(h, R.id.sendmsg_carnumText));
		assertEquals(h.getString(R.string.loc_range) + ":25.0m", text(h, R.id.sendmsg_rangeText));
	}

	@Test
	public void deleteFromTheDetailAsksFirst() {
		HistoryFm h = onlineList();
		list(h).performItemClick(row(h, 0), 0, 0);
		// The delete button only asks, so both records are still stored until OK is pressed.
		h.findViewById(R.id.onlinehistory_dtl_delBtn).performClick();
		assertEquals(2, new DataRule(h).getOnlineHistoryInfos().size());
		ProfileFmTest.ok();
		List<OnlineHistoryInfo> left = new DataRule(h).getOnlineHistoryInfos();
		assertEquals(1, left.size());
		assertEquals("2026-12-01 08:00:00", left.get(0).online_date);
		// The list itself was refreshed to a single row.
		assertEquals(1, list(h).getAdapter().getCount());
	}

	@Test
	public void deleteFromTheRowAsksFirst() {
		HistoryFm h = onlineList();
		// The second row drawn into the first row's view, as a scrolled list reuses it.
		View reused = list(h).getAdapter().getView(1, row(h, 0), list(h));
		// The reused view must show the second record's date, so getView has filled the old view
		// with the new row.
		assertEquals("2026-12-01 08:00:00", ((TextView) reused.findViewById(R.id.txtDate)).getText());
		// The delete icon of the reused view must act on the record now drawn in it, the older
		// one, which leaves only the newer record stored.
		reused.findViewById(R.id.imgDelete).performClick();
		assertEquals(2, new DataRule(h).getOnlineHistoryInfos().size());
		ProfileFmTest.ok();
		assertEquals("2026-12-02 09:30:00", new DataRule(h).getOnlineHistoryInfos().get(0).online_date);
		assertEquals(1, list(h).getAdapter().getCount());
	}

	/**
	 * Saves one call record with a fixed date.
	 */
	static void call(String place, String num) {
		CallHistoryInfo call = new CallHistoryInfo();
		call.call_date = "2026-12-01 08:00:00";
		call.call_place = place;
		call.call_num = num;
		new DataRule(RuntimeEnvironment.getApplication()).saveCallHistory(call);
	}

	private static HistoryFm callList() {
		// The China line is saved last and is expected at row 0.
		call("Rescue line Hong Kong", "+85255500100");
		call("Rescue line China", "4005550100");
		HistoryFm h = open();
		h.findViewById(R.id.callHistoryBtn).performClick();
		return h;
	}

	@Test
	public void callRecordRedialsAfterAsking() {
		HistoryFm h = callList();
		assertEquals("Rescue line China", ((TextView) row(h, 0).findViewById(R.id.txtName)).getText());
		// A redial asks first as well. After OK a third record is added and the dial intent
		// starts.
		row(h, 0).findViewById(R.id.imgCall).performClick();
		assertEquals("4005550100", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(2, new DataRule(h).getCallHistoryInfos().size());
		ProfileFmTest.ok();
		assertEquals(3, new DataRule(h).getCallHistoryInfos().size());
		Intent dial = shadowOf(h).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4005550100", dial.getDataString());
	}

	@Test
	public void callRecordDeleteAsksFirst() {
		HistoryFm h = callList();
		// Row 1 is drawn into row 0's view, as in the online delete test.
		View reused = list(h).getAdapter().getView(1, row(h, 0), list(h));
		assertEquals("Rescue line Hong Kong", ((TextView) reused.findViewById(R.id.txtName)).getText());
		reused.findViewById(R.id.imgDelete).performClick();
		assertEquals(2, new DataRule(h).getCallHistoryInfos().size());
		ProfileFmTest.ok();
		assertEquals("Rescue line China", new DataRule(h).getCallHistoryInfos().get(0).call_place);
		assertEquals(1, list(h).getAdapter().getCount());
	}

	@Test
	public void detailLeavesOutTheCityOfAMunicipalityOnly() {
		HistoryFm h = open();
		h.setOnlineHistoryDetail(request("2026-12-01 08:00:00", "Shanghai", "Shanghai"));
		assertEquals("Address: China, Shanghai, Futian, 1 Shennan Road", text(h, R.id.sendmsg_addrText));
		h.setOnlineHistoryDetail(request("2026-12-01 08:00:00", "Guangdong", "Shenzhen"));
		assertEquals("Address: China, Guangdong, Shenzhen, Futian, 1 Shennan Road", text(h, R.id.sendmsg_addrText));
		assertEquals("Name: Mr Li Wei", text(h, R.id.sendmsg_nameText));
		assertNotNull(h.findViewById(R.id.onlinehistory_dtl_delBtn));
	}

	@Test
	@Config(qualifiers = "zh")
	public void detailPutsTheFamilyNameFirstInChinese() {
		HistoryFm h = open();
		h.setOnlineHistoryDetail(request("2026-12-01 08:00:00", "上海市", "上海市"));
		assertEquals(h.getString(R.string.person_name) + ": Wei Li Mr", text(h, R.id.sendmsg_nameText));
		assertEquals(h.getString(R.string.person_addr) + ": " + h.getString(R.string.person_china) + ", 上海市, Futian, 1 Shennan Road",
				text(h, R.id.sendmsg_addrText));
	}
}
