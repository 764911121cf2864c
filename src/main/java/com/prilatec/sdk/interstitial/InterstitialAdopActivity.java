/*
 * Shows an HTML ad full screen in portrait. The markup arrives in the "adopAdCode" intent extra
 * and is loaded into an AdWebView 90% of the screen wide, centred on a black layout. Page script
 * can close the activity through the object registered as "adop". Any exception during setup is
 * logged under the network's code, and the activity is then left without this content view.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.AdWebView;

public class InterstitialAdopActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        try {
            String adopAdCode = getIntent().getStringExtra("adopAdCode");
            RelativeLayout layout = new RelativeLayout(this);
            layout.setBackgroundColor(Color.BLACK);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            this.webView = new AdWebView(this);
            // With overview mode and a wide viewport, a scale of 1 lets the WebView zoom the page
            // out to fit its width.
            this.webView.setInitialScale(1);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setUseWideViewPort(true);
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            } else {
                this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
            this.webView.setScrollbarFadingEnabled(false);
            this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // loadData with base64 encoding keeps characters such as '#' and '%' in the markup
            // from being read as URL syntax; a missing extra makes this line throw and ends setup
            // in the catch.
            byte[] bytes = adopAdCode.getBytes("UTF-8");
            String adCode = Base64.encodeToString(bytes, Base64.DEFAULT);
            this.webView.loadData(adCode, "text/html; charset=utf-8", "base64");
            // Width is 90% of the screen width in pixels, truncated: 1080 px gives 972.
            RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams((int) (outMetrics.widthPixels * 0.9d), RelativeLayout.LayoutParams.WRAP_CONTENT);
            webParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            webParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            webParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            webParams.setMargins(0, 0, 0, 0);
            this.webView.setLayoutParams(webParams);
            layout.addView(this.webView);
            // lets the ad page close this activity
            this.webView.addJavascriptInterface(new Object() {
                // From API 17, only annotated methods are visible to page script, which calls this
                // one as adop.closeBtnClick().
                @JavascriptInterface
                public void closeBtnClick() {
                    InterstitialAdopActivity.this.finish();
                }
            }, "adop");
            // Set last, so a failure in any earlier step leaves the activity without this layout.
            setContentView(layout, layoutParams);
        } catch (Exception e) {
            AdRequest2.logNetworkName("2d4833cf-330b-11e8-bbc3-02c31b446301", "Exception Adop Interstitial onCreate : " + e);
        }
    }
}
