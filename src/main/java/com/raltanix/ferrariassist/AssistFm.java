package com.raltanix.ferrariassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltanix.ferrariassist.data.CallHistoryInfo;
import com.raltanix.ferrariassist.data.DataRule;
import com.raltanix.ferrariassist.ui.FontManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Rescue screen: the menu and the call page live in this activity and are swapped with
 * setContentView. The in* flags record which page shows, for onKeyDown.
 */
public class AssistFm extends Activity implements View.OnClickListener {
	FontManager fm;
	boolean inAssist = false;
	boolean inCall = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAssistFm();
	}

	public void setAssistFm() {
		setContentView(R.layout.assist_fm);
		((ImageView) findViewById(R.id.backBtn)).setOnClickListener(this);
		((Button) findViewById(R.id.callBtn)).setOnClickListener(this);
		((ImageView) findViewById(R.id.callRightBtn)).setOnClickListener(this);
		fm = new FontManager();
		FontManager.changeFonts((RelativeLayout) findViewById(R.id.assist_fm), AssistFm.this);
		inAssist = true;
		inCall = false;
	}

	public void setCallListFm() {
		setContentView(R.layout.call_list_fm);
		((ImageView) findViewById(R.id.calllist_backBtn)).setOnClickListener(this);
		((Button) findViewById(R.id.callChinaBtn)).setOnClickListener(this);
		((Button) findViewById(R.id.callHKBtn)).setOnClickListener(this);
		fm = new FontManager();
		FontManager.changeFonts((RelativeLayout) findViewById(R.id.call_list_fm), AssistFm.this);
		inAssist = false;
		inCall = true;
	}

	/**
	 * Asks first; OK records the call, then dials the number.
	 */
	private void call(int msgId, final int placeId, int numId) {
		final String num = getString(numId);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(msgId));
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setMessage(num);
		builder.setNegativeButton(getString(R.string.button_Cancel), null);
		builder.setPositiveButton(getString(R.string.button_OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CallHistoryInfo callInfo = new CallHistoryInfo();
				callInfo.call_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				callInfo.call_place = getString(placeId);
				callInfo.call_num = num;
				new DataRule(AssistFm.this).saveCallHistory(callInfo);
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + num));
				startActivity(intent);
			}
		});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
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
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inAssist) {
				finish();
			} else if (inCall) {
				setAssistFm();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
