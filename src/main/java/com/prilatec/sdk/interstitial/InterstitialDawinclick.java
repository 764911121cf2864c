/*
 * Adapts the interstitial class b_2 to BaseInterstitial's waterfall. loadInterstitial keeps the
 * base view, the showOnLoad flag and the label data, builds b_2 only from an Activity context,
 * attaches adListener and calls a((f) null). The callbacks in adListener then either show the ad
 * or report it loaded, move the waterfall on after a failure, and relay dismissal as loadClose.
 * Show acts only when the b_2 instance exists and its d() returns true.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.skplanet.tad.b_2;
import com.skplanet.tad.c_2;
import com.skplanet.tad.f;

public class InterstitialDawinclick {
    private BaseInterstitial baseInterstitial;
    private b_2 tadInterstitial = null;
    private boolean showOnLoad = false;
    private LabelEntry labelInfo;

    public void Show() {
        if (this.tadInterstitial != null && this.tadInterstitial.d()) {
            this.tadInterstitial.e();
            this.baseInterstitial.showAd();
            LabelHelper.applyInterstitialLabel(this.labelInfo, this.baseInterstitial, "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");
        }
    }

    /**
     * Always returns this network's code, even when loading threw; a load that throws, as without
     * an Activity context, is reported through loadFailed.
     */
    public String loadInterstitial(BaseInterstitial base, AdInfo adInfo, boolean showOnLoad, LabelEntry labelInfo) {
        try {
            this.baseInterstitial = base;
            this.showOnLoad = showOnLoad;
            this.labelInfo = labelInfo;
            if (this.baseInterstitial.getContext() instanceof Activity) {
                this.tadInterstitial = new b_2((Activity) this.baseInterstitial.getContext());
                this.tadInterstitial.a(adInfo.getAdCode());
                this.tadInterstitial.a(3);
                this.tadInterstitial.a(false);
                this.tadInterstitial.b(false);
                // adListener is set by its field initializer when this object is built, so it is
                // already non-null here.
                this.tadInterstitial.a(this.adListener);
            }
            try {
                this.tadInterstitial.a((f) null);
            } catch (Exception e) {
                e.printStackTrace();
                this.baseInterstitial.loadFailed("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");
            }
        } catch (Exception e) {
            AdRequest2.logNetworkName("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "Exception loadInterstitial : " + e);
            this.baseInterstitial.loadFailed("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");
        }
        return "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c";
    }

    private c_2 adListener = new c_2() {
        @Override
        public void onAdLoaded() {
            AdRequest2.logNetworkName("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "interstitial AD loaded.");
            // With showOnLoad, base.show() dispatches on loadedAdCode, which BaseInterstitial set
            // to this network's code before the load began, so it comes back to Show() here; if
            // d() is false, nothing is shown and no callback reaches the listener.
            if (InterstitialDawinclick.this.showOnLoad) {
                if (InterstitialDawinclick.this.tadInterstitial.d()) {
                    try {
                        InterstitialDawinclick.this.baseInterstitial.show();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            }
            // Without showOnLoad, the base resets its index and reports onLoadAd, leaving show()
            // to the caller.
            InterstitialDawinclick.this.baseInterstitial.loadAd();
        }

        @Override
        public void onAdWillLoad() {
        }

        @Override
        public void onAdFailed(f.a errorCode) {
            AdRequest2.logNetworkName("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c", "interstitial onAdFailed " + errorCode);
            // Hands control back so the base tries the next entry in its list.
            InterstitialDawinclick.this.baseInterstitial.loadFailed("2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c");
        }

        @Override
        public void onAdPresentScreen() {
        }

        @Override
        public void onAdLeaveApplication() {
        }

        @Override
        public void onAdDismissScreen() {
            // Dismissal reaches the listener as onCloseAd.
            InterstitialDawinclick.this.baseInterstitial.loadClose();
        }
    };

    /**
     * f() is called only when a b_2 instance was built.
     */
    public void onDestroy() {
        if (this.tadInterstitial != null) {
            this.tadInterstitial.f();
        }
    }
}
