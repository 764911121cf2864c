package com.prilatec.sdk;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView for ad markup, with JavaScript on.
 */
public class AdWebView extends WebView {
    public AdWebView(Context context) {
        super(context);
        // Scripts in ad markup do not run without this.
        getSettings().setJavaScriptEnabled(true);
    }
}
