/*
 * Runs the app's network clients under Robolectric against the local ThemeServer from
 * FreshApp.useThemeServer. It covers the list endpoints, URL resolution, geolocation and the
 * headers it feeds, failure paths, the click tracker and Volley's response cache. Results are read
 * with blockingFirst, so each call finishes before its assertions, and an error reaching
 * blockingFirst comes out as a RuntimeException.
 */
package com.privolor.keyboard.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.privolor.keyboard.data.ThemeAttrib;
import com.privolor.keyboard.data.WallpapersListRequest;
import com.privolor.keyboard.theme.supercolor.FreshApp;
import com.privolor.keyboard.theme.supercolor.helper.RetrofitClient;
import com.privolor.keyboard.theme.supercolor.settings.DevSettings;
import com.privolor.keyboard.theme.utils.GDPRHelper;
import com.privolor.livewallpaper.data.AppAttrib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import themeserver.ThemeServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeApiTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private final ThemeServer server = FreshApp.useThemeServer();

    /**
     * Reads the shortname of each item, which must be a ThemeAttrib or an AppAttrib; any other
     * type fails the cast.
     */
    private static List<String> shortnames(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(item instanceof ThemeAttrib ? ((ThemeAttrib) item).shortname : ((AppAttrib) item).shortname);
        }
        return names;
    }

    @Test
    public void listCallsReturnTheServersRecordsForTheirQuery() {
        WThemeApi.Api api = WThemeApi.getApi();
        List<String> keyboards = shortnames(api.getKeyboards("snowman", 1).blockingFirst());
        assertEquals(List.of("neonlines", "aurora", "candyhearts"), keyboards);
        assertEquals(2, api.getPremiumKeyboards("snowman", 1).blockingFirst().size());
        assertEquals("neonlinescallscreen", api.getCallScreens("snowman", 1).blockingFirst().get(0).getShortname());

        List<String> firstPage = shortnames(api.getWallpapers("snowman", 1, "demo").blockingFirst());
        assertEquals(10, firstPage.size());
        assertFalse(firstPage.contains("snowman") || firstPage.contains("starfield"));
        assertEquals(List.of("northernpines"), shortnames(api.getWallpapers("none", 2, "demo").blockingFirst()));

        WallpapersListRequest request = new WallpapersListRequest("wp-003,wp-002");
        assertEquals(List.of("neonlines", "aurora"), shortnames(api.getRecommendedWallpapers("snowman", "demo", request).blockingFirst()));
        assertEquals(5, api.getVfxEffects().blockingFirst().size());
    }

    @Test
    public void getByUrlResolvesRelativeAndFullUrls() {
        WThemeApi.Api api = WThemeApi.getApi();
        // A relative path resolves against the client's base URL, while a full URL is used as
        // given.
        assertEquals("aurora", api.getByUrl("api/wallpapers/aurora").blockingFirst().shortname);
        assertEquals("fireflies", api.getByUrl(server.url() + "themes-api.example/api/wallpapers/fireflies").blockingFirst().shortname);
    }

    @Test
    public void geolocationSetsTheCountryThatTheHeadersThenCarry() throws Exception {
        GDPRHelper.requestLocation(context);
        // requestLocation answers asynchronously, so the test polls up to 100 times at 50 ms, five
        // seconds at most, until a country code is stored.
        for (int i = 0; i < 100 && GDPRHelper.getCountryCode(context).isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("DE", GDPRHelper.getCountryCode(context));
        assertTrue(GDPRHelper.isFromEurope(context));

        // Any API call is enough here, since only the headers of the last request the server saw
        // are checked.
        WThemeApi.getApi().getVfxEffects().blockingFirst();
        List<Map<String, List<String>>> requests = server.requestHeaders();
        Map<String, List<String>> headers = requests.get(requests.size() - 1);
        assertEquals(List.of("787"), headers.get("Api-version"));
        assertEquals(List.of("christmas.wallpaper.keyboard.cute.snowman"), headers.get("Api-package"));
        assertEquals(List.of("DE"), headers.get("Api-country"));
    }

    @Test
    public void geolocationFailsWhenTheServerIsDownOrAnswersBadJson() throws Exception {
        // Nothing normally listens on port 1 of the local host, so the first client fails without
        // any server.
        DevSettings.setServerUrl(context, "http://127.0.0.1:1/");
        GeolocationApi.ProIpApi down = (GeolocationApi.ProIpApi) GeolocationApi.createApi(GeolocationApi.ProIpApi.class);
        assertThrows(RuntimeException.class, () -> down.getLocation("", "countryCode").blockingFirst());

        Path data = Files.createTempDirectory("geo");
        // A fresh server whose data directory holds only this geo.json gives the second client an
        // answer it cannot use as a location.
        Files.writeString(data.resolve("geo.json"), "{\"default\": \"nowhere\"}");
        ThemeServer bad = new ThemeServer(data);
        try {
            DevSettings.setServerUrl(context, bad.url());
            GeolocationApi.ProIpApi api = (GeolocationApi.ProIpApi) GeolocationApi.createApi(GeolocationApi.ProIpApi.class);
            assertThrows(RuntimeException.class, () -> api.getLocation("", "countryCode").blockingFirst());
        } finally {
            // Stops the extra server even when an assertion fails, so it does not outlive the
            // test.
            bad.stop();
        }
    }

    @Test
    public void clickTrackerReportsAClick() throws Exception {
        RetrofitClient.BinomAPI tracker = (RetrofitClient.BinomAPI) RetrofitClient.createApi(RetrofitClient.BinomAPI.class, "https://tracker.example/");
        assertEquals(200, tracker.trackClick("cnv-42").execute().code());
        // The server keeps the ids it was sent, so the click must have reached it with cnv-42.
        assertTrue(server.clicks().contains("cnv-42"));
    }

    @Test
    public void volleyServesARepeatedGetFromItsCache() throws Exception {
        String url = server.url() + "themes-api.example/api/vfx";
        List<String> answers = new ArrayList<>();
        CountDownLatch first = new CountDownLatch(1);
        VolleyManager.doStringRequest(url, context, response -> {
            answers.add(response);
            first.countDown();
        }, error -> first.countDown(), "vfx");
        // Idles the main looper while waiting, because Volley delivers responses on it, for up to
        // 100 rounds of 50 ms.
        for (int i = 0; i < 100 && first.getCount() > 0; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The server's request count after the first answer is the baseline. The second request
        // must get the same text without adding a request.
        int served = server.requestHeaders().size();
        VolleyManager.doStringRequest(url, context, answers::add, error -> { }, "vfx");
        assertEquals(2, answers.size());
        assertEquals(answers.get(0), answers.get(1));
        assertEquals(served, server.requestHeaders().size());
    }
}
