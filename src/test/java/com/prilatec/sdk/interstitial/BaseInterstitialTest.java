/*
 * Runs BaseInterstitial's waterfall as an app would. Each test serves or assigns a list of entries
 * and wraps the interstitial with listening(), so its callbacks append "load", "show", "close" or
 * "fail" to a list. It then waits until the expected event arrives. The first two tests start a
 * local AdServer and point "ads.serving.url" at it, while the fallback test skips serving and sets
 * adList directly. stop() clears the property and closes whatever server was made.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;

import com.prilatec.sdk.AdInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.AdServer;
import testsupport.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The interstitial waterfall as an app uses it: a zone, a listener, then start(). */
@RunWith(RobolectricTestRunner.class)
public class BaseInterstitialTest {
    /**
     * Created inside the tests rather than in a setup method, so it stays null in the fallback
     * test.
     */
    private AdServer server;

    @After
    public void stop() {
        System.clearProperty("ads.serving.url");
        if (server != null) {
            server.close();
        }
    }

    /**
     * Builds one entry as a JSONObject. adCode doubles as ad_unit_id, and areaidx "z" matches the
     * zone the tests pass.
     */
    private static JSONObject entry(String adType, String order, String adCode) throws Exception {
        return new JSONObject().put("adtype", adType).put("adcode", adCode).put("ad_unit_id", adCode)
                .put("order", order).put("pubid", "").put("advidx", "7").put("areaidx", "z")
                .put("adweight", "1").put("adv_price", "0");
    }

    @Test
    public void startShowsTheDirectEntryAsSoonAsItLoads() throws Exception {
        // Order 1 would open the ADOP activity; "#2" keeps only the AdMob entry.
        JSONObject ads = new JSONObject()
                .put("a", entry("2d4833cf-330b-11e8-bbc3-02c31b446301", "1", "<p>adop</p>"))
                .put("b", entry("ce56da00-1a18-11e9-9ed2-02c31b446301", "2", "admob-unit"));
        // answer() returns the server, so it chains off the constructor. The property must be set
        // before start() so that the serving request reaches this server.
        server = new AdServer().answer("/serving/mServing.php", new JSONObject().put("command", "ok").put("ads", ads).toString());
        System.setProperty("ads.serving.url", server.url("/serving/mServing.php"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new CopyOnWriteArrayList<>();

        listening(new BaseInterstitial(activity), "z#2", events).start();

        // Waits for close rather than show, so the full show-then-close pair is recorded before
        // the exact comparison.
        Engine.idleUntil(() -> events.contains("close"));
        assertEquals(Arrays.asList("show", "close"), events);
        // No activity was started on the host, so the order-1 entry's activity never opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The "#2" suffix stays local: the request carries only area_idx=z, then the id parameter.
        assertTrue(server.requests.get(0).startsWith("/serving/mServing.php?area_idx=z&id="));
    }

    @Test
    public void networksThatNeedAnActivityStepAsideForTheNextOne() throws Exception {
        // Dawin, Cauly and Mintegral need an Activity; on another context the AdMob entry shows
        JSONObject ads = new JSONObject()
                .put("a", entry("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "1", "tad-1"))
                .put("b", entry("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "2", "cauly-1"))
                .put("c", entry("1b7d485c-de41-11e8-9ed2-02c31b446301", "3", "mtg-1"))
                .put("d", entry("ce56da00-1a18-11e9-9ed2-02c31b446301", "4", "admob-unit"));
        server = new AdServer().answer("/serving/mServing.php", new JSONObject().put("command", "ok").put("ads", ads).toString());
        System.setProperty("ads.serving.url", server.url("/serving/mServing.php"));
        final List<String> events = new CopyOnWriteArrayList<>();

        // An application context, not an Activity, so the first three entries must each give way
        // and the order-4 entry shows. The exact list also rules out any "fail" along the way.
        listening(new BaseInterstitial(RuntimeEnvironment.getApplication()), "z", events).start();

        Engine.idleUntil(() -> events.contains("close"));
        assertEquals(Arrays.asList("show", "close"), events);
    }

    @Test
    public void fallbackLoadsTheNextNetworkWhenItsPriceIsEmpty() throws Exception {
        final List<String> events = new CopyOnWriteArrayList<>();
        BaseInterstitial interstitial = listening(new BaseInterstitial(RuntimeEnvironment.getApplication()), "z", events);
        // Neither entry comes from a server answer. The first has no ad code, and the second
        // carries admob-unit.
        AdInfo facebook = new AdInfo("z");
        facebook.setAdType("9868ea6b-5afd-11e7-8214-02c31b446301");
        AdInfo admob = new AdInfo("z");
        admob.setAdType("ce56da00-1a18-11e9-9ed2-02c31b446301");
        admob.setAdCode("admob-unit");
        // adList is written directly, which works from this same-package test.
        interstitial.adList = Arrays.asList(facebook, admob);

        // Reports the first entry's adtype as failed. The interstitial moves to the next entry in
        // adList, which loads.
        interstitial.loadFbYFailed("9868ea6b-5afd-11e7-8214-02c31b446301");
        Engine.idleUntil(() -> events.contains("load"));
        // Only "load" appears: start() was never called, so nothing is shown or closed.
        assertEquals(Arrays.asList("load"), events);
    }

    /**
     * Sets the zone and a listener that appends one word per callback. It returns the same
     * interstitial so the caller can chain start().
     */
    private static BaseInterstitial listening(BaseInterstitial interstitial, String zone, final List<String> events) {
        interstitial.setAdInfo(zone);
        interstitial.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onLoadAd() {
                events.add("load");
            }

            @Override
            public void onShowAd() {
                events.add("show");
            }

            @Override
            public void onCloseAd() {
                events.add("close");
            }

            @Override
            public void onFailedAd() {
                events.add("fail");
            }
        });
        return interstitial;
    }
}
