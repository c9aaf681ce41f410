/*
 * Writes info-level messages to Android's Log with an empty tag.
 */
package com.raltanix.ferrariassist.data;

import android.util.Log;

public class WSWLog {
	public static void i(String message){
		Log.i("", message);
	}
}
