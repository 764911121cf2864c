/*
 * Covers the "more games" overlay that setAttachActivity adds: a WebView page opened with the
 * chosen locale, plus the AndroidBridge object exposed to the page as "android". Bridge calls
 * answer the page by loading javascript: URLs into the same WebView, or they start the Play store.
 * Closing the overlay, from the page or on a load error, removes the view, clears the static
 * launcherWebView and tells the game's Main component through the engine. Each test clears
 * launcherWebView first so that a fresh overlay is built.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import testsupport.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityMoreGamesTest {
    private static final String CLOSED = "cc.find('Canvas').getComponent('Main').onNativeInWebviewClose();";

    private AppActivity activity;
    private WebView webView;

    @Before
    public void openMoreGames() {
        // launcherWebView is static, so it is cleared before each launch to keep one test's
        // overlay out of the next.
        AppActivity.launcherWebView = null;
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AppActivity.setAttachActivity("ko");
        webView = activity.findViewById(R.id.webv);
    }

    @Test
    public void pageLoadsWithLocaleAndBridgeAnswers() {
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("?locale=ko&"));
        AppActivity.AndroidBridge bridge = (AppActivity.AndroidBridge) shadowOf(webView).getJavascriptInterface("android");
        shadowOf(activity.getPackageManager()).installPackage(
                installed("com.human.dino.king_5"));
        shadowOf(activity.getPackageManager()).installPackage(
                installed("com.other.game_9"));

        // Given a package prefix, the bridge lists what follows the prefix in matching installed
        // packages, here 17 for the app itself and 5 for the added one; com.other.game_9 does not
        // match and is left out.
        bridge.webviewGetInstallList("com.human.dino.king_");
        Engine.idleUntil(() -> Engine.scripts().contains("cc.Logger.log(\" : current app package : com.human.dino.king_17\")"));
        // The answer goes back into the page as a javascript: URL that calls updateHTMLAppList.
        assertEquals("javascript:updateHTMLAppList('[17, 5]')", shadowOf(webView).getLastLoadedUrl());

        bridge.webviewToNativeAppLink("com.human.dino.king_5");
        // Idling the main looper lets the work queued by the bridge call run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.human.dino.king_5", store.getDataString());
        // The store intent is pinned to the Play store package, so it opens there rather than
        // offering a chooser.
        assertEquals("com.android.vending", store.getPackage());

        bridge.webviewToNativeMsg("com.human.dino.king_5");
        shadowOf(Looper.getMainLooper()).idle();
        // webviewToNativeMsg reloads the page with the package as appid after the locale.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("?locale=ko&appid=com.human.dino.king_5"));

        ViewGroup overlay = (ViewGroup) AppActivity.launcherWebView;
        // The overlay's second child is a native button; clicking it pushes a fixed message into
        // the page through the same updateHTMLAppList call.
        overlay.getChildAt(1).performClick();
        assertEquals("javascript:updateHTMLAppList('dadadadadad send')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void closeFromThePageRemovesOverlayAndTellsEngine() {
        ((AppActivity.AndroidBridge) shadowOf(webView).getJavascriptInterface("android")).webviewBtnclose();
        Engine.idleUntil(() -> Engine.scripts().contains(CLOSED));
        assertNull(activity.findViewById(R.id.webv));
        assertNull(AppActivity.launcherWebView);
    }

    @Test
    public void pageLoadErrorClosesOverlay() {
        ShadowWebView shadow = shadowOf(webView);
        // -2 is WebViewClient's host lookup error code; the received error closes the overlay just
        // as the page's close does.
        shadow.getWebViewClient().onReceivedError(webView, -2, "host lookup", shadow.getLastLoadedUrl());
        Engine.idleUntil(() -> Engine.scripts().contains(CLOSED));
        assertNull(activity.findViewById(R.id.webv));

        // After a close the overlay can be opened again, and the new page takes the new locale.
        AppActivity.setAttachActivity("en");
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webv)).getLastLoadedUrl().contains("?locale=en&"));
    }

    /**
     * A bare PackageInfo with only the package name set is enough for the shadow package manager
     * to list the package as installed; AppActivityFactsTest reuses this helper.
     */
    static PackageInfo installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        return info;
    }
}
