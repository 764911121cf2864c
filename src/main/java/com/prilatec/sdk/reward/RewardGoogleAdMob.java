/*
 * Loads a rewarded video through the Google Mobile Ads rewarded-video object using a plain
 * AdRequest, and passes its events on to a BaseReward. loadReward records the reward, the flag and
 * the label, registers the shared rewardListener and starts loading. Callbacks then read those
 * fields to decide between showing, reporting readiness and reporting failure. The pause, resume
 * and destroy methods forward the reward's context to the ad and need loadReward to have run. Show
 * does nothing until the SDK reports the ad loaded.
 */
package com.prilatec.sdk.reward;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardGoogleAdMob {
    private RewardedVideoAd rewardedVideoAd;
    private boolean showOnLoad = false;
    private BaseReward reward;
    private LabelEntry adLabel;

    public String loadReward(final BaseReward reward, AdInfo adInfo, boolean showOnLoad, LabelEntry adLabel) {
        this.adLabel = adLabel;
        this.showOnLoad = showOnLoad;

        try {
            this.reward = reward;
            this.showOnLoad = showOnLoad;

            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(reward.getContext());
            rewardedVideoAd.setRewardedVideoAdListener(rewardListener);
            // The request is built with no options set, and the ad code is the unit passed to
            // loadAd.
            rewardedVideoAd.loadAd(adInfo.getAdCode(),
                    new AdRequest.Builder().build());
        } catch (Exception e) {
            // Errors thrown while obtaining or loading the ad are logged and turned into
            // loadFailed; the caller gets the usual string back either way.
            AdRequest2.logNetworkName("ce56da00-1a18-11e9-9ed2-02c31b446301", "Exception loadReward : " + e);
            reward.loadFailed("ce56da00-1a18-11e9-9ed2-02c31b446301");
        }

        return "ce56da00-1a18-11e9-9ed2-02c31b446301";
    }


    /**
     * The listener is created with the wrapper and reused for every load. It reads the reward and
     * showOnLoad fields when a callback fires, not when it is attached.
     */
    private RewardedVideoAdListener rewardListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            // A loaded callback is ignored unless isLoaded also holds; in that case neither show
            // nor loadAd is called.
            if(rewardedVideoAd.isLoaded()) {
                AdRequest2.logNetworkName("ce56da00-1a18-11e9-9ed2-02c31b446301", "onRewardedVideoAdLoaded");
                if(showOnLoad) {
                    reward.show();
                } else {
                    reward.loadAd();
                }
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            AdRequest2.logNetworkName("ce56da00-1a18-11e9-9ed2-02c31b446301", "onRewardedVideoAdOpened");
            reward.loadOpened();
        }

        // Empty: start and reward-earned events are not forwarded. Completion comes from
        // onRewardedVideoCompleted.
        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
            AdRequest2.logNetworkName("ce56da00-1a18-11e9-9ed2-02c31b446301", "onRewardedVideoAdClosed");
            reward.loadClosed();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            // Leaving the application is reported to the reward as a click.
            AdRequest2.logNetworkName("ce56da00-1a18-11e9-9ed2-02c31b446301", "onRewardedVideoAdLeftApplication");
            reward.loadClicked();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            AdRequest2.logNetworkName("ce56da00-1a18-11e9-9ed2-02c31b446301", "onRewardedVideoAdFailedToLoad");
            // The error code is not passed on; every failure uses the same loadFailed string.
            reward.loadFailed("ce56da00-1a18-11e9-9ed2-02c31b446301");
        }

        @Override
        public void onRewardedVideoCompleted() {
            AdRequest2.logNetworkName("ce56da00-1a18-11e9-9ed2-02c31b446301", "onRewardedVideoCompleted");
            reward.loadCompleted();
        }
    };

    public void onPause() {
        // Uses the stored reward's context and ad, so loadReward must have run before any
        // lifecycle call.
        rewardedVideoAd.pause(reward.getContext());
    }

    public void onResume() {
        rewardedVideoAd.resume(reward.getContext());
    }

    public void onDestroy() {
        rewardedVideoAd.destroy(reward.getContext());
    }

    public void Show() {
        // When both the null and isLoaded checks pass, the show call comes first, then the reward
        // notification, then the label.
        if(rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
            reward.showAd();
            LabelHelper.applyRewardLabel(adLabel, reward, "ce56da00-1a18-11e9-9ed2-02c31b446301");
        }
    }
}
