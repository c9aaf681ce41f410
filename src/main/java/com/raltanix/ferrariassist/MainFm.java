/*
 * Main menu screen. On creation it reads the stored person record and car list through DataRule.
 * If the person record is missing, a dialog offers to open ProfileFm for a new person; if a person
 * exists but no car does, a dialog offers the same for a new car. Four image buttons open the
 * rescue, history, help and profile screens. Fonts are set through FontManager, plus a bundled
 * font when the language is not "en". The back key exits only when pressed twice within three
 * seconds, tracked by the static isExit flag.
 */
package com.raltanix.ferrariassist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltanix.ferrariassist.data.CarInfo;
import com.raltanix.ferrariassist.data.DataRule;
import com.raltanix.ferrariassist.data.PersonInfo;
import com.raltanix.ferrariassist.data.config;
import com.raltanix.ferrariassist.ui.FontManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainFm extends Activity {
    /**
     * Static, so the flag is shared by every instance; the first back press sets it and a timer
     * clears it 3000 ms later.
     */
    private static boolean isExit = false;
    /**
     * Language code from config, compared with "en" at the end of onCreate to pick the font for
     * two texts.
     */
    String sLanguage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //实例化本地语言操作
        sLanguage = config.getLanguage();
        setContentView(R.layout.main_fm);
        
        ImageView mainpic1 = (ImageView)findViewById(R.id.main_pic1);
        mainpic1.setBackgroundResource(R.drawable.pic1);
        //判断有无个人信息
        PersonInfo info=new DataRule(this).getPersonInfo();
        //判断有无车辆信息
        List<CarInfo> cInfo=new DataRule(this).getCarInfos();
        // The person check comes first, so when both records are missing only the person dialog
        // shows on this launch.
        if (info==null) {
			AlertDialog.Builder nopersonbuilder = new AlertDialog.Builder(this);
			nopersonbuilder.setMessage(getString(R.string.alert_noperson));
			nopersonbuilder.setTitle(getString(R.string.alert_norecord_title));
			nopersonbuilder.setNegativeButton(
									getString(R.string.button_Cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
			// The two boolean extras tell ProfileFm which record is new: here person_new is true
			// and car_new is false.
			nopersonbuilder.setPositiveButton(
									getString(R.string.button_OK),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// 个人信息页面
											Intent personIntent = new Intent(
													MainFm.this, ProfileFm.class);
											Bundle personBundle=new Bundle();
											personBundle.putBoolean("person_new", true);
											personBundle.putBoolean("car_new", false);
											personIntent.putExtras(personBundle);
											startActivity(personIntent);
										}
									});
			AlertDialog noRecord = nopersonbuilder.create();
			noRecord.show();
		}else if (cInfo==null||cInfo.size()==0) {
			// Reached only when a person record exists and the car list is null or empty.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.alert_nocar));
			builder.setTitle(getString(R.string.alert_norecord_title));
			builder.setNegativeButton(
									getString(R.string.button_Cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
			// Mirrors the person prompt with the flags swapped: car_new true and person_new false.
			builder.setPositiveButton(
									getString(R.string.button_OK),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// 车辆信息页面
											Intent carIntent = new Intent(
													MainFm.this, ProfileFm.class);
											Bundle carBundle=new Bundle();
											carBundle.putBoolean("person_new", false);
											carBundle.putBoolean("car_new", true);
											carIntent.putExtras(carBundle);
											startActivity(carIntent);
										}
									});
			AlertDialog noRecord = builder.create();
			noRecord.show();
		}
        // The button listeners are set whether or not a prompt was shown, so cancelling a prompt
        // leaves the menu fully usable.
        ImageView rescueBtn = (ImageView)findViewById(R.id.rescueBtn);
        rescueBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 人工救援的页面
				Intent intent = new Intent(MainFm.this, AssistFm.class);
				startActivity(intent);
			}
		});
        ImageView historyBtn = (ImageView)findViewById(R.id.historyBtn);
        historyBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 在线救援记录的页面
				Intent intent = new Intent(MainFm.this, HistoryFm.class);
				startActivity(intent);
			}
		});
        ImageView helpBtn = (ImageView)findViewById(R.id.helpBtn);
        helpBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 帮助页面
				Intent intent = new Intent(MainFm.this, HelpFm.class);
				startActivity(intent);
			}
		});
        ImageView profileBtn = (ImageView)findViewById(R.id.profileBtn);
        profileBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 个人信息
				Intent intent = new Intent(MainFm.this, ProfileFm.class);
				// Both extras are false, unlike the two prompts, which each set one of them true.
				Bundle profile=new Bundle();
				profile.putBoolean("person_new", false);
				profile.putBoolean("car_new", false);
				intent.putExtras(profile);
				startActivity(intent);
			}
		});
        
        new FontManager();
        FontManager.changeFonts((RelativeLayout) findViewById(R.id.main_fm), MainFm.this);
        TextView main_enText = (TextView) findViewById(R.id.main_enText);
        TextView mainText = (TextView) findViewById(R.id.mainText);
        TextView main_copyrightText = (TextView) findViewById(R.id.main_copyrightText);
        // The asset font is applied to these two texts only when sLanguage is not "en": for "zh"
        // both get it, and for "en" they keep whatever changeFonts gave them.
        Typeface tf_en =Typeface.createFromAsset(getAssets(), "fonts/LegacySansEFOP-BookSC.otf"); 
		if (!sLanguage.equals("en")) {
			main_enText.setTypeface(tf_en);
			main_copyrightText.setTypeface(tf_en);
		}
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the default finish never runs; all other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
        	exit2Click();
            return true; 
        } 
        return super.onKeyDown(keyCode, event);
    }
    /**
	 * 双击退出函数
	 */
	public void exit2Click() {
		// First press: show the prompt, set isExit, and schedule a reset after 3000 ms. A press
		// while isExit is still true finishes the activity. Presses at 0 s and 2 s exit; presses
		// at 0 s and 4 s only show the prompt again.
		Timer tExit = new Timer();
		if (!isExit) {
			Toast.makeText(MainFm.this, getString(R.string.exit_prompt), Toast.LENGTH_LONG)
					.show();
			isExit = true; // 准备退出
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's thread and only clears the flag, reopening the
					// three-second window.
					isExit = false;
				}
			}, 3000);
		} else {
			finish();
		}
	}
}
