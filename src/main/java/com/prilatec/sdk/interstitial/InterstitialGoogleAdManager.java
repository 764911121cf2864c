/*
 * loadInterstitial stores the base, the flag and the label, creates a PublisherInterstitialAd
 * whose ad unit id is taken from the ad code, attaches a listener and loads the ad with a default
 * request. A load becomes show() or loadAd() on the base according to the flag. A failure becomes
 * loadFailed with this network's id after the error code is logged, and a close becomes loadClose.
 * Show acts only once the ad reports isLoaded(); it then displays the ad, calls showAd and applies
 * the label.
 */
package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

/**
 * Wraps the Ad Manager interstitial for BaseInterstitial. Load results go back through loadAd,
 * loadFailed or show.
 */
public class InterstitialGoogleAdManager {
    private BaseInterstitial baseInterstitial;
    private PublisherInterstitialAd interstitialAd;
    private boolean showOnLoad = false;
    private LabelEntry labelInfo;

    public void Show() {
        // Calling Show before onAdLoaded does nothing at all, so showAd is not called and no label
        // is applied.
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
            this.baseInterstitial.showAd();
            LabelHelper.applyInterstitialLabel(this.labelInfo, this.baseInterstitial, "41350b05-4415-44b2-8e17-b5fe52d1bd6e");
        }
    }

    public String loadInterstitial(BaseInterstitial base, AdInfo adInfo, boolean showOnLoad, LabelEntry labelInfo) {
        this.baseInterstitial = base;
        this.showOnLoad = showOnLoad;
        this.labelInfo = labelInfo;
        try {
            this.interstitialAd = new PublisherInterstitialAd(base.getContext());
            this.interstitialAd.setAdUnitId(adInfo.getAdCode());
            this.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    AdRequest2.logNetworkName("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "interstitial AD loaded.");
                    if (InterstitialGoogleAdManager.this.showOnLoad) {
                        InterstitialGoogleAdManager.this.baseInterstitial.show();
                    } else {
                        InterstitialGoogleAdManager.this.baseInterstitial.loadAd();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    AdRequest2.logNetworkName("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onAdFailedToLoad : " + errorCode);
                    InterstitialGoogleAdManager.this.baseInterstitial.loadFailed("41350b05-4415-44b2-8e17-b5fe52d1bd6e");
                }

                @Override
                public void onAdClosed() {
                    InterstitialGoogleAdManager.this.baseInterstitial.loadClose();
                }
            });
            // The request carries no targeting or extras, and the listener is set first so the
            // outcome of the load reaches it.
            this.interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        } catch (Exception e) {
            AdRequest2.logNetworkName("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "Exception loadInterstitial : " + e);
            this.baseInterstitial.loadFailed("41350b05-4415-44b2-8e17-b5fe52d1bd6e");
        }
        // Returned regardless of outcome; any exception during setup has already reached
        // loadFailed by this point.
        return "41350b05-4415-44b2-8e17-b5fe52d1bd6e";
    }
}
