/*
 * Sets up a Gson-backed Retrofit client whose base URL comes from AppSettings, created once when
 * the class first loads.
 */
package com.privolor.keyboard.theme.supercolor.wavenotifications;

import com.privolor.keyboard.theme.supercolor.settings.AppSettings;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WaveNotificationsApi {

    /**
     * Read once at class initialisation, so later setting changes never reach this client.
     */
    private static final String baseUrl = AppSettings.getApiServerUrl();

    private static Retrofit.Builder retrofitBuilder
            = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create());

    private static Retrofit retrofit
            = retrofitBuilder.build();

    public interface NotificationProvider {
    }



}
