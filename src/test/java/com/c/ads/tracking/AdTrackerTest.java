/*
 * Robolectric tests of AdTracker against a local AdServer, whose address is placed in the
 * ads.tracking.url system property. A shared listener records each result name and send flag into
 * events. The track helper calls startTracking with fixed arguments, then idles the Engine until
 * events holds the expected total. The tests cover config caching within the send interval, a
 * package-list ad group reaching AdParamBuilder's banner parameters, fetching the advertising id
 * and reusing it through LocalStore, and small device helpers.
 */
package com.c.ads.tracking;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.adcore.common.storage.LocalStore;
import com.adsdk.params.AdParamBuilder;
import com.e.a.UrlCodec;
import com.e.a.b.c.ResultType;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.AdServer;
import testsupport.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdTrackerTest {
    private AdServer server;
    private Context context;
    /**
     * getInstance gives one shared tracker, while events is a fresh list for each test instance.
     */
    private final AdTracker tracker = AdTracker.getInstance();
    private final List<String> events = new ArrayList<>();
    private final AdTracker.ResultListener listener = new AdTracker.ResultListener() {
        @Override
        public void onResult(ResultType resultType) {
            events.add(resultType.name());
        }

        @Override
        public void onStatus(boolean isSend) {
            events.add(String.valueOf(isSend));
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        System.setProperty("ads.tracking.url", server.url(""));
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.close();
        // Clearing the property keeps one test's server address from leaking into another.
        System.clearProperty("ads.tracking.url");
    }

    /**
     * expectedEvents is a running total because events is never cleared, so a second call that
     * adds one event waits for 3, not 1.
     */
    private void track(int expectedEvents) {
        tracker.startTracking(context, "app", "place", "slot", 1, "ad", listener);
        Engine.idleUntil(() -> events.size() == expectedEvents);
    }

    private long requests(String path) {
        // Only requests recorded with a query string after the path are counted.
        return server.requests.stream().filter(r -> r.startsWith(path + "?")).count();
    }

    @Test
    public void firstTrackingReloadsConfigAndSecondCallInsideIntervalIsHeld() {
        // With interval 60, the first call yields SUCCESS and true. The second call falls inside
        // the interval and adds only false, and the config is fetched once.
        server.answer("/config", "{\"conf_period\": 3600, \"pkg_flag\": false, \"pkg_target_period\": 3600, \"interval\": 60}");
        track(2);
        assertEquals(Arrays.asList("SUCCESS", "true"), events);
        track(3);
        assertEquals("false", events.get(2));
        assertEquals(1, requests("/config"));
    }

    @Test
    public void duePackageListGroupReachesBannerParameters() throws Exception {
        // The package list is enabled with period 0 and interval 0, so both calls send. The list
        // is fetched once, and its ad_group_no 77 then shows up as i_pkg_ag_flag=1 and
        // i_pkg_ag_list=77.
        server.answer("/config", "{\"conf_period\": 3600, \"pkg_flag\": true, \"pkg_target_period\": 0, \"interval\": 0}");
        server.answer("/pkglist", "{\"ad_group_no\": \"77\", \"pkg_target_period\": 3600}");
        track(2);
        Thread.sleep(5); // the package list period (0 s) has passed
        track(3);
        assertEquals(Arrays.asList("SUCCESS", "true", "true"), events);
        assertEquals(1, requests("/pkglist"));
        String params = UrlCodec.decode(new AdParamBuilder(context)
                .buildBannerUrl("", "", "", "", "app", "place", "slot", "", "", "320", "50"));
        assertTrue(params, params.contains("&i_pkg_ag_flag=1&i_pkg_ag_list=77&"));
    }

    @Test
    public void initAdIdFetchesAndStoresTheAdvertisingId() {
        tracker.initAdId(context);
        Engine.idleUntil(() -> new LocalStore(context).contains("ad_id"));
        // The stored ad id must match what AdvertisingIdClient reports in this environment.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(context).getId(), tracker.loadAdId(context));
    }

    @Test
    public void fetchAdIdReusesTheStoredIdWithoutFetching() {
        // With ad_id already stored, fetchAdId returns that value through the callback.
        new LocalStore(context).put("ad_id", "stored-id");
        String[] received = new String[1];
        tracker.fetchAdId(new Handler(Looper.getMainLooper()), context, adId -> received[0] = adId);
        Engine.idleUntil(() -> received[0] != null);
        assertEquals("stored-id", received[0]);
    }

    @Test
    public void deviceHelpers() {
        // The location setting reads "0" until a preference with both name arguments "Loaction" is
        // saved as "1".
        assertEquals("0", tracker.getLocationSetting(context));
        tracker.savePreference(context, "Loaction", "Loaction", "1");
        assertEquals("1", tracker.getLocationSetting(context));
        // The expected value is the model with spaces removed, then the OS release, then the fixed
        // SDK suffix.
        assertEquals(Build.MODEL.replaceAll(" ", "") + " " + Build.VERSION.RELEASE + " Android ExampleSDKVer=2.0",
                tracker.getUserAgent());
        tracker.logVersion();
        assertEquals("version : 105", ShadowLog.getLogsForTag("MZ").get(0).msg);
    }
}
