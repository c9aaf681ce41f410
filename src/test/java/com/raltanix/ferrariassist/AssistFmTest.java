package com.raltanix.ferrariassist;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.raltanix.ferrariassist.data.CallHistoryInfo;
import com.raltanix.ferrariassist.data.DataRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssistFmTest {

	private AssistFm openChinaCall() {
		AssistFm assist = Robolectric.buildActivity(AssistFm.class).setup().get();
		assist.findViewById(R.id.callBtn).performClick();
		assist.findViewById(R.id.callChinaBtn).performClick();
		return assist;
	}

	@Test
	public void chinaCallIsAskedThenRecordedAndDialled() {
		AssistFm assist = openChinaCall();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(assist.getString(R.string.msg_callChina), shadowOf(dialog).getTitle());
		assertEquals("4005550100", shadowOf(dialog).getMessage());
		assertTrue(new DataRule(assist).getCallHistoryInfos().isEmpty());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<CallHistoryInfo> calls = new DataRule(assist).getCallHistoryInfos();
		assertEquals(1, calls.size());
		assertEquals("4005550100", calls.get(0).call_num);
		assertEquals(assist.getString(R.string.assist_callChina), calls.get(0).call_place);
		assertTrue(calls.get(0).call_date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		Intent dial = shadowOf(assist).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4005550100", dial.getDataString());
	}

	@Test
	public void cancelRecordsNothing() {
		AssistFm assist = openChinaCall();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new DataRule(assist).getCallHistoryInfos().isEmpty());
		assertNull(shadowOf(assist).getNextStartedActivity());
	}
}
