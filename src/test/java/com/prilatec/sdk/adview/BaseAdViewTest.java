/*
 * Drives BaseAdView through its whole waterfall against a local AdServer. Each test serves a JSON
 * list of entries and builds a banner whose listener appends "load", "click" or "fail" to events.
 * It then waits with Engine.idleUntil and checks the shown child view and the exact event
 * sequence. setUp points the "ads.serving.url" system property at the server, and tearDown clears
 * it and closes the server, so every test starts from its own answer.
 */
package com.prilatec.sdk.adview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.AdServer;
import testsupport.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseAdViewTest {
    private static final String BRAVOTRA = "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5";
    private static final String LINKMINE = "bd59aee9-8878-11e7-8214-02c31b446301";
    private static final String MEZZO = "e8bde12d-a059-4acb-8dcb-3fe863184cc8";

    private AdServer server;
    /**
     * Copy-on-write, so reading or comparing the list never throws ConcurrentModificationException
     * even if a listener callback appends meanwhile. JUnit builds a new instance, and so a new
     * list, for each test.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        System.setProperty("ads.serving.url", server.url("/serving/mServing.php"));
    }

    @After
    public void tearDown() {
        System.clearProperty("ads.serving.url");
        server.close();
    }

    /**
     * Builds one serving entry as raw JSON text. Values are spliced in unescaped, so they must
     * hold no quote. An empty adCode is how these tests make an entry fail.
     */
    private static String entry(String adType, String order, String adCode) {
        return "{\"adtype\":\"" + adType + "\",\"order\":\"" + order + "\",\"adcode\":\"" + adCode
                + "\",\"pubid\":\"pub\",\"ad_unit_id\":\"unit\",\"areaidx\":\"7\",\"advidx\":\"9\","
                + "\"adweight\":\"1\",\"width\":\"320\",\"height\":\"50\"}";
    }

    /** Serves the entries under keys in reverse of their order, so only the sort puts them right. */
    private void serve(String... entries) {
        StringBuilder ads = new StringBuilder();
        // With three entries the ads object reads "k2":e2,"k1":e1,"k0":e0, so JSON position runs
        // opposite to the order field. The comma goes before every entry but the first one
        // appended.
        for (int i = entries.length - 1; i >= 0; i--) {
            ads.append(ads.length() == 0 ? "" : ",").append("\"k").append(i).append("\":").append(entries[i]);
        }
        server.answer("/serving/mServing.php", "{\"command\":\"ok\",\"ads\":{" + ads + "}}");
    }

    private BaseAdView banner(String zone) {
        return banner(RuntimeEnvironment.getApplication(), zone);
    }

    /**
     * The listener is attached before load() so that no callback caused by load() can be missed.
     */
    private BaseAdView banner(Context context, String zone) {
        BaseAdView adView = new BaseAdView(context);
        adView.setAdInfo(zone);
        adView.setAdViewListener(new AdViewListener() {
            @Override
            public void onLoadAd() {
                events.add("load");
            }

            @Override
            public void onClickAd() {
                events.add("click");
            }

            @Override
            public void onFailedAd() {
                events.add("fail");
            }
        });
        adView.load();
        return adView;
    }

    @Test
    public void fillsFromSecondEntryAfterFirstFailsAndReportsClick() {
        // Order 1 has an empty code and must fail, while order 2 carries a code and is expected to
        // fill.
        serve(entry(MEZZO, "1", ""), entry(BRAVOTRA, "2", "inventory-1"), entry(MEZZO, "3", "media-1"));
        BaseAdView adView = banner("7");

        Engine.idleUntil(() -> events.contains("load"));
        View shown = adView.getChildAt(0);
        assertTrue(shown instanceof com.d.a.a.a);
        // The zone goes out as area_idx=7, followed by an id parameter.
        assertTrue(server.requests.get(0).contains("area_idx=7&id="));

        shown.performClick();
        Engine.idleUntil(() -> events.contains("click"));
        // The exact list proves one load, then one click, with no fail reported for the failed
        // order-1 entry.
        assertEquals(List.of("load", "click"), events);
    }

    @Test
    public void directNoKeepsOnlyThatOrder() {
        serve(entry(MEZZO, "1", "media-1"), entry(BRAVOTRA, "2", "inventory-1"));
        // The "#2" suffix keeps only the order-2 entry, so the order-1 entry is dropped even
        // though it carries a code.
        BaseAdView adView = banner("7#2");

        Engine.idleUntil(() -> events.contains("load"));
        assertTrue(adView.getChildAt(0) instanceof com.d.a.a.a);
    }

    @Test
    public void allEntriesFailingReportsFailedOnce() throws Exception {
        // The order-1 and order-3 entries fail on their empty codes. The order-2 entry loads a
        // WebView whose failure has to come through its JavaScript bridge.
        serve(entry(MEZZO, "1", ""), entry(LINKMINE, "2", "app-1"), entry(BRAVOTRA, "3", ""));
        BaseAdView adView = banner("7");

        // no page runs here: the Linkmine page answers through its bridge with its failure text
        Engine.idleUntil(() -> adView.getChildCount() > 0 && adView.getChildAt(0) instanceof WebView);
        // Robolectric's shadow keeps the interface registered under "Android", so the test calls
        // getHtml on it reflectively. setAccessible lets the call go through whatever the class's
        // access modifiers are.
        Object bridge = shadowOf((WebView) adView.getChildAt(0)).getJavascriptInterface("Android");
        Method getHtml = bridge.getClass().getMethod("getHtml", String.class);
        getHtml.setAccessible(true);
        getHtml.invoke(bridge, "<p>\ub77c\uc774\ube0c \uc911\uc778 \ud30c\ud2b8\ub108 \ucf54\ub4dc\uac00 \uc544\ub2d9\ub2c8\ub2e4.</p>");

        Engine.idleUntil(() -> events.contains("fail"));
        // Exactly one fail arrives after all three entries, and the banner is left with no child
        // view.
        assertEquals(List.of("fail"), events);
        assertEquals(0, adView.getChildCount());
    }

    @Test
    public void storeLinkWithNoStoreAppCountsTheClickWithoutCrashing() {
        serve(entry(LINKMINE, "1", "app-1"));
        // This banner lives on a set-up Activity instead of the application context used by the
        // other tests.
        BaseAdView adView = banner(Robolectric.buildActivity(Activity.class).setup().get(), "7");
        Engine.idleUntil(() -> adView.getChildCount() > 0 && adView.getChildAt(0) instanceof WebView);
        WebView web = (WebView) adView.getChildAt(0);

        // no app here handles these links
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tstore://PRODUCT_VIEW/0000012345");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.game");
        // Each link counts as one click even though nothing opens. The exact list also shows that
        // no load or fail was reported.
        assertEquals(List.of("click", "click"), events);
    }
}
