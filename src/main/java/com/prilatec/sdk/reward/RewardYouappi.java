/*
 * Loads a YouAPPi rewarded video and passes its events on to a BaseReward. loadReward stores the
 * reward, flag, ids and label, initializes YouAPPi, obtains a rewarded video for the placement,
 * attaches a listener and calls load. The listener maps ad start to opened, ad end to closed, the
 * reward grant to completed, and clicks and failures to the matching reward calls. Show plays the
 * ad without checking readiness, so it relies on loadReward having created rewardedVideoAd.
 */
package com.prilatec.sdk.reward;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.youappi.sdk.YAErrorCode;
import com.youappi.sdk.YouAPPi;
import com.youappi.sdk.ads.YARewardedVideoAd;

/**
 * Wraps a YouAPPi rewarded video; the ad code is the app id and the pub id is the placement.
 */
public class RewardYouappi {
    private YARewardedVideoAd rewardedVideoAd;
    private boolean showOnLoad = false;
    private BaseReward reward;
    private LabelEntry adLabel;

    /**
     * Used only inside loadReward, for the init call and for the rewarded-video lookup.
     */
    private String appId, placementId;

    public String loadReward(BaseReward reward, AdInfo adInfo, boolean showOnLoad, LabelEntry adLabel) {
        // The field assignments are inside the try, so an exception from reading adInfo is also
        // caught and reported through loadFailed.
        try {
            this.reward = reward;
            this.showOnLoad = showOnLoad;
            this.appId = adInfo.getAdCode();
            this.placementId = adInfo.getPubId();
            this.adLabel = adLabel;

            // init runs on every load and must come before getInstance on the next line; the two
            // boolean arguments are passed as written.
            YouAPPi.init(this.reward.getContext(), appId, true, false);
            rewardedVideoAd = YouAPPi.getInstance().rewardedVideoAd(this.placementId);
            rewardedVideoAd.setRewardedVideoAdListener(new YARewardedVideoAd.RewardedVideoAdListener() {
                public void onAdLeftApplication(String placementId) {
                }

                // Ad start counts as opened and ad end as closed. The video-level start, end and
                // skip callbacks are left empty.
                public void onAdStarted(String placementId) {
                    AdRequest2.logNetworkName("7c87e0a7-fe81-11e8-9ed2-02c31b446301", "onAdStarted");
                    RewardYouappi.this.reward.loadOpened();
                }

                public void onAdEnded(String placementId) {
                    AdRequest2.logNetworkName("7c87e0a7-fe81-11e8-9ed2-02c31b446301", "onAdEnded");
                    RewardYouappi.this.reward.loadClosed();
                }

                public void onVideoStart(String placementId) {
                }

                public void onVideoEnd(String placementId) {
                }

                public void onVideoSkipped(String placementId, int percentageWatched) {
                }

                // Completion is tied to the reward grant rather than to the video ending.
                public void onRewarded(String placementId) {
                    AdRequest2.logNetworkName("7c87e0a7-fe81-11e8-9ed2-02c31b446301", "onRewarded");
                    RewardYouappi.this.reward.loadCompleted();
                }

                public void onCardShow(String platformName) {
                }

                public void onCardClose(String platformName) {
                }

                // Unlike the Google and Mintegral wrappers, nothing checks readiness here; the
                // stored flag alone picks show or loadAd.
                public void onLoadSuccess(String placementId) {
                    AdRequest2.logNetworkName("7c87e0a7-fe81-11e8-9ed2-02c31b446301", "onLoadSuccess");
                    if(RewardYouappi.this.showOnLoad) {
                        RewardYouappi.this.reward.show();
                    } else {
                        RewardYouappi.this.reward.loadAd();
                    }
                }

                public void onLoadFailure(String placementId, YAErrorCode errorCode, Exception exception) {
                    // The log text joins the error code's name with the exception message, or with
                    // " unknown" when no exception is given.
                    AdRequest2.logNetworkName("7c87e0a7-fe81-11e8-9ed2-02c31b446301", "onLoadFailure :  " + errorCode.name() + " / " + ((exception != null) ? exception.getMessage() : " unknown"));
                    RewardYouappi.this.reward.loadFailed("7c87e0a7-fe81-11e8-9ed2-02c31b446301");
                }

                public void onShowFailure(String placementId, YAErrorCode errorCode, Exception exception) {
                    // Show failures reuse the "onLoadFailure" log text and the same loadFailed
                    // call, so they look just like load failures.
                    AdRequest2.logNetworkName("7c87e0a7-fe81-11e8-9ed2-02c31b446301", "onLoadFailure :  " + errorCode.name() + " / " + ((exception != null) ? exception.getMessage() : " unknown"));
                    RewardYouappi.this.reward.loadFailed("7c87e0a7-fe81-11e8-9ed2-02c31b446301");
                }

                public void onAdClick(String placementId) {
                    AdRequest2.logNetworkName("7c87e0a7-fe81-11e8-9ed2-02c31b446301", "onAdClick");
                    RewardYouappi.this.reward.loadClicked();
                }
            });

            rewardedVideoAd.load();
        } catch (Exception e) {
            AdRequest2.logNetworkName("7c87e0a7-fe81-11e8-9ed2-02c31b446301", "Exception loadReward : " + e);
            reward.loadFailed("7c87e0a7-fe81-11e8-9ed2-02c31b446301");
        }

        return "7c87e0a7-fe81-11e8-9ed2-02c31b446301";
    }

    public void Show() {
        // Show is called with no readiness check, and the reward notification and label follow
        // straight after.
        rewardedVideoAd.show();
        reward.showAd();
        LabelHelper.applyRewardLabel(adLabel, reward, "7c87e0a7-fe81-11e8-9ed2-02c31b446301");
    }
}
