// Stand-in for the map SDK's listener of the same name, which no registry serves: called members only.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
