/*
 * Stores a "no thanks" flag and an app open counter in the default SharedPreferences, through one
 * lazily created shared instance.
 */
package com.example.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {

	private static Settings store;

	private SharedPreferences pref;
	private Settings(Context context) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The first Context passed builds the instance, and later calls ignore their argument.
	 */
	public static Settings getInstance(Context context) {
		if (store == null)
			store = new Settings(context);
		return store;
	}
	
	private String PRE_No_THANKS = "is_false";
	private String PRE_APP_OPEN_COUNTER = "app_open_counter";
	
	public void setNoThanks(boolean val) {
		// commit() writes synchronously before returning.
		pref.edit().putBoolean(PRE_No_THANKS, val).commit();
	}

	public boolean getNoThanks() {
		return pref.getBoolean(PRE_No_THANKS, false);
	}
	
	public void setAppOpenCounter(int val) {
		pref.edit().putInt(PRE_APP_OPEN_COUNTER, val).commit();
	}

	public int getAppOpenCounter() {
		// Returns 1 until a counter has been saved.
		return pref.getInt(PRE_APP_OPEN_COUNTER, 1);
	}
	
}// end class
