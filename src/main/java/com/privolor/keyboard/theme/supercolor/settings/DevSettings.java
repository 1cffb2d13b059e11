/*
 * Reads and writes developer overrides in a separate multiprocess preference file named
 * settings_dev: a split name, a split variant and a server URL. Each getter returns an empty
 * string when nothing is stored. Setters write asynchronously with apply.
 */
package com.privolor.keyboard.theme.supercolor.settings;

import android.content.Context;

import com.privolor.keyboard.theme.supercolor.callscreen.MultiprocessPreferences;

public class DevSettings {

	private static MultiprocessPreferences.MultiprocessSharedPreferences getDevPreferences(Context context) {
		return MultiprocessPreferences.getSharedPreferences(context, "settings_dev");
	}

	public static String getSplitName(Context context) {
		return getDevPreferences(context).getString("split_name", "");
	}

	public static String getSplitVariant(Context context) {
		return getDevPreferences(context).getString("split_variant", "");
	}

	public static void setSplitName(Context context, String splitName) {
		getDevPreferences(context).edit().putString("split_name", splitName).apply();
	}

	public static void setSplitVariant(Context context, String splitName) {
		getDevPreferences(context).edit().putString("split_variant", splitName).apply();
	}

	/**
	 * The server that stands in for every host the app calls (see AppSettings.hostUrl), e.g.
	 * "http://127.0.0.1:8080/"; empty for the real hosts.
	 */
	public static String getServerUrl(Context context) {
		// AppSettings.hostUrl reads this on every call, so a change affects the next URL it
		// builds. An empty value keeps the real hosts.
		return getDevPreferences(context).getString("server_url", "");
	}

	public static void setServerUrl(Context context, String serverUrl) {
		getDevPreferences(context).edit().putString("server_url", serverUrl).apply();
	}
}
