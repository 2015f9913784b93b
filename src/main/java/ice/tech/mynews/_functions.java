/*
 * Stores and reads a set of user settings as entries in the app's default SharedPreferences, and
 * formats the current time. Each setting has a setter taking a Context and a getter taking an
 * Activity. Both go through the application context, so they share one preferences file, and the
 * matching getter returns what a setter wrote. A getter falls back to a fixed default when its key
 * has never been written. The class keeps no state of its own, and the adapters create a fresh
 * instance for each call.
 */
package ice.tech.mynews;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class _functions {

	/**
	 * Builds a new SimpleDateFormat on every call, so no formatter instance is shared between
	 * threads. The result is 24-hour, zero-padded text with seconds, in the device's default time
	 * zone.
	 */
	public static String getDateNow() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Writes with commit(), which saves synchronously before returning; its success flag is
	 * discarded, as in every setter here. A null bIsOpen fails when it is unboxed for putBoolean.
	 */
	public void setAutoOpenWeb(Context oContext, Boolean bIsOpen) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(oContext.getApplicationContext());
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("btnAutoOpenWeb", bIsOpen);
		editor.commit();
	}

	/**
	 * Returns true when the key has never been written.
	 */
	public Boolean getAutoOpenWeb(Activity oActivity) {
		return PreferenceManager
				.getDefaultSharedPreferences(oActivity.getApplicationContext())
				.getBoolean("btnAutoOpenWeb", true);
	}

	public void setUnloadPic(Context oContext, Boolean bIsUnloadPic) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(oContext.getApplicationContext());
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("btnUnloadPic", bIsUnloadPic);
		editor.commit();
	}

	/**
	 * Defaults to false, unlike the auto-open and jump-news flags.
	 */
	public Boolean getUnloadPic(Activity oActivity) {
		return PreferenceManager
				.getDefaultSharedPreferences(oActivity.getApplicationContext())
				.getBoolean("btnUnloadPic", false);
	}

	public void setJumpNews(Context oContext, Boolean bIsJumpNews) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(oContext.getApplicationContext());
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("btnJumpNews", bIsJumpNews);
		editor.commit();
	}

	/**
	 * Defaults to true, so with nothing stored the tap handlers take the jump-news branch.
	 */
	public Boolean getJumpNews(Activity oActivity) {
		return PreferenceManager
				.getDefaultSharedPreferences(oActivity.getApplicationContext())
				.getBoolean("btnJumpNews", true);
	}

	public void setEnJs(Context oContext, Boolean bIsEnJs) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(oContext.getApplicationContext());
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("btnEnJs", bIsEnJs);
		editor.commit();
	}

	public Boolean getEnJs(Activity oActivity) {
		return PreferenceManager
				.getDefaultSharedPreferences(oActivity.getApplicationContext())
				.getBoolean("btnEnJs", true);
	}

	public void setLongPress(Context oContext, Boolean bIsLongPress) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(oContext.getApplicationContext());
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("btnLongPress", bIsLongPress);
		editor.commit();
	}

	/**
	 * Defaults to false; getEnJs above defaults to true.
	 */
	public Boolean getLongPress(Activity oActivity) {
		return PreferenceManager
				.getDefaultSharedPreferences(oActivity.getApplicationContext())
				.getBoolean("btnLongPress", false);
	}

	/**
	 * Same commit-and-discard pattern as the boolean setters, using a string entry.
	 */
	public void setVideoAdUnit(Context oContext, String sVideoAdUnit) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(oContext.getApplicationContext());
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("sVideoAdUnit", sVideoAdUnit);
		editor.commit();
	}

	/**
	 * Returns the fixed fallback string below until setVideoAdUnit has stored a value.
	 */
	public String getVideoAdUnit(Activity oActivity) {
		return PreferenceManager
				.getDefaultSharedPreferences(oActivity.getApplicationContext())
				.getString("sVideoAdUnit",
						"ca-app-pub-XXXXXXXXXXXXXXXX/VIDEO_AD_UNIT");
	}

	public void setBottomAdUnit(Context oContext, String sBottomAdUnit) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(oContext.getApplicationContext());
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("sBottomAdUnit", sBottomAdUnit);
		editor.commit();
	}

	/**
	 * Returns the fixed fallback string below until setBottomAdUnit has stored a value.
	 */
	public String getBottomAdUnit(Activity oActivity) {
		return PreferenceManager
				.getDefaultSharedPreferences(oActivity.getApplicationContext())
				.getString("sBottomAdUnit",
						"ca-app-pub-XXXXXXXXXXXXXXXX/BOTTOM_AD_UNIT");
	}

}
