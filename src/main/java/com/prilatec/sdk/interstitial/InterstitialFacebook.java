/*
 * Adapts the Audience Network InterstitialAd to BaseInterstitial's waterfall. loadInterstitial
 * initialises the SDK, creates the ad with the entry's ad code as placement id, maps its listener
 * events onto the base's callbacks and starts the load; errors, whether thrown or reported by
 * onError, go to loadFailed. It returns this network's code in every case, and Show only needs the
 * ad object to exist.
 */
package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialFacebook {
    private BaseInterstitial baseInterstitial;
    private InterstitialAd interstitialAd;
    private boolean showOnLoad = false;
    private LabelEntry labelInfo;

    public void Show() {
        if (this.interstitialAd != null) {
            this.interstitialAd.show();
            // onShowAd is relayed as soon as show() returns, not from onInterstitialDisplayed,
            // which only logs.
            this.baseInterstitial.showAd();
            LabelHelper.applyInterstitialLabel(this.labelInfo, this.baseInterstitial, "9868ea6b-5afd-11e7-8214-02c31b446301");
        }
    }

    public String loadInterstitial(BaseInterstitial base, AdInfo adInfo, boolean showOnLoad, LabelEntry labelInfo) {
        this.baseInterstitial = base;
        this.showOnLoad = showOnLoad;
        this.labelInfo = labelInfo;
        try {
            // Initialisation runs on every load, before the ad object is created.
            AudienceNetworkAds.initialize(base.getContext());
            this.interstitialAd = new InterstitialAd(base.getContext(), adInfo.getAdCode());
            this.interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "interstitial AD loaded.");
                    if (InterstitialFacebook.this.showOnLoad) {
                        // base.show() dispatches on loadedAdCode, which holds the code this
                        // wrapper returned, back to Show().
                        InterstitialFacebook.this.baseInterstitial.show();
                    } else {
                        InterstitialFacebook.this.baseInterstitial.loadAd();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "Facebook Interstitial Displayed");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "Facebook Interstitial Dismissed");
                    // The base turns the dismissal into onCloseAd for the listener.
                    InterstitialFacebook.this.baseInterstitial.loadClose();
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "onError : " + error.getErrorMessage());
                    // Passes the failure to the base, which moves on to the next entry.
                    InterstitialFacebook.this.baseInterstitial.loadFailed("9868ea6b-5afd-11e7-8214-02c31b446301");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            this.interstitialAd.loadAd();
        } catch (Exception e) {
            AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "Exception loadInterstitial : " + e);
            // A throw while creating or loading is reported the same way as onError.
            this.baseInterstitial.loadFailed("9868ea6b-5afd-11e7-8214-02c31b446301");
        }
        return "9868ea6b-5afd-11e7-8214-02c31b446301";
    }
}
