package com.raltanix.ferrariassist;

import com.raltanix.ferrariassist.data.DataRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataRuleTest {

	@Test
	public void legalAgreementIsSavedUpdatedAndDeleted() {
		DataRule dr = new DataRule(RuntimeEnvironment.getApplication());
		assertFalse(dr.getLegalInfo());
		assertTrue(dr.saveLegalInfo(1));
		assertTrue(dr.getLegalInfo());
		assertTrue(dr.saveLegalInfo(0));
		assertFalse(dr.getLegalInfo());
		assertTrue(dr.saveLegalInfo(1));
		assertTrue(dr.deleteLegalInfo());
		assertFalse(dr.getLegalInfo());
	}
}
