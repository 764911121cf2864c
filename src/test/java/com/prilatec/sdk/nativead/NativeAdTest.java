/*
 * Runs the native waterfalls of BaseNativeAd and BaseNativeTemplateAd for zone "77" against a
 * local AdServer. serve() writes a list in which each entry's order matches its position.
 * nativeAd() and templateAd() wire fresh views into the test's fields and share one container and
 * one listener. Tests wait with Engine.idleUntil on the success and failure counters or on view
 * state. Because the counters and container last for a whole test, a second load raises the same
 * counters, and a later serve() changes what the next request gets.
 */
package com.prilatec.sdk.nativead;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AdServer;
import testsupport.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The native waterfalls, served from a test server, over the Cauly and Audience Network stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private static final String CAULY = "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63";
    private static final String FACEBOOK = "9868ea6b-5afd-11e7-8214-02c31b446301";
    private static final String CRITEO = "ae03975d-720c-499e-b460-22c49a4202c3";

    private AdServer server;
    private Application context;
    /**
     * Plain counters bumped by the listener. JUnit makes a new test instance for each test, so
     * each test starts at zero.
     */
    private int successes;
    private int failures;
    private final NativeListener listener = new NativeListener() {
        @Override
        public void onSuccessAd() {
            successes++;
        }

        @Override
        public void onFailedAd() {
            failures++;
        }
    };

    /**
     * Made in setUp and shared by every ad a test builds. The view fields below are replaced each
     * time nativeAd() runs.
     */
    private FrameLayout container;
    private CustomNativeIconView icon;
    private TextView title;
    private TextView body;
    private CustomNativeImageView image;
    private Button cta;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        System.setProperty("ads.serving.url", server.url("/serving/mServing.php"));
        context = RuntimeEnvironment.getApplication();
        container = new FrameLayout(context);
    }

    @After
    public void tearDown() {
        System.clearProperty("ads.serving.url");
        server.close();
    }

    /** Serves a waterfall for zone 77: pairs of (network, ad code), in this order. */
    private void serve(String... networkAndCode) {
        StringBuilder ads = new StringBuilder();
        // Worked example: serve(CAULY, "c1", FACEBOOK, "fb1") gives keys "1" and "2", with order
        // and advidx 1 and 2. An odd argument count throws ArrayIndexOutOfBoundsException at
        // networkAndCode[i + 1].
        for (int i = 0; i < networkAndCode.length; i += 2) {
            int order = i / 2 + 1;
            // A comma goes before every entry but the first. An empty code is written as "" and is
            // how an entry is made to fail.
            ads.append(i == 0 ? "" : ",").append('"').append(order).append("\":{")
                    .append("\"adtype\":\"").append(networkAndCode[i]).append("\",")
                    .append("\"adcode\":\"").append(networkAndCode[i + 1]).append("\",")
                    .append("\"pubid\":\"\",\"advidx\":\"").append(order).append("\",\"areaidx\":\"77\",")
                    .append("\"adweight\":\"1\",\"order\":\"").append(order).append("\",")
                    .append("\"width\":\"300\",\"height\":\"250\",\"adv_price\":\"1.0\"}");
        }
        server.answer("/serving/mServing.php", "{\"command\":\"ok\",\"ads\":{" + ads + "}}");
    }

    private BaseNativeAd nativeAd(boolean houseAd) {
        BaseNativeAd ad = new BaseNativeAd(context);
        ad.setAdInfo("77");
        ad.setNativeAdContainer(container);
        // Each assignment inside the call keeps the view in a field, so the assertions can read
        // what the ad wrote into it.
        ad.setIconImage(icon = new CustomNativeIconView(context));
        ad.setTitleText(title = new TextView(context));
        ad.setBodyText(body = new TextView(context));
        ad.setMainImage(image = new CustomNativeImageView(context));
        ad.setAdChoicesContainer(new FrameLayout(context));
        ad.setAdCallToAction(cta = new Button(context));
        ad.setNativeAdListener(listener);
        // House content is set only when asked for, in the tests where the list runs out.
        if (houseAd) {
            ad.setHouseTitleText("House title");
            ad.setHouseBodyText("House body");
            ad.setHouseIconImage(R.drawable.bidmad_label);
            ad.setHouseMainImage(R.drawable.bidmad_label);
        }
        return ad;
    }

    private BaseNativeTemplateAd templateAd(boolean houseAd) {
        BaseNativeTemplateAd ad = new BaseNativeTemplateAd(context);
        ad.setAdInfo("77");
        ad.setNativeAdContainer(container);
        ad.setTitleTextColor(Color.RED);
        ad.setNativeTempListener(listener);
        if (houseAd) {
            ad.setHouseTitleText("House title");
            ad.setHouseBodyText("House body");
            ad.setHouseIconImage(R.drawable.bidmad_label);
            ad.setHouseMainImage(R.drawable.bidmad_label);
        }
        return ad;
    }

    private int servingRequests() {
        int n = 0;
        for (String request : server.requests) {
            // Counts only zone-77 serving requests, so a resume that asks again shows up as a
            // second one.
            if (request.startsWith("/serving/mServing.php?area_idx=77&id=")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void caulyFillsTheCallersViews() {
        // The ad's texts are expected to carry its code: "c1 title" and "c1 description".
        serve(CAULY, "c1");

        nativeAd(false).load();
        Engine.idleUntil(() -> successes == 1);

        assertEquals(1, servingRequests());
        assertEquals("c1 title", title.getText().toString());
        assertEquals("c1 description", body.getText().toString());
        assertNotNull(icon.getIconView());
        assertNotNull(image.getImageView());
        // The click on the container starts an ACTION_VIEW intent on the application, and that
        // intent's data holds the code.
        container.performClick();
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().contains("c1"));
        assertEquals(0, failures);
    }

    @Test
    public void caulyBuildsTheTemplate() {
        serve(CAULY, "c1");

        templateAd(false).load();
        Engine.idleUntil(() -> successes == 1);

        // The template is the container's first and only child.
        CustomNativeTemplate template = (CustomNativeTemplate) container.getChildAt(0);
        assertEquals("c1 title", template.getTitleView().getText().toString());
        assertEquals(Color.RED, template.getTitleView().getCurrentTextColor());
        assertEquals("c1 description", template.getBodyView().getText().toString());
        // This entry leaves the template's call-to-action button invisible.
        assertEquals(View.INVISIBLE, template.getCtaBtn().getVisibility());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void audienceNetworkFillsAfterCaulyFails() {
        // The CAULY entry fails on its empty code, so the order-2 FACEBOOK entry fills, with no
        // failure callback for the first.
        serve(CAULY, "", FACEBOOK, "fb1");

        nativeAd(false).load();
        Engine.idleUntil(() -> successes == 1);

        assertEquals("Advertiser fb1", title.getText().toString());
        assertEquals("Body fb1", body.getText().toString());
        assertEquals("Open fb1", cta.getText().toString());
        assertEquals(View.VISIBLE, cta.getVisibility());
        // The image slot now exposes a FACEBOOK media view.
        assertNotNull(image.getFacebookMediaView());
        assertEquals(0, failures);
    }

    @Test
    public void listRunningOutShowsTheHouseAd() {
        serve(CAULY, "", FACEBOOK, "");

        nativeAd(true).load();
        // Showing the house ad fires neither callback, so the wait watches the title text instead.
        Engine.idleUntil(() -> "House title".contentEquals(title.getText()));

        assertEquals("House body", body.getText().toString());
        assertNotNull(icon.getIconView().getDrawable());
        assertNotNull(image.getImageView().getDrawable());
        assertEquals(0, successes + failures);
    }

    @Test
    public void templateListRunningOutShowsTheHouseAd() {
        serve(CAULY, "", FACEBOOK, "");

        templateAd(true).load();
        Engine.idleUntil(() -> container.getChildCount() == 1);

        CustomNativeTemplate template = (CustomNativeTemplate) container.getChildAt(0);
        assertEquals("House title", template.getTitleView().getText().toString());
        assertEquals("House body", template.getBodyView().getText().toString());
        assertNotNull(template.getIconView().getDrawable());
        assertNotNull(template.getImageView().getDrawable());
        assertEquals(0, successes + failures);
    }

    @Test
    public void listRunningOutWithoutHouseAdReportsFailure() {
        // No house content was set, so running out reports exactly one failure.
        serve(CAULY, "");

        nativeAd(false).load();
        Engine.idleUntil(() -> failures == 1);

        assertEquals(0, successes);
    }

    @Test
    public void pauseThenResumeLoadsAgain() {
        serve(CAULY, "c1");
        BaseNativeAd ad = nativeAd(false);
        ad.load();
        Engine.idleUntil(() -> successes == 1);

        // Pause then resume asks the server again, giving two serving requests and a second
        // success.
        ad.onPause();
        ad.onResume();
        Engine.idleUntil(() -> successes == 2);

        assertEquals(2, servingRequests());
        assertEquals("c1 title", title.getText().toString());
    }

    @Test
    public void biddingFailureOfTheFirstEntryMovesToTheNext() {
        serve(FACEBOOK, "fb1", CAULY, "c1");
        BaseNativeAd ad = nativeAd(false);
        ad.load();
        Engine.idleUntil(() -> successes == 1);

        // Called after the first entry has already filled. The ad moves on to the CAULY entry and
        // reports a second success.
        ad.loadBiddingFailed(FACEBOOK);
        Engine.idleUntil(() -> successes == 2);

        assertEquals("c1 title", title.getText().toString());
    }

    @Test
    public void laterEntryOfAFailedNetworkLoadsItsOwnCode() {
        // Two entries of one network: the first fails on its empty code, and the second, fb2, must
        // still load. A failed network is therefore not skipped for the rest of the list.
        serve(FACEBOOK, "", FACEBOOK, "fb2");
        templateAd(false).load();
        Engine.idleUntil(() -> successes == 1);
        CustomNativeTemplate template = (CustomNativeTemplate) container.getChildAt(0);
        assertEquals("Advertiser fb2", template.getTitleView().getText().toString());

        // The same check for CAULY on a new ad. successes keeps counting from the first half,
        // hence 2.
        serve(CAULY, "", CAULY, "c2");
        nativeAd(false).load();
        Engine.idleUntil(() -> successes == 2);
        assertEquals("c2 title", title.getText().toString());
        assertEquals(0, failures);
    }

    @Test
    public void resumeDuringTheFallbackStartsTheNewListAtTheTop() {
        // The CAULY entry fails, and the wait ends while the CRITEO entry has put one FrameLayout
        // child in the ad.
        serve(CAULY, "", CRITEO, "5");
        BaseNativeAd ad = nativeAd(false);
        ad.load();
        Engine.idleUntil(() -> ad.getChildCount() == 1 && ad.getChildAt(0) instanceof FrameLayout);

        serve(CAULY, "c1");
        ad.onPause();
        // The resume fetches the new answer and starts at its first entry, which fills with c1.
        ad.onResume();
        Engine.idleUntil(() -> successes == 1);

        assertEquals("c1 title", title.getText().toString());
    }

    @Test
    public void caulyAdapterLoadsASecondTime() {
        BaseNativeAd ad = nativeAd(false);
        NativeCauly cauly = new NativeCauly();
        // The adapter is driven directly, twice on one instance, each time with a new AdInfo. Both
        // loads report success, and the second code's texts win.
        for (String code : new String[] {"c1", "c2"}) {
            AdInfo info = new AdInfo("77");
            info.setAdCode(code);
            cauly.loadNativeAd(ad, info, container, icon, title, body, image, null);
        }
        Engine.idleUntil(() -> successes == 2);

        assertEquals("c2 title", title.getText().toString());
        assertEquals(0, failures);
    }

    @Test
    public void slotsKeepOnlyTheViewOfTheLastInit() {
        CustomNativeImageView slot = new CustomNativeImageView(context);
        // init() replaces the slot's content: after FACEBOOK then CAULY, one child remains and
        // there is no media view.
        slot.init(FACEBOOK);
        slot.init(CAULY);
        assertEquals(1, slot.getChildCount());
        assertNull(slot.getFacebookMediaView());

        CustomNativeIconView iconSlot = new CustomNativeIconView(context);
        iconSlot.init(CAULY);
        // The icon slot the other way round: after CAULY then FACEBOOK, one child remains and
        // there is no icon view.
        iconSlot.init(FACEBOOK);
        assertEquals(1, iconSlot.getChildCount());
        assertNull(iconSlot.getIconView());
    }
}
