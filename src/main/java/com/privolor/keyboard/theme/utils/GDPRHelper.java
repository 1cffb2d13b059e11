package com.privolor.keyboard.theme.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.privolor.keyboard.data.GeoLocationResponse;
import com.privolor.keyboard.http.GeolocationApi;

/**
 * Where the user is, as the geolocation service answers at the app's start: the country that the
 * API requests carry, and whether the user is in Europe.
 */
public class GDPRHelper {

    private static final String KEY_COUNTRY = "pref_key_geo_country_code";
    private static final String KEY_EUROPE = "pref_key_geo_from_europe";

    /**
     * The stored country code, or "" before the first answer.
     */
    public static String getCountryCode(Context context) {
        return preferences(context).getString(KEY_COUNTRY, "");
    }

    public static boolean isFromEurope(Context context) {
        return preferences(context).getBoolean(KEY_EUROPE, false);
    }

    /**
     * Asks the geolocation service and stores its answer; a failure keeps what was stored.
     */
    @SuppressLint("CheckResult")
    public static void requestLocation(Context context) {
        // Application context, because the subscription can outlive the calling activity.
        Context app = context.getApplicationContext();
        GeolocationApi.ProIpApi api = (GeolocationApi.ProIpApi) GeolocationApi.createApi(GeolocationApi.ProIpApi.class);
        api.getLocation("", "continentCode,continent,country,countryCode,region,regionName")
                .subscribe(response -> save(app, response),
                        error -> Log.w("GDPRHelper", "geolocation failed", error));
    }

    static void save(Context context, GeoLocationResponse response) {
        preferences(context).edit()
                .putString(KEY_COUNTRY, response.getCountryCode() == null ? "" : response.getCountryCode())
                .putBoolean(KEY_EUROPE, response.isFromEurope())
                .apply();
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * True until the geolocation service has answered: the user's rights are then unknown, so the
     * data screen stays reachable.
     */
    public static boolean isLocationUnknown(Context context) {
        return getCountryCode(context).isEmpty();
    }
}
