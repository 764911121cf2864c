/*
 * Loads a rewarded video through the Facebook Audience Network SDK and passes each SDK event on to
 * the BaseReward given to loadReward. loadReward stores the reward, the show-on-load flag and the
 * label in fields that the anonymous listener and Show read later, so it must run before Show. A
 * successful load either shows the ad at once through reward.show() or reports readiness through
 * reward.loadAd(). SDK errors and thrown exceptions both end in reward.loadFailed. Show acts only
 * once the SDK reports the ad loaded, and onDestroy releases the ad object.
 */
package com.prilatec.sdk.reward;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class RewardFacebook {
    /**
     * Null until loadReward builds it, and null again after onDestroy; Show checks for null before
     * using it.
     */
    private RewardedVideoAd rewardedVideoAd;
    private boolean showOnLoad = false;
    private BaseReward reward;
    private LabelEntry adLabel;

    public String loadReward(BaseReward reward, AdInfo adInfo, boolean showOnLoad, LabelEntry adLabel) {
        this.reward = reward;
        this.showOnLoad = showOnLoad;
        this.adLabel = adLabel;

        try {
            // The SDK is initialized with the reward's context on every load, before a
            // RewardedVideoAd is built from the ad code.
            AudienceNetworkAds.initialize(reward.getContext());

            rewardedVideoAd = new RewardedVideoAd(reward.getContext(), adInfo.getAdCode());
            rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "onError");
                    RewardFacebook.this.reward.loadFailed("9868ea6b-5afd-11e7-8214-02c31b446301");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "onAdLoaded");
                    // Reads the field rather than the parameter, so a later loadReward call on
                    // this instance changes what a still-pending load does.
                    if(RewardFacebook.this.showOnLoad) {
                        RewardFacebook.this.reward.show();
                    } else {
                        RewardFacebook.this.reward.loadAd();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "onAdClicked");
                    RewardFacebook.this.reward.loadClicked();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "onLoggingImpression");
                    // The impression event is what this wrapper reports to the reward as the ad
                    // being opened.
                    RewardFacebook.this.reward.loadOpened();
                }

                @Override
                public void onRewardedVideoCompleted() {
                    AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "onRewardedVideoCompleted");
                    RewardFacebook.this.reward.loadCompleted();
                }

                @Override
                public void onRewardedVideoClosed() {
                    AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "onRewardedVideoClosed");
                    RewardFacebook.this.reward.loadClosed();
                }
            });

            rewardedVideoAd.loadAd();
        } catch (Exception e) {
            // Any exception from initialize, construction or loadAd is logged with its text and
            // reported as a load failure.
            AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "Exception loadReward : " + e);
            reward.loadFailed("9868ea6b-5afd-11e7-8214-02c31b446301");
        }

        // The same string is returned whether or not loading started, so the outcome is known only
        // through the listener callbacks.
        return "9868ea6b-5afd-11e7-8214-02c31b446301";
    }

    public void onDestroy() {
        if ( rewardedVideoAd != null ) {
            rewardedVideoAd.destroy();
            // Clearing the field makes later Show calls do nothing instead of touching a destroyed
            // ad.
            rewardedVideoAd = null;
        }
    }

    public void Show() {
        // When no ad is loaded, nothing happens and the reward is not told anything.
        if(rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();

            reward.showAd();

            // The label comes from the adLabel stored by the most recent loadReward call, and it
            // is applied only after show has been requested.
            LabelHelper.applyRewardLabel(adLabel, reward, "9868ea6b-5afd-11e7-8214-02c31b446301");
        }
    }
}
