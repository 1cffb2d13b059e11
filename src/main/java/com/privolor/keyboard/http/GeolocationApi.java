/*
 * Builds Retrofit clients for the IP geolocation service. The ProIpApi call sends a key and a
 * field list as query parameters and yields an RxJava Observable of GeoLocationResponse. createApi
 * assembles a new OkHttp client with a logging interceptor and HeaderInterceptor on each call,
 * resolves the base URL through AppSettings.hostUrl, and returns the service cast to Object for
 * the caller to cast back.
 */
package com.privolor.keyboard.http;

import com.privolor.keyboard.theme.supercolor.settings.AppSettings;
import com.privolor.keyboard.data.GeoLocationResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class GeolocationApi {
    private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .baseUrl("https://pro.ip-api.com/json/")
            .addConverterFactory(GsonConverterFactory.create());

    private static Retrofit retrofit = retrofitBuilder.build();

    public interface ProIpApi {
        /**
         * "." requests the base URL itself, with only the key and fields query string added.
         */
        @GET(".")
        Observable<GeoLocationResponse> getLocation(@Query("key") String key, @Query("fields") String fields);
    }

    public static Object createApi(Class apiService) {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level NONE keeps the interceptor in the chain but logs nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        HeaderInterceptor headerInterceptor = new HeaderInterceptor();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .addInterceptor(headerInterceptor);

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(AppSettings.hostUrl("https://pro.ip-api.com/json/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(httpClient.build());
        Retrofit retrofit = builder.build();
        Object client = retrofit.create(apiService);
        return client;
    }

}
