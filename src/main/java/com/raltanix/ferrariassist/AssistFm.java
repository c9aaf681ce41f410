/*
 * Runs the rescue screen's pages in one activity: a menu, a list of rescue lines to dial, and the
 * online request's collect and location pages. onClick routes every button, and setPage records
 * the current page so that onKeyDown can step back one page. An online request runs in order: the
 * stored person and cars are loaded, collect() checks and keeps the choices, the location page
 * starts the application's location client and locHandler shows each result, and send() posts the
 * form to config.rescueServerUrl. The request is added to the online history only on HTTP 200, and
 * a dialled line is recorded in the call history after its dialog is confirmed.
 */
package com.raltanix.ferrariassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.raltanix.ferrariassist.data.CallHistoryInfo;
import com.raltanix.ferrariassist.data.CarInfo;
import com.raltanix.ferrariassist.data.DataRule;
import com.raltanix.ferrariassist.data.HttpReqTask;
import com.raltanix.ferrariassist.data.OnlineHistoryInfo;
import com.raltanix.ferrariassist.data.PersonInfo;
import com.raltanix.ferrariassist.data.config;
import com.raltanix.ferrariassist.ui.FontManager;
import com.raltanix.ferrariassist.ui.MySpinnerAdapter;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Rescue screen: the menu, the call page and the online request's collect and location pages live
 * in this activity and are swapped with setContentView. The in* flags record which page shows,
 * for onKeyDown.
 */
public class AssistFm extends Activity implements View.OnClickListener {
	/**
	 * Each page setter calls setPage with a single true, so once the menu is built exactly one
	 * flag is set. onKeyDown reads them, and locHandler acts only while inLoc is set.
	 */
	boolean inAssist = false;
	boolean inCall = false;
	boolean inCollect = false;
	boolean inLoc = false;
	/**
	 * person and carList are read again from DataRule each time the online button is pressed.
	 * setCollectFm and collect() need carList, and send() needs person.
	 */
	PersonInfo person;
	List<CarInfo> carList;
	/** The collect page's choices, sent with the location. */
	String reason, problem, service;
	/**
	 * The car picked on the collect page: spinner position p is carList.get(p - 1), because
	 * position 0 holds the prompt.
	 */
	CarInfo car;

	/**
	 * The location client posts 1 for each fix and 500 when there is none. Messages queued before
	 * the location page was left are dropped.
	 */
	private Handler locHandler = new Handler() {
		public void handleMessage(Message msg) {
			// locinfoText is looked up in whatever layout is current, so this check keeps late
			// messages from acting once the location page has been left.
			if (!inLoc) {
				return;
			}
			TextView locinfoText = (TextView) findViewById(R.id.locinfoText);
			// The fix is read from the application, not from the message. A message of 1 with no
			// stored fix is therefore shown as no position.
			BDLocation loc = MapApplication.getInstance().newLocation;
			if (msg.what == 500 || loc == null) {
				locinfoText.setText(getString(R.string.alert_postion));
				showMessage(R.string.alert_postion);
			} else {
				// Example: a fix at latitude 22.54, longitude 114.06 with radius 30 shows three
				// lines, the last ending in 30.0m because the radius is a float.
				locinfoText.setText(getString(R.string.loc_long) + ":" + loc.getLongitude() + "\n"
						+ getString(R.string.loc_lat) + ":" + loc.getLatitude() + "\n"
						+ getString(R.string.loc_range) + ":" + loc.getRadius() + "m");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity always opens on the menu page.
		setAssistFm();
	}

	/**
	 * Also used to return to the menu from the call list, from the collect page and after a
	 * successful send. Each setContentView inflates new views, so every listener has to be set
	 * again.
	 */
	public void setAssistFm() {
		setContentView(R.layout.assist_fm);
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.callBtn).setOnClickListener(this);
		findViewById(R.id.callRightBtn).setOnClickListener(this);
		findViewById(R.id.onlineBtn).setOnClickListener(this);
		findViewById(R.id.onlineRightBtn).setOnClickListener(this);
		// Fonts are changed after setContentView, because changeFonts walks the views that are
		// current.
		FontManager.changeFonts((RelativeLayout) findViewById(R.id.assist_fm), AssistFm.this);
		setPage(true, false, false, false);
	}

	/**
	 * Called last by each page setter, after its layout and listeners are in place.
	 */
	private void setPage(boolean assist, boolean call, boolean collect, boolean loc) {
		inAssist = assist;
		inCall = call;
		inCollect = collect;
		inLoc = loc;
	}

	/**
	 * The China and Hong Kong buttons each pass their own title, place and number strings to
	 * call().
	 */
	public void setCallListFm() {
		setContentView(R.layout.call_list_fm);
		findViewById(R.id.calllist_backBtn).setOnClickListener(this);
		findViewById(R.id.callChinaBtn).setOnClickListener(this);
		findViewById(R.id.callHKBtn).setOnClickListener(this);
		FontManager.changeFonts((RelativeLayout) findViewById(R.id.call_list_fm), AssistFm.this);
		setPage(false, true, false, false);
	}

	/** The choices start at the prompt, at position 0. */
	private void setChoices(int spinnerId, List<String> items) {
		// The prompt goes first so that items[i] sits at position i + 1. Example: three problems
		// give four entries, with the first problem at position 1, which is why collect() refuses
		// positions of 0 or less.
		List<String> names = new ArrayList<String>();
		names.add(getString(R.string.prompt_choose));
		names.addAll(items);
		((Spinner) findViewById(spinnerId)).setAdapter(new MySpinnerAdapter(this, R.layout.spinner_p_item, names));
	}

	/**
	 * Rebuilding the layout discards earlier choices, so going back from the location page shows a
	 * blank collect page.
	 */
	public void setCollectFm() {
		setContentView(R.layout.collect_fm);
		findViewById(R.id.collect_backBtn).setOnClickListener(this);
		findViewById(R.id.collect_nextBtn).setOnClickListener(this);
		setChoices(R.id.problemSpinner, Arrays.asList(getResources().getStringArray(R.array.problems)));
		setChoices(R.id.serviceSpinner, Arrays.asList(getResources().getStringArray(R.array.services)));
		// Cars are listed in carList order as type and plate, so a position minus one indexes
		// carList directly.
		List<String> cars = new ArrayList<String>();
		for (CarInfo c : carList) {
			cars.add(c.car_type + " " + c.car_num);
		}
		setChoices(R.id.carlistSpinner, cars);
		FontManager.changeFonts((RelativeLayout) findViewById(R.id.collect_fm), AssistFm.this);
		setPage(false, false, true, false);
	}

	/**
	 * Reads an edit text on the current page as a plain string.
	 */
	private String text(int editId) {
		return ((EditText) findViewById(editId)).getText().toString();
	}

	/**
	 * Checks the collect page's choices in order, says the first that is missing, and otherwise
	 * keeps them for the request.
	 */
	private boolean collect() {
		// getCheckedRadioButtonId gives -1 when no button is checked. Such a reason is neither
		// other nor accident, so it is stored as the collect_problem string.
		int reasonId = ((RadioGroup) findViewById(R.id.collect_RG)).getCheckedRadioButtonId();
		Spinner problemSpinner = (Spinner) findViewById(R.id.problemSpinner);
		int problemPos = problemSpinner.getSelectedItemPosition();
		Spinner serviceSpinner = (Spinner) findViewById(R.id.serviceSpinner);
		int servicePos = serviceSpinner.getSelectedItemPosition();
		int carPos = ((Spinner) findViewById(R.id.carlistSpinner)).getSelectedItemPosition();
		// The last service entry is the free-text choice, and it needs text in serviceotherEdit
		// before it is accepted.
		boolean serviceOther = servicePos == serviceSpinner.getCount() - 1;
		// The checks run in page order and only the first failure is reported. A reason made only
		// of spaces counts as missing.
		if (reasonId == R.id.otherRB && text(R.id.otherEdit).trim().equals("")) {
			showMessage(R.string.alert_input_other);
		} else if (problemPos <= 0) {
			showMessage(R.string.alert_input_problem);
		} else if (servicePos <= 0 || (serviceOther && text(R.id.serviceotherEdit).trim().equals(""))) {
			showMessage(R.string.alert_input_service);
		} else if (carPos <= 0) {
			showMessage(R.string.alert_input_carlist);
		} else {
			// The fields are written only once every check has passed, so a failed check leaves
			// the earlier values as they were.
			reason = reasonId == R.id.otherRB ? text(R.id.otherEdit)
					: getString(reasonId == R.id.accidentRB ? R.string.collect_accident : R.string.collect_problem);
			problem = problemSpinner.getSelectedItem().toString();
			// The typed service text is stored as entered, without the trim that the check
			// applies.
			service = serviceOther ? text(R.id.serviceotherEdit) : serviceSpinner.getSelectedItem().toString();
			car = carList.get(carPos - 1);
			return true;
		}
		return false;
	}

	/** Shows the phone's location, asking the location client for it. */
	public void setLocFm() {
		// Showing the page starts the location client with locHandler. Each fix or failure then
		// arrives as a message.
		setContentView(R.layout.loc_fm);
		findViewById(R.id.loc_backBtn).setOnClickListener(this);
		findViewById(R.id.locBtn).setOnClickListener(this);
		findViewById(R.id.loc_nextBtn).setOnClickListener(this);
		FontManager.changeFonts((RelativeLayout) findViewById(R.id.loc_fm), AssistFm.this);
		// The flags are set before the client starts, so a message that arrives at once already
		// finds inLoc true.
		setPage(false, false, false, true);
		MapApplication.getInstance().initStartBaiDuMap(locHandler, 1);
	}

	/**
	 * clearBaiDuMap is called before the collect page is rebuilt. send() makes the same call
	 * before it returns to the menu.
	 */
	private void leaveLocFm() {
		MapApplication.getInstance().clearBaiDuMap();
		setCollectFm();
	}

	/**
	 * Posts the request to the rescue server with the fix. On HTTP 200 it is stored in the online
	 * history and the menu shows again; otherwise the page stays, so that it can be sent again.
	 */
	private void send(BDLocation loc) {
		OnlineHistoryInfo info = new OnlineHistoryInfo();
		// Formatted in the device's default time zone, in the pattern yyyy-MM-dd HH:mm:ss.
		info.online_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		info.rescue_reason = reason;
		info.rescue_problem = problem;
		info.rescue_service = service;
		// A title of "1" becomes the person_mr string and any other value becomes person_ms. title
		// must not be null.
		info.person_sex = getString(person.title.equals("1") ? R.string.person_mr : R.string.person_ms);
		info.person_firstname = person.first_name;
		info.person_lastname = person.last_name;
		info.person_mobile = person.mobile;
		info.person_nation = person.nation;
		info.person_province = person.province;
		info.person_city = person.city;
		info.person_district = person.district;
		info.person_addr = person.addr;
		info.car_type = car.car_type;
		info.car_num = car.car_num;
		info.car_color = car.color;
		info.car_vin = car.VIN;
		info.radius = loc.getRadius();
		info.latitude = loc.getLatitude();
		info.longitude = loc.getLongitude();
		// The field names are the keys the server reads. The numbers are sent as String.valueOf
		// text, so a latitude of 22.54 is sent as "22.54".
		ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("date", info.online_date));
		form.add(new BasicNameValuePair("rescue_reason", info.rescue_reason));
		form.add(new BasicNameValuePair("rescue_problem", info.rescue_problem));
		form.add(new BasicNameValuePair("rescue_service", info.rescue_service));
		form.add(new BasicNameValuePair("person_sex", info.person_sex));
		form.add(new BasicNameValuePair("person_firstname", info.person_firstname));
		form.add(new BasicNameValuePair("person_lastname", info.person_lastname));
		form.add(new BasicNameValuePair("person_mobile", info.person_mobile));
		form.add(new BasicNameValuePair("person_nation", info.person_nation));
		form.add(new BasicNameValuePair("person_province", info.person_province));
		form.add(new BasicNameValuePair("person_city", info.person_city));
		form.add(new BasicNameValuePair("person_district", info.person_district));
		form.add(new BasicNameValuePair("person_addr", info.person_addr));
		form.add(new BasicNameValuePair("car_type", info.car_type));
		form.add(new BasicNameValuePair("car_num", info.car_num));
		form.add(new BasicNameValuePair("car_color", info.car_color));
		form.add(new BasicNameValuePair("car_vin", info.car_vin));
		form.add(new BasicNameValuePair("radius", String.valueOf(info.radius)));
		form.add(new BasicNameValuePair("latitude", String.valueOf(info.latitude)));
		form.add(new BasicNameValuePair("longitude", String.valueOf(info.longitude)));
		int status;
		try {
			// get() waits for the task's result, so this method returns only after the request has
			// ended.
			HttpResponse response = new HttpReqTask().execute(config.rescueServerUrl, form, new DefaultHttpClient()).get();
			status = response.getStatusLine().getStatusCode();
		} catch (Exception e) {
			// Any exception, including a failed connection, an interrupted wait or a missing
			// response, becomes status -1 and is treated as a failed send.
			status = -1;
		}
		// Only exactly 200 counts as success. Any other status leaves the history unchanged and
		// keeps the location page, so the same data can be sent again.
		if (status == 200) {
			// The record is saved before the page changes.
			new DataRule(this).saveOnlineHistory(info);
			showMessage(R.string.alert_sendmsg_success);
			MapApplication.getInstance().clearBaiDuMap();
			setAssistFm();
		} else {
			showMessage(R.string.alert_sendmsg_error);
		}
	}

	private void showMessage(int msgId) {
		Toast.makeText(this, getString(msgId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Asks first; OK records the call, then dials the number.
	 */
	private void call(int msgId, final int placeId, int numId) {
		// The same string is shown in the dialog, recorded and dialled.
		final String num = getString(numId);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(msgId));
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(num);
		// Cancel has no listener: the dialog closes, and nothing is recorded or dialled.
		builder.setNegativeButton(getString(R.string.button_Cancel), null);
		builder.setPositiveButton(getString(R.string.button_OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CallHistoryInfo callInfo = new CallHistoryInfo();
				callInfo.call_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				callInfo.call_place = getString(placeId);
				callInfo.call_num = num;
				// The call is recorded before the dial intent starts, so the record exists even if
				// starting the call fails.
				new DataRule(AssistFm.this).saveCallHistory(callInfo);
				Intent intent = new Intent(Intent.ACTION_CALL);
				// ACTION_CALL places the call at once instead of opening the dialer.
				intent.setData(Uri.parse("tel:" + num));
				startActivity(intent);
			}
		});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		// One listener serves every page. Buttons of a page that is not shown cannot be clicked,
		// so their cases are not reached.
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		// The main and right-hand button of each menu row do the same thing.
		case R.id.callBtn:
		case R.id.callRightBtn:
			setCallListFm();
			break;
		case R.id.calllist_backBtn:
			setAssistFm();
			break;
		case R.id.callChinaBtn:
			call(R.string.msg_callChina, R.string.assist_callChina, R.string.callchina_num);
			break;
		case R.id.callHKBtn:
			call(R.string.msg_callHK, R.string.assist_callHK, R.string.callHK_num);
			break;
		case R.id.onlineBtn:
		case R.id.onlineRightBtn:
			// Reading again on each press picks up a person or car saved in the meantime. The
			// collect page opens only when a person and at least one car are stored.
			DataRule dr = new DataRule(this);
			person = dr.getPersonInfo();
			carList = dr.getCarInfos();
			if (person == null) {
				showMessage(R.string.profile_alert_noperson);
			} else if (carList.size() == 0) {
				showMessage(R.string.profile_alert_nocar);
			} else {
				setCollectFm();
			}
			break;
		case R.id.collect_backBtn:
			setAssistFm();
			break;
		case R.id.collect_nextBtn:
			if (collect()) {
				setLocFm();
			}
			break;
		case R.id.locBtn:
			// Asks the location client again with the same handler, so a new fix replaces the text
			// that is shown.
			MapApplication.getInstance().initStartBaiDuMap(locHandler, 1);
			break;
		case R.id.loc_backBtn:
			leaveLocFm();
			break;
		case R.id.loc_nextBtn:
			// The stored fix is what gets sent, not the shown text. With no fix, nothing is
			// posted.
			BDLocation loc = MapApplication.getInstance().newLocation;
			if (loc == null) {
				showMessage(R.string.alert_postion);
			} else {
				send(loc);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps up one page: the menu finishes, the call list and collect pages go to the
		// menu, and the location page goes back to collect.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inAssist) {
				finish();
			} else if (inCall || inCollect) {
				setAssistFm();
			} else if (inLoc) {
				leaveLocFm();
			}
			// The back key is consumed on every page, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
