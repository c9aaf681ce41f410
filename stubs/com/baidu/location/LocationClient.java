// Stand-in for the location SDK's client, which no registry serves; it stands in for the
// positioning device. While started it hands the listener a fix on the main thread, at once and
// then every scan span: Android's last known location, or null when there is none.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BDLocationListener listener;
	private LocationClientOption option = new LocationClientOption();

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onReceiveLocation(lastFix());
			}
			if (option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.removeCallbacks(scan);
		handler.post(scan);
	}

	public void stop() {
		handler.removeCallbacks(scan);
	}

	private BDLocation lastFix() {
		Location best = null;
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		if (best == null) {
			return null;
		}
		BDLocation fix = new BDLocation();
		fix.setLatitude(best.getLatitude());
		fix.setLongitude(best.getLongitude());
		fix.setRadius(best.getAccuracy());
		return fix;
	}
}
