/*
 * Builds Retrofit service proxies, each over a fresh OkHttp client that adds a header interceptor
 * and uses Gson for JSON bodies, and declares the service interfaces.
 */
package com.privolor.keyboard.theme.supercolor.helper;

import com.privolor.keyboard.http.HeaderInterceptor;
import com.privolor.keyboard.theme.supercolor.settings.AppSettings;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class RetrofitClient {

    public static Object createApi(Class service, String url) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level NONE keeps the logging interceptor in the chain but makes it log nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        HeaderInterceptor headerInterceptor = new HeaderInterceptor();

        // Interceptors run in the order they are added: logging first, then headers.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .addInterceptor(headerInterceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppSettings.hostUrl(url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        // service must be an interface, and the caller casts the returned proxy to it.
        return retrofit.create(service);
    }

    public interface BinomAPI {
        /**
         * The path is relative and resolves against the base URL given to createApi; cnvId is sent
         * as the cnv_id query parameter.
         */
        @GET("click.php")
        Call<ResponseBody> trackClick(@Query("cnv_id") String cnvId);
    }

    public interface LiveWallpaperRxAPI {
    }

}
