/*
 * OkHttp interceptor that rebuilds each outgoing request with fixed api-version, api-package and
 * unity-ver headers. It adds api-country only when GDPRHelper reports a non-empty country code for
 * the app instance.
 */
package com.privolor.keyboard.http;

import com.privolor.keyboard.theme.supercolor.WaveApp;
import com.privolor.keyboard.theme.utils.GDPRHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        builder.addHeader("api-version", String.valueOf(787));
        builder.addHeader("api-package", "christmas.wallpaper.keyboard.cute.snowman");
        builder.addHeader("unity-ver", String.valueOf(3));
        if(!GDPRHelper.getCountryCode(WaveApp.getInstance()).isEmpty()) {
            builder.addHeader("api-country", GDPRHelper.getCountryCode(WaveApp.getInstance()));
        }

        // Continues the chain with the request that carries the added headers.
        return chain.proceed(builder.build());
    }
}
