package com.prilatec.sdk.interstitial;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
    private AdServer server;

    @After
    public void stop() {
        System.clearProperty("ads.serving.url");
        if (server != null) {
            server.close();
        }
    }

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
        server = new AdServer().answer("/serving/mServing.php", new JSONObject().put("command", "ok").put("ads", ads).toString());
        System.setProperty("ads.serving.url", server.url("/serving/mServing.php"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new CopyOnWriteArrayList<>();

        BaseInterstitial interstitial = new BaseInterstitial(activity);
        interstitial.setAdInfo("z#2");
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
        interstitial.start();

        Engine.idleUntil(() -> events.contains("close"));
        assertEquals(Arrays.asList("show", "close"), events);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(server.requests.get(0).startsWith("/serving/mServing.php?area_idx=z&id="));
    }
}
