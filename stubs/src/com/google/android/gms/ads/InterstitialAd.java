package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's full-screen ad; the ad service is not rebuilt, so no ad is ever
 * loaded and show() does nothing.
 */
public class InterstitialAd {

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
