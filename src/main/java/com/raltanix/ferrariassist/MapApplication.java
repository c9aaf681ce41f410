/*
 * Set up once per process: onCreate builds a Baidu LocationClient and initialises BMapManager with
 * the key and a listener that clears m_bKeyRight on permission error 300. Screens call
 * initStartBaiDuMap with a Handler and a message code to start locating. Each fix is stored in
 * newLocation and signalled to that Handler as the code, or as 500 when the fix is null.
 * clearBaiDuMap detaches the Handler and stops the client. getInstance returns the instance stored
 * in onCreate.
 */
package com.raltanix.ferrariassist;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class MapApplication extends Application {
	// 百度MapAPI的管理类
	public BMapManager mBMapManager = null;

	// 授权Key 
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";
	/**
	 * Assigned in onCreate; the general listener and the init-failure toast both reach the
	 * application through it.
	 */
	private static MapApplication mInstance = null;
	public boolean m_bKeyRight = true;// 授权Key 正确，验证通过
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	Handler handler;
	int message;
	public BDLocation newLocation;

	@Override
	public void onCreate() {
		// The client is created and configured before super.onCreate and the map engine init.
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		setLocationOption();
		super.onCreate();
		mInstance = this;
		initEngineManager(this);
	}
	
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(false);
		option.setAddrType("false");
		option.setProdName("tongfu");
		// Sets a 10000 ms scan span (one request every ten seconds while started), bd09ll
		// coordinates, and caching disabled.
		option.setScanSpan(10000);
		option.setPriority(1);
		option.disableCache(true); // 禁止启用缓存定位
		mLocationClient.setLocOption(option);
	}


	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}
		super.onTerminate();
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			
		}

		@Override
		public void onGetPermissionState(int iError) {
			// 300：授权Key验证失败
			if (iError == 300) {
				// Nothing here sets the flag back to true once a 300 error has cleared it.
				getInstance().m_bKeyRight = false;
			}
		}
	}

	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}
		// An init failure is only reported by a toast; mBMapManager stays assigned.
		if (!mBMapManager.init(strKey, new MyGeneralListener())) {
			Toast.makeText(MapApplication.getInstance().getApplicationContext(),
					"BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}

	public static MapApplication getInstance() {
		return mInstance;
	}

	/**
	 * The Handler and code are stored before start so the first callback can reach them;
	 * newLocation is cleared so a stale fix is not read.
	 */
	public void initStartBaiDuMap(Handler handlers, int what) {
		handler = handlers;
		message = what;
		newLocation = null;
		mLocationClient.start();
	}

	public void clearBaiDuMap() {
		handler = null;
		// With handler null, neither listener callback sends anything, so -1 is never delivered.
		message = -1;
		newLocation = null;
		mLocationClient.stop();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			newLocation = location;
			//判断是否为空
			if (location == null) {
				if (handler != null) {
					handler.sendEmptyMessage(500);
				}
			} else {
				if (handler != null) {
					handler.sendEmptyMessage(message);
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			// Receive Poi
			 newLocation = poiLocation;
			// Same handling as onReceiveLocation: store the result, then send 500 or the stored
			// code.
			if (poiLocation == null) {
				if (handler != null) {
					handler.sendEmptyMessage(500);
				}
			} else {
				if (handler != null) {
					handler.sendEmptyMessage(message);
				}
			}
		}
	}

}
