// Stand-in for the map SDK's engine manager, which no registry serves. The map engine is not
// rebuilt: init takes no key as valid, reports it refused (300) to the listener and returns true.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(300);
		}
		return true;
	}

	public void destroy() {
	}
}
