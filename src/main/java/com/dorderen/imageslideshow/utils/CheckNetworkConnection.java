/*
 * Reads the active network from the system ConnectivityManager and reports whether it is
 * connected, and whether it is connected over Wi-Fi.
 */
package com.dorderen.imageslideshow.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device has a connected network, and whether that network is Wi-Fi.
 */
public class CheckNetworkConnection {

	public static boolean isConnectionAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// With no active network the lookup gives null, which counts as not connected instead of
		// throwing.
		return info != null && info.isConnected();
	}

	public static boolean isConnectedWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// A connected network of any other type, such as mobile data, gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
