/*
 * Loads a rewarded video through the Google Mobile Ads rewarded-video object using a
 * PublisherAdRequest, and passes its events on to a BaseReward. loadReward stores the reward, the
 * flag and the label, attaches the instance-wide rewardListener and starts the load. The listener
 * reads those fields when its callbacks fire. onPause, onResume and onDestroy pass the reward's
 * context through to the ad, so they depend on loadReward having set both rewardedVideoAd and
 * reward. Show plays the ad only when the SDK reports it loaded.
 */
package com.prilatec.sdk.reward;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardGoogleAdManager {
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

            // The ad object comes from MobileAds for the reward's context rather than being
            // constructed here. Setting the listener before loadAd means this load's events reach
            // rewardListener.
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(reward.getContext());
            rewardedVideoAd.setRewardedVideoAdListener(rewardListener);
            rewardedVideoAd.loadAd(adInfo.getAdCode(),
                    new PublisherAdRequest.Builder().build());
        } catch (Exception e) {
            AdRequest2.logNetworkName("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "Exception loadReward : " + e);
            reward.loadFailed("41350b05-4415-44b2-8e17-b5fe52d1bd6e");
        }

        return "41350b05-4415-44b2-8e17-b5fe52d1bd6e";
    }


    /**
     * There is one listener per wrapper, created along with the instance. At callback time it
     * reads the reward, showOnLoad and rewardedVideoAd fields, so it always uses what the latest
     * loadReward stored.
     */
    private RewardedVideoAdListener rewardListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            // The loaded callback counts only if the ad also reports isLoaded; otherwise it is
            // neither logged nor passed on.
            if(rewardedVideoAd.isLoaded()) {
                AdRequest2.logNetworkName("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onRewardedVideoAdLoaded");
                if(showOnLoad) {
                    reward.show();
                } else {
                    reward.loadAd();
                }
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            AdRequest2.logNetworkName("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onRewardedVideoAdOpened");
            reward.loadOpened();
        }

        // The started callback is left empty. Completion is reported through
        // onRewardedVideoCompleted, and the rewarded callback below is empty too.
        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
            AdRequest2.logNetworkName("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onRewardedVideoAdClosed");
            reward.loadClosed();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            // Leaving the application is what this wrapper reports as a click.
            AdRequest2.logNetworkName("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onRewardedVideoAdLeftApplication");
            reward.loadClicked();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            AdRequest2.logNetworkName("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onRewardedVideoAdFailedToLoad");
            // The integer error code is dropped, so every load failure reaches the reward as the
            // same string.
            reward.loadFailed("41350b05-4415-44b2-8e17-b5fe52d1bd6e");
        }

        @Override
        public void onRewardedVideoCompleted() {
            AdRequest2.logNetworkName("41350b05-4415-44b2-8e17-b5fe52d1bd6e", "onRewardedVideoCompleted");
            reward.loadCompleted();
        }
    };

    public void onPause() {
        // Reads both rewardedVideoAd and reward, so loadReward must have run first.
        rewardedVideoAd.pause(reward.getContext());
    }

    public void onResume() {
        rewardedVideoAd.resume(reward.getContext());
    }

    public void onDestroy() {
        // The rewardedVideoAd field keeps its reference after destroy, so after this Show's guard
        // depends only on isLoaded.
        rewardedVideoAd.destroy(reward.getContext());
    }

    public void Show() {
        // Nothing happens unless an ad is ready. Otherwise the ad is shown, the reward is told,
        // and the label is applied with this wrapper's string.
        if(rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
            reward.showAd();
            LabelHelper.applyRewardLabel(adLabel, reward, "41350b05-4415-44b2-8e17-b5fe52d1bd6e");
        }
    }
}
