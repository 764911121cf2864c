/*
 * Exercises the interstitial waterfall behind initADOP and onLoadAdop_interstitial against a local
 * AdServer, whose URL reaches the app through the ads.serving.url system property. Each test
 * builds a serving answer from entries, lets the app fetch it, and waits for the full_banner
 * adopStateCheck scripts: ad_show then ad_close when an entry loads, or ad_fail when none does.
 * The type constants are the adtype values the app matches, and the log checks read the SDK's log
 * tag to see which networks were tried. The last test follows an ADOP entry into
 * InterstitialAdopActivity and its WebView.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prilatec.sdk.interstitial.InterstitialAdopActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import testsupport.AdServer;
import testsupport.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ADOP interstitial as the game's script calls it: initADOP, then onLoadAdop_interstitial. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityInterstitialTest {
    static final String ADMOB = "ce56da00-1a18-11e9-9ed2-02c31b446301";
    static final String BRAVOTRA = "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5";
    static final String CAULY = "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63";
    static final String ADOP = "2d4833cf-330b-11e8-bbc3-02c31b446301";
    /**
     * These are the three outcomes the app reports to the script for the interstitial, and they
     * are matched exactly against the recorded scripts.
     */
    static final String SHOW = "cc.AdMgr.adopStateCheck(\"full_banner,ad_show\")";
    static final String CLOSE = "cc.AdMgr.adopStateCheck(\"full_banner,ad_close\")";
    static final String FAIL = "cc.AdMgr.adopStateCheck(\"full_banner,ad_fail\")";

    private AdServer server;
    private ActivityController<AppActivity> controller;

    /** One waterfall entry as the serving answer lists it; the ad code doubles as the ad unit id. */
    static JSONObject entry(String adType, String order, String adCode) throws Exception {
        // Every entry gets the same fixed extra fields, so only adtype, order and the code differ
        // between entries.
        return new JSONObject().put("adtype", adType).put("adcode", adCode).put("ad_unit_id", adCode)
                .put("order", order).put("pubid", "").put("advidx", "7").put("areaidx", "f")
                .put("adweight", "1").put("adv_price", "0");
    }

    /** The serving answer: command "ok" and the entries, keyed in the order given. */
    static String answer(JSONObject... entries) throws Exception {
        // Keys run ad0, ad1, … in argument order, which need not match the order field; the first
        // test relies on the app following order rather than the keys. For entries with orders 3,
        // 1, 2 keyed ad0 to ad2, ad1 is tried first.
        JSONObject ads = new JSONObject();
        for (int i = 0; i < entries.length; i++) {
            ads.put("ad" + i, entries[i]);
        }
        return new JSONObject().put("command", "ok").put("ads", ads).toString();
    }

    @Before
    public void launch() throws Exception {
        // currentTargetAd is static and survives between tests; resetting it to an empty string
        // keeps one test's choice from reaching the next.
        Field target = AppActivity.class.getDeclaredField("currentTargetAd");
        target.setAccessible(true);
        target.set(null, "");
        server = new AdServer();
        // Set before the activity launches so the app's serving requests go to the local server;
        // stop clears it again after each test.
        System.setProperty("ads.serving.url", server.url("/serving/mServing.php"));
        controller = Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void stop() {
        System.clearProperty("ads.serving.url");
        server.close();
    }

    /**
     * The answer must be registered before initADOP. onLoadAdop_interstitial only starts the work:
     * it answers "complete" at once, and the outcome arrives later as scripts.
     */
    private void loadInterstitial(String servingAnswer) {
        server.answer("/serving/mServing.php", servingAnswer);
        AppActivity.initADOP("b", "f", "r");
        assertEquals("complete", AppActivity.onLoadAdop_interstitial());
    }

    /**
     * Searches the logs under the SDK's tag for a fragment; the tag text, version included, must
     * match exactly.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Bidmad 1.5.6")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void waterfallTriesEntriesByOrderAndShowsTheFirstThatLoads() throws Exception {
        // Listed out of order: order 1 has no ad unit and fails, order 2 loads; order 3 is never asked.
        loadInterstitial(answer(entry(CAULY, "3", "cauly-app"), entry(ADMOB, "1", ""), entry(BRAVOTRA, "2", "inventory-hash")));

        Engine.idleUntil(() -> Engine.scripts().contains(CLOSE));
        List<String> scripts = Engine.scripts();
        // ad_show must come before ad_close and no ad_fail may appear, because one failed entry
        // does not make the whole list fail.
        assertTrue(scripts.indexOf(SHOW) < scripts.indexOf(CLOSE));
        assertFalse(scripts.contains(FAIL));
        assertTrue(logged("Google AdMob : onAdFailedToLoad"));
        assertTrue(logged("Bravotra : interstitial AD loaded."));
        assertFalse(logged("Cauly"));
        // The first request carries the area index given to initADOP ("f") as area_idx, followed
        // by an id.
        assertTrue(server.requests.get(0).startsWith("/serving/mServing.php?area_idx=f&id="));
    }

    @Test
    public void listWhoseEntriesAllFailReportsFailure() throws Exception {
        // Both entries have empty ad codes, so each fails and the list ends in ad_fail without
        // ever showing.
        loadInterstitial(answer(entry(ADMOB, "1", ""), entry(BRAVOTRA, "2", "")));

        Engine.idleUntil(() -> Engine.scripts().contains(FAIL));
        assertFalse(Engine.scripts().contains(SHOW));
    }

    @Test
    public void emptyListReportsFailure() throws Exception {
        // answer() with no entries gives an empty ads object, which must also end in ad_fail.
        loadInterstitial(answer());

        Engine.idleUntil(() -> Engine.scripts().contains(FAIL));
    }

    @Test
    public void adopEntryOpensItsHtmlFullScreenAndResumingReportsClose() throws Exception {
        // The HTML holds a '%' and a '#', characters that are unsafe in raw WebView data; the
        // Base64 check below shows the page is passed encoded and comes back unchanged.
        String html = "<html><body><a href=\"#top\">100% ad</a></body></html>";
        loadInterstitial(answer(entry(ADOP, "1", html)));

        Engine.idleUntil(() -> Engine.scripts().contains(SHOW));
        // The ad code reaches the ad screen unchanged, in the adopAdCode extra.
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(InterstitialAdopActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(html, started.getStringExtra("adopAdCode"));

        InterstitialAdopActivity adActivity = Robolectric.buildActivity(InterstitialAdopActivity.class, started).setup().get();
        ViewGroup content = adActivity.findViewById(android.R.id.content);
        // The WebView is the first child of the content view's first child, and this lookup
        // depends on that layout.
        WebView webView = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        String data = shadowOf(webView).getLastLoadData().data;
        assertEquals(html, new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8));

        // The ad activity reports no close of its own; the game hears of it when it comes back.
        assertFalse(Engine.scripts().contains(CLOSE));
        controller.pause().resume();
        Engine.idleUntil(() -> Engine.scripts().contains(CLOSE));
    }
}
