/*
 * loadInterstitial stores the BaseInterstitial, the show-on-load flag and the label entry, builds
 * a Cauly interstitial, attaches a listener and requests the ad against the base's context. The
 * listener turns a received ad into show() or loadAd() on the base according to that flag, turns a
 * failure into loadFailed with this network's id, and turns a close into loadClose. Show then
 * displays the ad, tells the base through showAd and applies the label. Both methods share the
 * fields set by loadInterstitial, so Show does nothing until that call has created the ad object.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;

/**
 * Wraps the Cauly interstitial for BaseInterstitial. The app code it requests with is the entry's
 * ad code, as in the native wrapper. Load results go back through loadAd, loadFailed or show.
 */
public class InterstitialCauly {
    private BaseInterstitial baseInterstitial;
    private CaulyInterstitialAd interstitialAd;
    private boolean showOnLoad = false;
    private LabelEntry labelInfo;

    public void Show() {
        if (this.interstitialAd != null) {
            this.interstitialAd.show();
            this.baseInterstitial.showAd();
            LabelHelper.applyInterstitialLabel(this.labelInfo, this.baseInterstitial, "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
        }
    }

    public String loadInterstitial(BaseInterstitial base, AdInfo adInfo, boolean showOnLoad, LabelEntry labelInfo) {
        this.baseInterstitial = base;
        this.showOnLoad = showOnLoad;
        this.labelInfo = labelInfo;
        try {
            // A null adInfo throws here and is reported through loadFailed, like any other setup
            // error.
            CaulyAdInfo caulyAdInfo = new CaulyAdInfoBuilder(adInfo.getAdCode()).build();
            this.interstitialAd = new CaulyInterstitialAd();
            this.interstitialAd.setAdInfo(caulyAdInfo);
            this.interstitialAd.setInterstitialAdListener(new CaulyInterstitialAdListener() {
                // isChargeableAd is not used, so every received ad is handled the same way.
                @Override
                public void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isChargeableAd) {
                    AdRequest2.logNetworkName("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "interstitial AD loaded.");
                    if (InterstitialCauly.this.showOnLoad) {
                        InterstitialCauly.this.baseInterstitial.show();
                    } else {
                        InterstitialCauly.this.baseInterstitial.loadAd();
                    }
                }

                @Override
                public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int errorCode, String errorMsg) {
                    // The Cauly error code and message only go to the log; the base receives just
                    // the network id.
                    AdRequest2.logNetworkName("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "onFailedToReceiveInterstitialAd " + errorCode + "  " + errorMsg);
                    InterstitialCauly.this.baseInterstitial.loadFailed("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
                }

                @Override
                public void onClosedInterstitialAd(CaulyInterstitialAd ad) {
                    InterstitialCauly.this.baseInterstitial.loadClose();
                }
            });
            // The request needs an Activity; any other context fails the cast and is reported
            // as a load failure.
            this.interstitialAd.requestInterstitialAd((Activity) base.getContext());
        } catch (Exception e) {
            AdRequest2.logNetworkName("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "Exception loadInterstitial : " + e);
            // This runs before loadInterstitial returns, so the base may see loadFailed ahead of
            // the returned id.
            this.baseInterstitial.loadFailed("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
        }
        // The id is returned whether or not the request started, so the outcome of a load is known
        // only through the callbacks.
        return "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63";
    }
}
