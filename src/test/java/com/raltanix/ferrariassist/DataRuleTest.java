/*
 * Tests DataRule's storage directly under Robolectric. One test runs the legal agreement flag
 * through save, change and delete. The other checks that saving a call or online record read back
 * from storage replaces that record instead of adding a new one.
 */
package com.raltanix.ferrariassist;

import com.raltanix.ferrariassist.data.CallHistoryInfo;
import com.raltanix.ferrariassist.data.DataRule;
import com.raltanix.ferrariassist.data.OnlineHistoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataRuleTest {

	@Test
	public void legalAgreementIsSavedUpdatedAndDeleted() {
		DataRule dr = new DataRule(RuntimeEnvironment.getApplication());
		// Before anything is saved the flag reads false. Saving 1 reads back true and saving 0
		// reads back false.
		assertFalse(dr.getLegalInfo());
		assertTrue(dr.saveLegalInfo(1));
		assertTrue(dr.getLegalInfo());
		assertTrue(dr.saveLegalInfo(0));
		assertFalse(dr.getLegalInfo());
		assertTrue(dr.saveLegalInfo(1));
		assertTrue(dr.deleteLegalInfo());
		assertFalse(dr.getLegalInfo());
	}

	@Test
	public void savedHistoryRecordsAreUpdatedInPlace() {
		DataRule dr = new DataRule(RuntimeEnvironment.getApplication());
		HistoryFmTest.call("Rescue line China", "4005550100");
		CallHistoryInfo call = dr.getCallHistoryInfos().get(0);
		call.call_date = "2026-12-02 10:00:00";
		assertTrue(dr.saveCallHistory(call));
		// Saving the record that was read back leaves one record, not two.
		assertEquals(1, dr.getCallHistoryInfos().size());
		assertEquals("2026-12-02 10:00:00", dr.getCallHistoryInfos().get(0).call_date);

		HistoryFmTest.request("2026-12-01 08:00:00", "Guangdong", "Shenzhen");
		OnlineHistoryInfo info = dr.getOnlineHistoryInfos().get(0);
		info.online_date = "2026-12-02 10:00:00";
		info.car_num = "YUE B54321";
		assertTrue(dr.saveOnlineHistory(info));
		OnlineHistoryInfo stored = dr.getOnlineHistoryInfos().get(0);
		assertEquals("2026-12-02 10:00:00", stored.online_date);
		// Fields that were not changed read back as request() stored them, so the update keeps the
		// whole record.
		assertEquals("1 Shennan Road", stored.person_addr);
		assertEquals("FF", stored.car_type);
		assertEquals("YUE B54321", stored.car_num);
		assertEquals("RED", stored.car_color);
		assertEquals("123456", stored.car_vin);
	}
}
