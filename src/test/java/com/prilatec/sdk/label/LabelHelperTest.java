/*
 * Covers two sides of LabelHelper: parsing the label part of a serving answer into a LabelEntry,
 * and the label bar drawn when the device's advertising id is listed under label_service.admin.
 * answer() builds a whole serving answer with one ad. The UI tests serve that answer, wait for the
 * ad, and search the views for a TextView holding "eCPM". They then tap it and read the LabelEntry
 * from the intent that starts LabelActivity. Private fields of parsed entries are read
 * reflectively through field().
 */
package com.prilatec.sdk.label;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilatec.sdk.adview.AdViewListener;
import com.prilatec.sdk.adview.BaseAdView;
import com.prilatec.sdk.interstitial.BaseInterstitial;
import com.prilatec.sdk.interstitial.InterstitialAdopActivity;
import com.prilatec.sdk.label.item.ItemInfo;
import com.prilatec.sdk.reward.BaseReward;
import com.prilatec.sdk.reward.atom.RewardAdopActivity;
import com.prilatec.sdk.reward.atom.RewardAdopEntry;
import com.google.gson.Gson;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import testsupport.AdServer;
import testsupport.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LabelHelperTest {
    private static final String MEZZO = "e8bde12d-a059-4acb-8dcb-3fe863184cc8";
    private static final String LINKMINE = "bd59aee9-8878-11e7-8214-02c31b446301";
    private static final String ADOP = "2d4833cf-330b-11e8-bbc3-02c31b446301";

    private AdServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        System.setProperty("ads.serving.url", server.url("/serving/mServing.php"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("ads.serving.url");
        server.close();
    }

    /** The waterfall answer: one ad of this type, its ad_order/ad_ecpm/ad_fill, and the id listed "a" under admin. */
    private static JSONObject answer(String adType, String adCode, String listedId) throws Exception {
        // ad_order, ad_ecpm and ad_fill line up by index. Index 0 is LINKMINE with 0.7 and 60, and
        // index 1 is adType with 1.5 and 80.
        return new JSONObject()
                .put("command", "ok")
                .put("ecpm_rev_info", new JSONObject().put("ecpm", "7days eCPM 1.5").put("rev", "9"))
                .put("area_info", new JSONObject().put("area_idx", "z1").put("area_nm", "n").put("type", "t")
                        .put("ci_tier", "c").put("ci_site_nm", "s").put("site_nm", "s").put("op_type", "o")
                        .put("ad_order", new JSONArray(Arrays.asList(LINKMINE, adType)))
                        .put("ad_ecpm", new JSONArray(Arrays.asList("0.7", "1.5")))
                        .put("ad_fill", new JSONArray(Arrays.asList("60", "80"))))
                .put("label_service", new JSONObject().put("admin", new JSONObject().put(listedId, "a")).put("noadmin", new JSONObject()))
                .put("ads", new JSONObject().put("1", new JSONObject().put("adtype", adType).put("adcode", adCode)
                        .put("pubid", "p").put("advidx", "v").put("areaidx", "z1").put("adweight", "1").put("order", "1")
                        .put("width", "320").put("height", "50").put("adv_price", "1").put("ad_unit_id", "u")));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** The text of the label bar under root, or null when none is drawn. */
    private static TextView labelText(View root) {
        // Searches depth-first through ViewGroups in child order and returns the first TextView
        // whose text contains "eCPM".
        if (root instanceof TextView && ((TextView) root).getText().toString().contains("eCPM")) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = labelText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String myAdId() {
        // The device's own advertising id. Listing it under admin makes the bar appear, and the
        // tests also compare it with the entry's adId.
        return AdvertisingIdClient.getAdvertisingIdInfo(host).getId();
    }

    private BaseAdView loadBanner(String listedId) throws Exception {
        server.answer("/serving/mServing.php", answer(MEZZO, "m", listedId).toString());
        // A one-element array, because a lambda can only capture effectively final locals but may
        // still change their contents.
        final boolean[] loaded = {false};
        BaseAdView view = new BaseAdView(host);
        view.setAdViewListener(new AdViewListener() {
            public void onLoadAd() { loaded[0] = true; }
            public void onClickAd() { }
            public void onFailedAd() { }
        });
        // Zone "z1" matches area_idx in answer().
        view.setAdInfo("z1");
        view.load();
        Engine.idleUntil(() -> loaded[0]);
        return view;
    }

    /** The tap on the bar opens LabelActivity from host with the entry as "labelInfo". */
    private LabelEntry tapOpensLabelActivity(TextView text) {
        ((View) text.getParent()).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LabelActivity.class.getName(), next.getComponent().getClassName());
        return (LabelEntry) next.getSerializableExtra("labelInfo");
    }

    @Test
    public void parsingFillsGroupsAndHashesAndAShortListStopsThere() throws Exception {
        JSONObject answer = answer(MEZZO, "m", "x");
        LabelEntry entry = LabelHelper.parseLabelInfo(answer);
        // The label eCPM is the text after "eCPM" in "7days eCPM 1.5", with its leading space
        // kept: " 1.5".
        assertEquals(" 1.5", entry.getLabelEcpm());
        Map<String, ItemInfo> items = field(entry, "itemMap");
        // Items are keyed by adtype. This item's group and hash come from ad_ecpm[1] and
        // ad_fill[1], the index of MEZZO in ad_order.
        ItemInfo item = items.get(MEZZO);
        assertEquals("MezzoMedia", field(item, "itemCode"));
        assertEquals("1.5", field(item, "itemGroup"));
        assertEquals("80", field(item, "itemHash"));

        // ad_fill now has one value against two in ad_order. adOrder is still filled, but itemMap
        // stays null, so parsing stops before items are built.
        answer.getJSONObject("area_info").put("ad_fill", new JSONArray(Arrays.asList("60")));
        LabelEntry cut = LabelHelper.parseLabelInfo(answer);
        assertEquals(Arrays.asList(LINKMINE, MEZZO), field(cut, "adOrder"));
        assertNull(field(cut, "itemMap"));
    }

    @Test
    public void listedIdDrawsTheBarOnTheBannerAndTheTapOpensLabelActivity() throws Exception {
        BaseAdView view = loadBanner(myAdId());
        TextView text = labelText(view);
        // The bar text is the item code, then " | eCPM : ", then the label eCPM; that is why two
        // spaces come before 1.5.
        assertEquals("MezzoMedia | eCPM :  1.5", text.getText().toString());
        LabelEntry entry = tapOpensLabelActivity(text);
        // currNetIdx holds the adtype of the entry that filled.
        assertEquals(MEZZO, field(entry, "currNetIdx"));
        assertEquals(myAdId(), field(entry, "adId"));
    }

    @Test
    public void unlistedIdDrawsNothing() throws Exception {
        // With an id that is not the device's, no TextView anywhere holds "eCPM".
        BaseAdView view = loadBanner("someone-else");
        assertNull(labelText(view));
    }

    @Test
    public void listedIdDrawsTheBarOnTheStartedAdopInterstitial() throws Exception {
        // Here the ad code is an HTML page and the device's id is listed.
        server.answer("/serving/mServing.php", answer(ADOP, "<html><body>ad</body></html>", myAdId()).toString());
        BaseInterstitial interstitial = new BaseInterstitial(host);
        interstitial.setAdInfo("z1");
        interstitial.start();
        // peek leaves the intent queued, so getNextStartedActivity can take it on the next line.
        Engine.idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent shown = shadowOf(host).getNextStartedActivity();
        assertEquals(InterstitialAdopActivity.class.getName(), shown.getComponent().getClassName());

        // Robolectric does not launch started activities, so the test builds
        // InterstitialAdopActivity from the captured intent to reach its views.
        InterstitialAdopActivity full = Robolectric.buildActivity(InterstitialAdopActivity.class, shown).setup().get();
        TextView text = labelText(full.getWindow().getDecorView());
        assertEquals("ADOP | eCPM :  1.5", text.getText().toString());
        // isAdmin is true because the id sits under the admin key.
        assertTrue((Boolean) field(tapOpensLabelActivity(text), "isAdmin"));
    }

    /** The label bars drawn on this screen. */
    private static int bars(Activity screen) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches text containing the word, ignoring
        // case. The result is the number of such views.
        screen.getWindow().getDecorView().findViewsWithText(found, "eCPM", View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    @Test
    public void eachAdShownAfterEarlierOnesClosedGetsOneBar() throws Exception {
        server.answer("/serving/mServing.php", answer(ADOP, "<html><body>ad</body></html>", myAdId()).toString());
        BaseInterstitial interstitial = new BaseInterstitial(host);
        interstitial.setAdInfo("z1");
        // Built once and reused in both rounds. It carries a RewardAdopEntry, parsed by Gson from
        // one-field JSON, under the "adcode" extra.
        Intent video = new Intent(host, RewardAdopActivity.class)
                .putExtra("adcode", new Gson().fromJson("{\"in\":\"v.mp4\"}", RewardAdopEntry.class));
        for (int shown = 0; shown < 2; shown++) {
            interstitial.start();
            Engine.idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
            ActivityController<InterstitialAdopActivity> full =
                    Robolectric.buildActivity(InterstitialAdopActivity.class, shadowOf(host).getNextStartedActivity()).setup();
            // as the ADOP reward's Show() does before its video screen starts
            LabelHelper.applyRewardLabel(LabelHelper.parseLabelInfo(answer(ADOP, "", myAdId())), new BaseReward(host),
                    "143e7311-4538-11e9-9e1d-02c31b446301");
            // The reward screen is only created and started, never resumed, so its teardown below
            // skips pause. The interstitial went through setup(), so it is paused, stopped and
            // destroyed.
            ActivityController<RewardAdopActivity> reward = Robolectric.buildActivity(RewardAdopActivity.class, video).create().start();

            assertEquals(1, bars(full.get()));
            assertEquals(1, bars(reward.get()));
            // finish() comes before the lifecycle calls, so each screen is already finishing when
            // it is destroyed.
            full.get().finish();
            full.pause().stop().destroy();
            reward.get().finish();
            reward.stop().destroy();
        }
    }
}
