/*
 * Robolectric tests of ProfileFm's person and car forms: storing, field checks, the legal step,
 * confirm dialogs on back and delete, prefilled edits and locale-dependent display. ProfileFm is
 * reached either through MainFm's prompt or through MainFm's profile button. Through the prompt,
 * the form shown depends on whether MainFmTest.storePerson ran first. Small helpers drive the
 * widgets and drain the main looper so that posted work has run before assertions. Results are
 * read back through a new DataRule, so assertions see what was persisted, not just what the screen
 * shows.
 */
package com.raltanix.ferrariassist;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.raltanix.ferrariassist.data.CarInfo;
import com.raltanix.ferrariassist.data.DataRule;
import com.raltanix.ferrariassist.data.PersonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileFmTest {

	/**
	 * Runs everything queued on the main looper. Spinner selection callbacks and dialog button
	 * actions may be posted, and an assertion made before this runs could see the old state.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void ok() {
		// Assumes a dialog is showing. With none, getLatestAlertDialog returns null and this call
		// throws.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** ProfileFm as MainFm's first-run prompt opens it. */
	private static ProfileFm fromPrompt() {
		ProfileFm p = Robolectric.buildActivity(ProfileFm.class, MainFmTest.promptOk()).setup().get();
		idle();
		return p;
	}

	/** ProfileFm as MainFm's profile button opens it. */
	private static ProfileFm fromProfileButton() {
		ProfileFm p = MainFmTest.openFromMain(R.id.profileBtn, ProfileFm.class);
		idle();
		return p;
	}

	private static void type(ProfileFm p, int id, String text) {
		((EditText) p.findViewById(id)).setText(text);
	}

	private static String text(ProfileFm p, int id) {
		return ((TextView) p.findViewById(id)).getText().toString();
	}

	/**
	 * Idling after each pick lets the province choice be handled before fillPerson picks a city by
	 * index in the list that follows it.
	 */
	private static void select(ProfileFm p, int id, int position) {
		((Spinner) p.findViewById(id)).setSelection(position);
		idle();
	}

	/** Fills the person form with Guangdong (19th province) and Shenzhen (its 2nd city). */
	private static void fillPerson(ProfileFm p) {
		type(p, R.id.firstNameEdit, "Li");
		type(p, R.id.lastNameEdit, "Wei");
		type(p, R.id.mobile1Edit, "13800000000");
		// personChecks shows position 0 on either spinner is rejected, so real entries start at 1.
		select(p, R.id.provinceSpinner, 19);
		select(p, R.id.citySpinner, 2);
		type(p, R.id.districtEdit, "Futian");
		type(p, R.id.addrEdit, "1 Shennan Road");
	}

	private static void save(ProfileFm p) {
		p.findViewById(R.id.personsaveBtn).performClick();
		idle();
	}

	@Test
	public void newPersonAcceptedIsStoredAndShown() {
		ProfileFm p = fromPrompt();
		fillPerson(p);
		save(p);
		((RadioButton) p.findViewById(R.id.legal_acceptRB)).setChecked(true);
		p.findViewById(R.id.legal_OKBtn).performClick();

		PersonInfo stored = new DataRule(p).getPersonInfo();
		assertEquals("Li", stored.first_name);
		assertEquals("Guangdong", stored.province);
		assertEquals("440000", stored.provinceCode);
		assertEquals("Shenzhen", stored.city);
		assertEquals("440300", stored.cityCode);
		// The name is shown as title, first name, last name. Under "zh" the order becomes last
		// name, first name, title.
		assertEquals("Mr Li Wei", text(p, R.id.profile_name_contentText));
		assertEquals("Shenzhen", text(p, R.id.profile_cityText));
		// The street line joins the district and the address with a comma.
		assertEquals("Futian, 1 Shennan Road", text(p, R.id.profile_streetText));
	}

	@Test
	public void rejectedLegalAsksThenReopensTheFormWithTheInput() {
		ProfileFm p = fromPrompt();
		fillPerson(p);
		save(p);
		((RadioButton) p.findViewById(R.id.legal_rejectRB)).setChecked(true);
		p.findViewById(R.id.legal_OKBtn).performClick();
		assertEquals(p.getString(R.string.legal_alert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ok();

		// Rejection stores nothing, yet every typed field and both spinner picks come back in the
		// reopened form.
		assertNull(new DataRule(p).getPersonInfo());
		assertEquals("Li", text(p, R.id.firstNameEdit));
		assertEquals("13800000000", text(p, R.id.mobile1Edit));
		assertEquals("Guangdong", ((Spinner) p.findViewById(R.id.provinceSpinner)).getSelectedItem());
		assertEquals("Shenzhen", ((Spinner) p.findViewById(R.id.citySpinner)).getSelectedItem());
	}

	@Test
	public void editIsPrefilledWithProvinceAndCityPreselected() {
		MainFmTest.storePerson();
		ProfileFm p = fromProfileButton();
		p.findViewById(R.id.personBtn).performClick();
		assertEquals("Mr Li Wei", text(p, R.id.profile_name_contentText));
		// personBtn shows the stored person; the edit button then fills the form from that record.
		p.findViewById(R.id.personEditBtn).performClick();
		idle();
		assertEquals("Li", text(p, R.id.firstNameEdit));
		assertEquals("Wei", text(p, R.id.lastNameEdit));
		assertEquals("1 Shennan Road", text(p, R.id.addrEdit));
		assertEquals("Guangdong", ((Spinner) p.findViewById(R.id.provinceSpinner)).getSelectedItem());
		assertEquals("Shenzhen", ((Spinner) p.findViewById(R.id.citySpinner)).getSelectedItem());
	}

	@Test
	public void deletingThePersonAsksFirst() {
		MainFmTest.storePerson();
		ProfileFm p = fromProfileButton();
		p.findViewById(R.id.personBtn).performClick();
		p.findViewById(R.id.personDelBtn).performClick();
		// The delete button only asks. The record survives until the dialog's positive button is
		// pressed.
		assertNotNull(new DataRule(p).getPersonInfo());
		ok();
		assertNull(new DataRule(p).getPersonInfo());
		// After deletion, the person tab is still on screen.
		assertNotNull(p.findViewById(R.id.personBtn));
	}

	@Test
	public void backFromTheFormAsksFirst() {
		ProfileFm p = fromPrompt();
		HelpFmTest.back(p);
		assertEquals(p.getString(R.string.alert_save_person), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// While the dialog is up, the form stays; after confirming, the screen returns to the tab
		// holding personBtn.
		assertNotNull(p.findViewById(R.id.personsaveBtn));
		ok();
		assertNotNull(p.findViewById(R.id.personBtn));
	}

	@Test
	public void carsNeedAPerson() {
		// Nothing is stored here, so opening the car tab asks for a person first. Confirming leads
		// to the person form.
		ProfileFm p = fromProfileButton();
		p.findViewById(R.id.carBtn).performClick();
		assertEquals(p.getString(R.string.alert_personfirst), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ok();
		assertNotNull(p.findViewById(R.id.personsaveBtn));
	}

	@Test
	public void newCarIsStoredAndListed() {
		MainFmTest.storePerson();
		ProfileFm p = fromPrompt();
		// Lowercase input is upper-cased. The VIN field already shows upper case before saving,
		// and the plate is stored upper-cased.
		type(p, R.id.carnumEdit, "yue b12345");
		type(p, R.id.colorEdit, "red");
		type(p, R.id.vinEdit, "zff12345678123456");
		assertEquals("ZFF12345678123456", text(p, R.id.vinEdit));
		p.findViewById(R.id.carsaveBtn).performClick();
		idle();

		List<CarInfo> cars = new DataRule(p).getCarInfos();
		assertEquals(1, cars.size());
		// No type was picked, so the spinner's default entry is stored.
		assertEquals("458 Italia", cars.get(0).car_type);
		assertEquals("YUE B12345", cars.get(0).car_num);
		assertEquals("ZFF12345678123456", cars.get(0).VIN);
		ListView list = (ListView) p.findViewById(R.id.car_list);
		assertEquals(1, list.getAdapter().getCount());
	}

	/**
	 * Opens the car tab and builds the view for list position 0 without a view to reuse.
	 */
	private static View carRow(ProfileFm p) {
		p.findViewById(R.id.carBtn).performClick();
		idle();
		ListView list = (ListView) p.findViewById(R.id.car_list);
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void editedCarUpdatesTheSameRecord() {
		MainFmTest.storePerson();
		MainFmTest.storeCar();
		ProfileFm p = fromProfileButton();
		// The id is kept so the test can show the save updated the record rather than adding one.
		int id = new DataRule(p).getCarInfos().get(0).id;
		carRow(p).findViewById(R.id.imgEdit).performClick();
		assertEquals("YUE B12345", text(p, R.id.carnumEdit));
		type(p, R.id.carnumEdit, "YUE B54321");
		// Type position 6 is stored as "FF". The colour and VIN are not retyped and keep their
		// stored values.
		select(p, R.id.cartypeSpinner, 6);
		p.findViewById(R.id.carsaveBtn).performClick();

		List<CarInfo> cars = new DataRule(p).getCarInfos();
		assertEquals(1, cars.size());
		assertEquals(id, cars.get(0).id);
		assertEquals("FF", cars.get(0).car_type);
		assertEquals("YUE B54321", cars.get(0).car_num);
		assertEquals("RED", cars.get(0).color);
		assertEquals("ZFF12345678123456", cars.get(0).VIN);
	}

	@Test
	public void backFromACarEditAsksThenANewCarIsAdded() {
		MainFmTest.storePerson();
		MainFmTest.storeCar();
		ProfileFm p = fromProfileButton();
		carRow(p).findViewById(R.id.imgEdit).performClick();
		// Back during an edit asks with alert_save_car. The new car then saved is a second record,
		// so the abandoned edit wrote nothing over the first.
		HelpFmTest.back(p);
		assertEquals(p.getString(R.string.alert_save_car), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ok();
		p.findViewById(R.id.carNewBtn).performClick();
		type(p, R.id.carnumEdit, "YUE B54321");
		type(p, R.id.colorEdit, "BLUE");
		type(p, R.id.vinEdit, "123456");
		p.findViewById(R.id.carsaveBtn).performClick();
		assertEquals(2, new DataRule(p).getCarInfos().size());
	}

	@Test
	public void deletingACarAsksFirst() {
		MainFmTest.storePerson();
		MainFmTest.storeCar();
		MainFmTest.storeCar();
		ProfileFm p = fromProfileButton();
		// The two stored cars are identical, so only the ids show which one was removed.
		int first = new DataRule(p).getCarInfos().get(0).id;
		View row = carRow(p);
		ListView list = (ListView) p.findViewById(R.id.car_list);
		// The second row drawn into the first row's view, as a scrolled list reuses it.
		list.getAdapter().getView(1, row, list).findViewById(R.id.imgDelete).performClick();
		assertEquals(2, new DataRule(p).getCarInfos().size());
		ok();
		// The first id survives. So the delete acted on position 1, which was bound into the
		// reused view, not on position 0, which first filled it.
		assertEquals(first, new DataRule(p).getCarInfos().get(0).id);
		assertEquals(1, ((ListView) p.findViewById(R.id.car_list)).getAdapter().getCount());
	}

	/**
	 * A rejected save shows the alert as a toast and leaves the form open.
	 */
	private static void expectPersonToast(ProfileFm p, int alert) {
		save(p);
		assertEquals(p.getString(alert), ShadowToast.getTextOfLatestToast());
		assertNotNull(p.findViewById(R.id.personsaveBtn));
	}

	@Test
	public void personChecks() {
		// Each step breaks one field and then restores it, so every toast traces to a single
		// check. A blank name ("" or " ") is rejected, and a 10-digit mobile is rejected where the
		// 11-digit one passes. With the final good values, the save reaches the legal step.
		ProfileFm p = fromPrompt();
		fillPerson(p);
		type(p, R.id.firstNameEdit, " ");
		expectPersonToast(p, R.string.alert_input_name);
		type(p, R.id.firstNameEdit, "Li");
		type(p, R.id.lastNameEdit, "");
		expectPersonToast(p, R.string.alert_input_name);
		type(p, R.id.lastNameEdit, "Wei");
		type(p, R.id.mobile1Edit, "1380000000");
		expectPersonToast(p, R.string.alert_input_mobileChina);
		type(p, R.id.mobile1Edit, "13800000000");
		select(p, R.id.citySpinner, 0);
		expectPersonToast(p, R.string.alert_input_city);
		select(p, R.id.provinceSpinner, 0);
		expectPersonToast(p, R.string.alert_input_province);
		select(p, R.id.provinceSpinner, 1);
		select(p, R.id.citySpinner, 1);
		type(p, R.id.addrEdit, "  ");
		expectPersonToast(p, R.string.alert_input_addr);
		type(p, R.id.addrEdit, "1 Chang'an Avenue");
		save(p);
		assertNotNull(p.findViewById(R.id.legal_OKBtn));
	}

	private static void expectCarToast(ProfileFm p, String vin, int alert) {
		type(p, R.id.vinEdit, vin);
		p.findViewById(R.id.carsaveBtn).performClick();
		assertEquals(p.getString(alert), ShadowToast.getTextOfLatestToast());
		// Each rejected save must leave the car store empty.
		assertTrue(new DataRule(p).getCarInfos().isEmpty());
	}

	@Test
	public void carChecksAndTheVinRule() {
		MainFmTest.storePerson();
		ProfileFm p = fromPrompt();
		type(p, R.id.colorEdit, "RED");
		// The plate is still empty here, so the plate check fires even though the VIN is valid.
		expectCarToast(p, "123456", R.string.alert_input_carnum);
		type(p, R.id.carnumEdit, "YUE B12345");
		type(p, R.id.colorEdit, " ");
		expectCarToast(p, "123456", R.string.alert_input_carcolor);
		type(p, R.id.colorEdit, "RED");
		expectCarToast(p, "1234567", R.string.alert_input_carvin);
		expectCarToast(p, "ZFF123456781234X6", R.string.alert_input_numeric);
		expectCarToast(p, "12345A", R.string.alert_input_numeric);
		type(p, R.id.vinEdit, "123456");
		p.findViewById(R.id.carsaveBtn).performClick();
		assertEquals("123456", new DataRule(p).getCarInfos().get(0).VIN);
	}

	@Test
	public void municipalityIsShownWithoutACityRow() {
		PersonInfo beijing = new PersonInfo();
		beijing.title = "0";
		beijing.first_name = "Hua";
		beijing.last_name = "Zhang";
		beijing.mobile = "13900000000";
		beijing.nation = "1";
		beijing.province = "Beijing";
		beijing.city = "Beijing";
		beijing.district = "Dongcheng";
		beijing.addr = "1 Chang'an Avenue";
		ProfileFm p = fromProfileButton();
		// The record is shown directly without being stored. Title "0" is displayed as "Ms".
		p.setPersonDisplayFm(beijing);
		assertEquals("Beijing", text(p, R.id.profile_provinceText));
		// When province and city are the same, the city row is hidden and only the province line
		// shows.
		assertEquals(View.GONE, p.findViewById(R.id.profile_cityText).getVisibility());
		assertEquals("Ms Hua Zhang", text(p, R.id.profile_name_contentText));
	}

	@Test
	@Config(qualifiers = "zh")
	public void chineseNamesPutTheFamilyNameFirst() {
		MainFmTest.storePerson();
		ProfileFm p = fromProfileButton();
		p.findViewById(R.id.personBtn).performClick();
		assertEquals("Wei Li Mr", text(p, R.id.profile_name_contentText));
		p.findViewById(R.id.personEditBtn).performClick();
		idle();
		// Under "zh", the first field is labelled for the last name and holds "Wei". The spinners
		// show localised names, yet the stored English province still selects the matching
		// entries.
		assertEquals(p.getString(R.string.person_lastname), text(p, R.id.firstNameText));
		assertEquals("Wei", text(p, R.id.firstNameEdit));
		assertEquals("广东省", ((Spinner) p.findViewById(R.id.provinceSpinner)).getSelectedItem());
		assertEquals("深圳市", ((Spinner) p.findViewById(R.id.citySpinner)).getSelectedItem());
	}
}
