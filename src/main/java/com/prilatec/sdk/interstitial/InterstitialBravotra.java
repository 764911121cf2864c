/*
 * loadInterstitial records the base, the show-on-load flag and the label, builds the interstitial
 * from the base's context, registers the listener and starts loading. It returns the network code
 * at once, before any load result. Show must come after loadInterstitial, because interstitialAd
 * stays null until then. A close reaches the base through loadClose, while a shown event is only
 * logged.
 */
package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.bravotra.sdk.interstitialads.BravotraInterstitial;
import com.bravotra.sdk.interstitialads.BravotraInterstitialListener;

/**
 * Wraps the Bravotra interstitial for BaseInterstitial. The ad code is the inventory hash, as in
 * the banner wrapper. Load results go back through loadAd, loadFailed or show.
 */
public class InterstitialBravotra {
    private BaseInterstitial baseInterstitial;
    private BravotraInterstitial interstitialAd;
    private boolean showOnLoad = false;
    private LabelEntry labelInfo;

    public void Show() {
        // Null until loadInterstitial has built the ad, or if building it threw, so an earlier
        // call does nothing.
        if (this.interstitialAd != null) {
            this.interstitialAd.show();
            // The base hears of the show before the label is applied.
            this.baseInterstitial.showAd();
            LabelHelper.applyInterstitialLabel(this.labelInfo, this.baseInterstitial, "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
        }
    }

    /**
     * The returned code is the same whether or not setup succeeds. A setup exception reaches
     * loadFailed before this method returns, while a load result comes later through the listener.
     */
    public String loadInterstitial(BaseInterstitial base, AdInfo adInfo, boolean showOnLoad, LabelEntry labelInfo) {
        this.baseInterstitial = base;
        this.showOnLoad = showOnLoad;
        this.labelInfo = labelInfo;
        try {
            this.interstitialAd = new BravotraInterstitial(base.getContext());
            this.interstitialAd.setInventoryHash(adInfo.getAdCode());
            this.interstitialAd.setListener(new BravotraInterstitialListener() {
                @Override
                public void onInterstitialLoaded() {
                    AdRequest2.logNetworkName("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "interstitial AD loaded.");
                    // With showOnLoad set, the ad goes straight to the base's show path instead of
                    // waiting as loaded.
                    if (InterstitialBravotra.this.showOnLoad) {
                        InterstitialBravotra.this.baseInterstitial.show();
                    } else {
                        InterstitialBravotra.this.baseInterstitial.loadAd();
                    }
                }

                @Override
                public void onInterstitialError(Exception e) {
                    AdRequest2.logNetworkName("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onInterstitialError : "
                            + (e != null ? e.getMessage() : "unknown"));
                    InterstitialBravotra.this.baseInterstitial.loadFailed("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
                }

                @Override
                public void onInterstitialShown() {
                    // The base already heard of the show from Show, so this only logs.
                    AdRequest2.logNetworkName("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "Bravotra Interstitial Shown");
                }

                @Override
                public void onInterstitialClosed() {
                    InterstitialBravotra.this.baseInterstitial.loadClose();
                }
            });
            // load starts after the listener is set, so its first callback cannot be missed.
            this.interstitialAd.load();
        } catch (Exception e) {
            AdRequest2.logNetworkName("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "Exception loadInterstitial : " + e);
            this.baseInterstitial.loadFailed("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
        }
        return "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5";
    }
}
