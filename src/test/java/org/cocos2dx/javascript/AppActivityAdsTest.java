/*
 * Drives AppActivity's ad entry points the way the game's script does, and checks the results
 * through the layout and through the scripts that the activity hands to the engine, which
 * testsupport.Engine records. Each test launches a fresh activity after clearing the static banner
 * view, calls the static ad methods, and then idles until the expected adopStateCheck or log
 * scripts appear. The two helpers only read Engine.scripts(): one waits for a set of scripts, and
 * the other checks their relative order.
 */
package org.cocos2dx.javascript;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import testsupport.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Audience Network direct ads, the ADOP banner call and the AdMob mediation request, as the game's script calls them. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityAdsTest {
    private AppActivity activity;

    @Before
    public void launch() throws Exception {
        // launcherViewFB is static, so a banner view left by an earlier test would carry over into
        // the next activity; nulling it first makes each test build its own banner.
        Field fb = AppActivity.class.getDeclaredField("launcherViewFB");
        fb.setAccessible(true);
        fb.set(null, null);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Idles the engine until every given script has been seen, in any order; if a script never
     * arrives, the wait ends only at Engine.idleUntil's own limit.
     */
    private static void idleUntilScripts(String... scripts) {
        List<String> wanted = Arrays.asList(scripts);
        Engine.idleUntil(() -> Engine.scripts().containsAll(wanted));
    }

    /**
     * Returns true only when each script was seen and each one's first occurrence comes after the
     * previous one's. indexOf gives -1 for a missing script, which is never above last, so a
     * missing script returns false. For seen [a, b] and scripts (b, a), b is at 1, then a is at 0,
     * which is ≤ 1, so the result is false.
     */
    private static boolean inOrder(String... scripts) {
        List<String> seen = Engine.scripts();
        int last = -1;
        for (String script : scripts) {
            int at = seen.indexOf(script);
            if (at <= last) {
                return false;
            }
            last = at;
        }
        return true;
    }

    @Test
    public void audienceNetworkBannerShowsHidesAndReportsClicks() {
        AppActivity.initFBAd("banner-placement", "full-placement", "reward-placement");
        // The banner loads in the background but stays INVISIBLE until the script asks to show it.
        idleUntilScripts("medium_banner,ad_show\")");
        ViewGroup bannerLayout = activity.findViewById(R.id.bannerLayout);
        assertEquals(View.INVISIBLE, bannerLayout.getVisibility());

        // onLoadFBAD_banner answers with an empty string and makes the already loaded banner
        // visible.
        assertEquals("", AppActivity.onLoadFBAD_banner());
        assertEquals(View.VISIBLE, bannerLayout.getVisibility());
        // Clicking the banner's first child is what reports ad_click.
        bannerLayout.getChildAt(0).performClick();
        idleUntilScripts("medium_banner,ad_click\")");

        AppActivity.onFBADHide("medium_banner");
        assertEquals(View.INVISIBLE, bannerLayout.getVisibility());
    }

    @Test
    public void audienceNetworkInterstitialAndRewardLoadShowAndReport() {
        AppActivity.initFBAd("banner-placement", "full-placement", "reward-placement");

        AppActivity.onLoadFBAD_interstitial();
        idleUntilScripts("full_banner,ad_close\")");
        assertTrue(inOrder("full_banner,ad_show\")", "full_banner,ad_close\")"));

        AppActivity.onLoadFBAD_reward();
        idleUntilScripts("rewarded,ad_close\")");
        assertTrue(inOrder("rewarded,ad_show\")", "rewarded,ad_complete\")", "rewarded,ad_close\")"));
    }

    @Test
    public void audienceNetworkWithoutPlacementsReportsFailures() {
        // Empty placement ids make all three loads fail, each reporting ad_fail under its own ad
        // name; this includes the banner that initFBAd loads by itself.
        AppActivity.initFBAd("", "", "");
        AppActivity.onLoadFBAD_interstitial();
        AppActivity.onLoadFBAD_reward();
        idleUntilScripts("medium_banner,ad_fail\")", "full_banner,ad_fail\")", "rewarded,ad_fail\")");
    }

    @Test
    public void adopBannerCallAnswersAndHideLogs() {
        // The ADOP banner call answers "complete" at once and only logs; hiding it logs the name
        // it was given.
        assertEquals("complete", AppActivity.onLoadAdop_banner());
        AppActivity.onAdopHide("medium_banner");
        idleUntilScripts("cc.Logger.log(\" : onLoadAdop_banner\")", "cc.Logger.log(\" : onAdopHide : medium_banner\")");
    }

    @Test
    public void admobMediationRequestIsBuiltAndLogged() {
        AppActivity.initADMOB_Mediation("");
        idleUntilScripts("cc.Logger.log(\" : initADMOB_Mediation\")");
    }
}
