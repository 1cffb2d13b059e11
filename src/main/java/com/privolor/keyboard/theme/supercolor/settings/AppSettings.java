/*
 * Builds the app's API and CDN base URLs. CDN addresses are read from the multiprocess default
 * preferences and fall back to built-in defaults. Every built-in default passes through hostUrl,
 * so a developer server set in DevSettings can replace the real hosts. Derived URLs, such as the
 * live wallpaper paths, append a segment to these bases.
 */
package com.privolor.keyboard.theme.supercolor.settings;

import android.content.Context;
import android.net.Uri;

import com.privolor.keyboard.theme.supercolor.WaveApp;
import com.privolor.keyboard.theme.supercolor.callscreen.MultiprocessPreferences;
import com.privolor.keyboard.theme.utils.StringUtils;

public class AppSettings {

	public static String getCdnUrl(Context context) {
		return getStoredCdnUrl(context);
	}

	public static String getLiveWallpaperUrl(Context context) {
		return getCdnUrl(context) + "livewallpaper/";
	}

	public static String getApiBaseUrl() {
		return hostUrl("https://api.theme-service.example/");
	}

	public static String getApiLiveWallpaperUrl() {
		return getApiBaseUrl() + "livewallpaper/";
	}

	public static String getStoredCdnUrl(Context context) {
		// The fallback is recomputed on every read, so it follows the current developer server.
		// Once pref_key_cdn has been stored, that value is returned instead, whatever the
		// developer server is.
		return MultiprocessPreferences.getDefaultSharedPreferences(context).getString("pref_key_cdn", hostUrl("https://cdn.theme-service.example/"));
	}

	public static String getResCdnUrl(Context context) {
		return MultiprocessPreferences.getDefaultSharedPreferences(context).getString("pref_key_res_cdn", hostUrl("https://cdn.theme-service.example/api/res/"));
	}

	private static void setStoredCdnUrl(Context context, String url) {
		MultiprocessPreferences.getDefaultSharedPreferences(context).edit().putString("pref_key_cdn", url).apply();
	}

	public static void setResCdnUrl(Context context, String url) {
		MultiprocessPreferences.getDefaultSharedPreferences(context).edit().putString("pref_key_res_cdn", url).apply();
	}

	/**
	 * A default URL https://HOST/PATH, or SERVER/HOST/PATH when DevSettings names a server that
	 * stands in for all the app's hosts.
	 */
	public static String hostUrl(String url) {
		String server = DevSettings.getServerUrl(WaveApp.getInstance());
		if (StringUtils.isEmpty(server)) {
			return url;
		}
		// The server is joined by plain concatenation, so it must end with its own slash. The
		// parsed path keeps its leading slash, so a bare host URL becomes SERVER + host + "/".
		Uri uri = Uri.parse(url);
		return server + uri.getHost() + uri.getPath();
	}

	public static String getApiServerUrl() {
		return getApiBaseUrl();
	}

	public static void setCdnUrl(Context c, String url) {

		// Empty input is ignored, so this method cannot clear the stored CDN URL.
		if (StringUtils.isEmpty(url))
			return;

		//normalize
		if (url.contains("api.theme-service.example/images/"))
			url = getApiBaseUrl();

		//prev value != new value
		if (!url.equals(getStoredCdnUrl(c)))
			setStoredCdnUrl(c, url);
	}
}
