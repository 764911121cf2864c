// Stand-in for Cauly's interstitial ad: requests by the app code, show() reports it closed.
package com.fsn.cauly;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * requestInterstitialAd() makes no request, and show() displays nothing and only reports the ad
 * closed.
 */
public class CaulyInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CaulyAdInfo adInfo;
    private CaulyInterstitialAdListener listener;

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setInterstitialAdListener(CaulyInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void requestInterstitialAd(Activity activity) {
        final String code = adInfo == null ? null : adInfo.appCode;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (code == null || code.isEmpty()) {
                    listener.onFailedToReceiveInterstitialAd(CaulyInterstitialAd.this, -100, "no app code");
                } else {
                    listener.onReceiveInterstitialAd(CaulyInterstitialAd.this, true);
                }
            }
        });
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onClosedInterstitialAd(CaulyInterstitialAd.this);
            }
        });
    }
}
