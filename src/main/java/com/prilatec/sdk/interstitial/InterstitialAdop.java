package com.prilatec.sdk.interstitial;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;

/**
 * Shows the entry's HTML ad code in InterstitialAdopActivity for BaseInterstitial. The activity
 * reports no close; the host sees it end when it resumes.
 */
public class InterstitialAdop {
    private BaseInterstitial baseInterstitial;
    private String adopAdCode;
    private boolean showOnLoad = false;
    private LabelEntry labelInfo;

    public void Show() {
        // Does nothing until loadInterstitial has stored an ad code.
        if (this.adopAdCode != null) {
            Intent intent = new Intent(this.baseInterstitial.getContext(), InterstitialAdopActivity.class);
            intent.putExtra("adopAdCode", this.adopAdCode);
            this.baseInterstitial.getContext().startActivity(intent);
            // Reported right after the activity start is requested, not when the activity appears.
            this.baseInterstitial.showAd();
            LabelHelper.applyInterstitialLabel(this.labelInfo, this.baseInterstitial, "2d4833cf-330b-11e8-bbc3-02c31b446301");
        }
    }

    public String loadInterstitial(BaseInterstitial base, AdInfo adInfo, boolean showOnLoad, LabelEntry labelInfo) {
        this.baseInterstitial = base;
        this.showOnLoad = showOnLoad;
        this.labelInfo = labelInfo;
        try {
            // A null adInfo throws here and is reported through loadFailed.
            this.adopAdCode = adInfo.getAdCode();
            // The ad code is the ad itself, so it is ready at once. It is reported on a later turn
            // of the main loop, after BaseInterstitial has recorded this network for show().
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AdRequest2.logNetworkName("2d4833cf-330b-11e8-bbc3-02c31b446301", "interstitial AD loaded.");
                    if (InterstitialAdop.this.showOnLoad) {
                        InterstitialAdop.this.baseInterstitial.show();
                    } else {
                        InterstitialAdop.this.baseInterstitial.loadAd();
                    }
                }
            });
        } catch (Exception e) {
            AdRequest2.logNetworkName("2d4833cf-330b-11e8-bbc3-02c31b446301", "Exception loadInterstitial : " + e);
            this.baseInterstitial.loadFailed("2d4833cf-330b-11e8-bbc3-02c31b446301");
        }
        // Returned in every case, also after loadFailed.
        return "2d4833cf-330b-11e8-bbc3-02c31b446301";
    }
}
