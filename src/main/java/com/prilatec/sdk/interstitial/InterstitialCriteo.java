/*
 * loadInterstitial stores the base, the flag and the label, sets up the Criteo SDK through its
 * static calls, builds an interstitial for the zone parsed from the ad code, and requests it with
 * a listener attached. A fetched ad becomes show() or loadAd() on the base according to the flag.
 * Failed and filtered requests both become loadFailed with this network's id, and a close becomes
 * loadClose; the other events are ignored. Show displays the ad, calls showAd and applies the
 * label, and does nothing before loadInterstitial has created the ad object.
 */
package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.criteo.Criteo;
import com.criteo.view.CriteoInterstitialAd;

/**
 * Wraps the Criteo interstitial for BaseInterstitial. The zone id is the entry's ad code, as in the
 * native wrapper. Load results go back through loadAd, loadFailed or show.
 */
public class InterstitialCriteo {
    private BaseInterstitial baseInterstitial;
    private CriteoInterstitialAd interstitialAd;
    private boolean showOnLoad = false;
    private LabelEntry labelInfo;

    public void Show() {
        if (this.interstitialAd != null) {
            this.interstitialAd.displayAd();
            this.baseInterstitial.showAd();
            LabelHelper.applyInterstitialLabel(this.labelInfo, this.baseInterstitial, "ae03975d-720c-499e-b460-22c49a4202c3");
        }
    }

    public String loadInterstitial(BaseInterstitial base, AdInfo adInfo, boolean showOnLoad, LabelEntry labelInfo) {
        this.baseInterstitial = base;
        this.showOnLoad = showOnLoad;
        this.labelInfo = labelInfo;
        try {
            // These static setup calls run again on every load, each time before the ad object is
            // created.
            Criteo.initialize(base.getContext());
            Criteo.setNetworkId(9078);
            Criteo.setUserCountryFromDeviceInfo(base.getContext());

            this.interstitialAd = new CriteoInterstitialAd(base.getContext());
            // A zone id that is not a decimal integer throws NumberFormatException, which is
            // reported as a load failure.
            this.interstitialAd.setZoneId(Integer.parseInt(adInfo.getAdCode()));
            this.interstitialAd.setAdListener(new Criteo.OnCriteoAdListener() {
                // The request-start, no-ad display, display and click events take no action; only
                // the fetch, failure, filter and close events reach the base.
                @Override
                public void onAdRequest(Criteo.ADType adType) {
                }

                @Override
                public void onAdFetched(Criteo.ADType adType) {
                    AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "interstitial AD loaded.");
                    if (InterstitialCriteo.this.showOnLoad) {
                        InterstitialCriteo.this.baseInterstitial.show();
                    } else {
                        InterstitialCriteo.this.baseInterstitial.loadAd();
                    }
                }

                @Override
                public void onAdRequestFailed(Criteo.ADType adType) {
                    AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "onAdRequestFailed : " + adType);
                    InterstitialCriteo.this.baseInterstitial.loadFailed("ae03975d-720c-499e-b460-22c49a4202c3");
                }

                @Override
                public void onAdRequestFiltered(Criteo.ADType adType) {
                    // The base treats a filtered request exactly like a failed one; only the log
                    // text differs.
                    AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "onAdRequestFiltered : " + adType);
                    InterstitialCriteo.this.baseInterstitial.loadFailed("ae03975d-720c-499e-b460-22c49a4202c3");
                }

                @Override
                public void onAdDisplayNoAd(Criteo.ADType adType) {
                }

                @Override
                public void onAdDisplayed(Criteo.ADType adType) {
                }

                @Override
                public void onAdClicked(Criteo.ADType adType) {
                }

                @Override
                public void onAdClosed(Criteo.ADType adType) {
                    InterstitialCriteo.this.baseInterstitial.loadClose();
                }
            });
            // The listener is attached before this call, so whatever the request reports goes
            // through it.
            this.interstitialAd.requestAd();
        } catch (Exception e) {
            AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "Exception loadInterstitial : " + e);
            this.baseInterstitial.loadFailed("ae03975d-720c-499e-b460-22c49a4202c3");
        }
        // The id is returned even after a failure, which has already been sent through loadFailed
        // by this point.
        return "ae03975d-720c-499e-b460-22c49a4202c3";
    }
}
