/*
 * loadInterstitial keeps the base, the show-on-load flag and the label entry, then creates an
 * AdMob InterstitialAd for the ad unit id from the ad code, sets its listener and loads a plain
 * AdRequest. onAdLoaded picks show() or loadAd() on the base from the flag. onAdFailedToLoad logs
 * the code and calls loadFailed with this network's id, and onAdClosed calls loadClose. Show needs
 * the ad to exist and be loaded before it displays it, notifies showAd and applies the label.
 */
package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Wraps the AdMob interstitial for BaseInterstitial. Load results go back through loadAd,
 * loadFailed or show.
 */
public class InterstitialGoogleAdMob {
    private BaseInterstitial baseInterstitial;
    private InterstitialAd interstitialAd;
    private boolean showOnLoad = false;
    private LabelEntry labelInfo;

    public void Show() {
        // isLoaded() is false until the load completes, so an early Show call is skipped entirely.
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
            this.baseInterstitial.showAd();
            LabelHelper.applyInterstitialLabel(this.labelInfo, this.baseInterstitial, "ce56da00-1a18-11e9-9ed2-02c31b446301");
        }
    }

    public String loadInterstitial(BaseInterstitial base, AdInfo adInfo, boolean showOnLoad, LabelEntry labelInfo) {
        this.baseInterstitial = base;
        this.showOnLoad = showOnLoad;
        this.labelInfo = labelInfo;
        try {
            this.interstitialAd = new InterstitialAd(base.getContext());
            this.interstitialAd.setAdUnitId(adInfo.getAdCode());
            this.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    AdRequest2.logNetworkName("ce56da00-1a18-11e9-9ed2-02c31b446301", "interstitial AD loaded.");
                    if (InterstitialGoogleAdMob.this.showOnLoad) {
                        // With showOnLoad set, the base's show() runs instead of loadAd(), so
                        // loadAd is not called for that load.
                        InterstitialGoogleAdMob.this.baseInterstitial.show();
                    } else {
                        InterstitialGoogleAdMob.this.baseInterstitial.loadAd();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    AdRequest2.logNetworkName("ce56da00-1a18-11e9-9ed2-02c31b446301", "onAdFailedToLoad : " + errorCode);
                    InterstitialGoogleAdMob.this.baseInterstitial.loadFailed("ce56da00-1a18-11e9-9ed2-02c31b446301");
                }

                @Override
                public void onAdClosed() {
                    InterstitialGoogleAdMob.this.baseInterstitial.loadClose();
                }
            });
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            AdRequest2.logNetworkName("ce56da00-1a18-11e9-9ed2-02c31b446301", "Exception loadInterstitial : " + e);
            // A thrown exception, such as one from a null adInfo, is reported the same way as a
            // failed load.
            this.baseInterstitial.loadFailed("ce56da00-1a18-11e9-9ed2-02c31b446301");
        }
        return "ce56da00-1a18-11e9-9ed2-02c31b446301";
    }
}
