package com.raltanix.ferrariassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

public class LogoFm extends Activity{

	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logo_fm);
		Intent intent_profile = new Intent(LogoFm.this, ProfileFm.class);
		Intent intent_main = new Intent(LogoFm.this, MainFm.class);
		// show the logo for 3 seconds, then open the main page
		timer = new Timer();
		// TimerTask runs on the Timer's background thread, not the UI thread; startActivity is
		// called from there.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				startActivity(intent_main);
			}
		};
		// Delay is in milliseconds; the task runs once.
		timer.schedule(task, 3000);
	}

	@Override
	protected void onDestroy() {
		// Leaving during the splash cancels the pending start of the main page.
		timer.cancel();
		super.onDestroy();
	}

}
