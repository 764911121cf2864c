// Stand-in for YouAPPi's SDK entry point: init, then the instance makes the ad objects.
package com.youappi.sdk;

import android.content.Context;

import com.youappi.sdk.ads.YAInterstitialAd;
import com.youappi.sdk.ads.YARewardedVideoAd;

public class YouAPPi {
    private static final YouAPPi instance = new YouAPPi();

    public static void init(Context context, String appKey, boolean flag1, boolean flag2) {
    }

    public static YouAPPi getInstance() {
        return instance;
    }

    public YAInterstitialAd interstitialAd(String placementId) {
        return new YAInterstitialAd(placementId);
    }

    public YARewardedVideoAd rewardedVideoAd(String placementId) {
        return new YARewardedVideoAd(placementId);
    }
}
