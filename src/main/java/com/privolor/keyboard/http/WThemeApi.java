/*
 * Retrofit client for the theme content service. It exposes lists of VFX effects, paged lists of
 * keyboards, call screens, premium keyboards and wallpapers, recommended wallpapers for a uuids
 * body, and one item fetched by URL, each as an RxJava Observable. getApi builds the client on
 * first use and reuses it after that. createService places HeaderInterceptor before a logging
 * interceptor set to NONE, resolves the base URL through AppSettings.hostUrl, and makes calls
 * subscribe on the io scheduler.
 */
package com.privolor.keyboard.http;

import com.privolor.keyboard.theme.supercolor.settings.AppSettings;
import com.privolor.keyboard.data.CallScreen;
import com.privolor.keyboard.data.ThemeAttrib;
import com.privolor.keyboard.data.WallpapersListRequest;
import com.privolor.livewallpaper.data.AppAttrib;
import com.privolor.livewallpaper.data.VfxServerEffect;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;


public class WThemeApi {

    /**
     * Client built on the first getApi call and reused after that.
     */
    private static Api api;

    private static Object createService(Class service) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        HeaderInterceptor headerInterceptor = new HeaderInterceptor();

        // add logging as last interceptor
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .addInterceptor(logging);

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(AppSettings.hostUrl("https://themes-api.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(httpClient.build());
        Retrofit retrofit = builder.build();
        return retrofit.create(service);
    }

    public static Api getApi(){
        if(api == null){
            api = (Api) createService(Api.class);
        }
        return api;
    }


    public interface Api {
        @GET("api/vfx")
        Observable<List<VfxServerEffect>> getVfxEffects();

        @GET("api/keyboards")
        Observable<List<ThemeAttrib>> getKeyboards(@Query("shortname") String shortname, @Query("page") int page);

        @GET("api/callscreens")
        Observable<List<CallScreen>> getCallScreens(@Query("shortname") String shortname, @Query("page") int page);

        @GET("api/premium-keyboards")
        Observable<List<ThemeAttrib>> getPremiumKeyboards(@Query("shortname") String shortname, @Query("page") int page);

        /**
         * The demo argument is sent as the notype[] query parameter; Retrofit leaves out a query
         * parameter whose value is null.
         */
        @GET("api/wallpapers")
        Observable<List<AppAttrib>> getWallpapers(@Query("shortname") String shortname, @Query("page") int page, @Query("notype[]") String demo);


        /**
         * POST with shortname and notype[] in the query string and the WallpapersListRequest
         * serialized by Gson as the JSON body.
         */
        @POST("api/top-recc-wallpapers")
        Observable<List<AppAttrib>> getRecommendedWallpapers(@Query("shortname") String shortname, @Query("notype[]") String demo, @Body WallpapersListRequest uuids);

        @GET
        Observable<AppAttrib> getByUrl(@Url String url);
    }
}
