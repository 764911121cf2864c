/*
 * loadReward keeps the BaseReward, the show-on-load flag and the label, builds a RewardedVideoAdop
 * from the reward's context and the whole AdInfo, and starts its load. The listener logs each
 * event under this network's id and relays it. Open, close, completion and click go to the
 * matching load method on the base, a failure goes to loadFailed, and a finished load goes to
 * show() or loadAd() according to the flag. Show plays the video, calls showAd and applies the
 * reward label, while onPause and onResume pass the host lifecycle straight to the video ad.
 */
package com.prilatec.sdk.reward;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.prilatec.sdk.reward.atom.RewardAdopListener;
import com.prilatec.sdk.reward.atom.RewardedVideoAdop;

/**
 * Wraps the ADOP video reward (RewardedVideoAdop, whose ad code is the entry's JSON) and forwards
 * its events to a BaseReward under this network's id.
 */
public class RewardAdop {
    private RewardedVideoAdop rewardedVideoAd;
    private boolean showOnLoad = false;
    private BaseReward reward;
    private LabelEntry adLabel;

    public String loadReward(BaseReward reward, AdInfo adInfo, boolean showOnLoad, LabelEntry adLabel) {
        this.reward = reward;
        this.showOnLoad = showOnLoad;
        this.adLabel = adLabel;

        try {
            rewardedVideoAd = new RewardedVideoAdop(reward.getContext(), adInfo);
            rewardedVideoAd.setRewardAdopListener(new RewardAdopListener() {
                @Override
                public void onOpenAd() {
                    AdRequest2.logNetworkName("143e7311-4538-11e9-9e1d-02c31b446301", "onOpenAd");
                    RewardAdop.this.reward.loadOpened();
                }

                @Override
                public void onLoadAd() {
                    AdRequest2.logNetworkName("143e7311-4538-11e9-9e1d-02c31b446301", "onLoadAd");
                    if(RewardAdop.this.showOnLoad) {
                        // When showOnLoad is set, loadAd on the base is skipped for this load.
                        RewardAdop.this.reward.show();
                    } else {
                        RewardAdop.this.reward.loadAd();
                    }
                }

                @Override
                public void onCloseAd() {
                    AdRequest2.logNetworkName("143e7311-4538-11e9-9e1d-02c31b446301", "onCloseAd");
                    RewardAdop.this.reward.loadClosed();
                }

                @Override
                public void onFailedAd() {
                    AdRequest2.logNetworkName("143e7311-4538-11e9-9e1d-02c31b446301", "onFailedAd");
                    RewardAdop.this.reward.loadFailed("143e7311-4538-11e9-9e1d-02c31b446301");
                }

                @Override
                public void onCompleteAd() {
                    AdRequest2.logNetworkName("143e7311-4538-11e9-9e1d-02c31b446301", "onCompleteAd");
                    RewardAdop.this.reward.loadCompleted();
                }

                @Override
                public void onClickAd() {
                    AdRequest2.logNetworkName("143e7311-4538-11e9-9e1d-02c31b446301", "onClickAd");
                    RewardAdop.this.reward.loadClicked();
                }
            });

            rewardedVideoAd.loadAd();
        } catch (Exception e) {
            AdRequest2.logNetworkName("143e7311-4538-11e9-9e1d-02c31b446301", "Exception loadReward : " + e);
            // Any exception from building the ad, attaching the listener or starting the load ends
            // here, so loadFailed runs before loadReward returns.
            reward.loadFailed("143e7311-4538-11e9-9e1d-02c31b446301");
        }

        // The same id is returned on success and on failure.
        return "143e7311-4538-11e9-9e1d-02c31b446301";
    }

    public void onPause() {
        // Unlike Show, this has no null check, so loadReward must already have created the video
        // ad.
        rewardedVideoAd.onPause();
    }

    public void onResume() {
        rewardedVideoAd.onResume();
    }

    public void Show() {
        // The null check covers a Show call made before loadReward; it does not wait for onLoadAd.
        if(rewardedVideoAd != null) {
            rewardedVideoAd.show();
            reward.showAd();
            LabelHelper.applyRewardLabel(adLabel, reward, "143e7311-4538-11e9-9e1d-02c31b446301");
        }
    }
}
