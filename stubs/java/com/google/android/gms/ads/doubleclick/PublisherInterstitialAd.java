// Stand-in for Google Ad Manager's interstitial: loads and shows as the AdMob interstitial stand-in does.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public class PublisherInterstitialAd extends InterstitialAd {
    public PublisherInterstitialAd(Context context) {
        super(context);
    }

    public void loadAd(PublisherAdRequest request) {
        super.loadAd(null);
    }
}
