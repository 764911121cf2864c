/*
 * Loads a Mintegral rewarded video for an Activity and passes its events on to a BaseReward.
 * loadReward initializes the SDK from a configuration map, builds a handler for the stored
 * placement, attaches a listener and starts the load. Show later reuses the handler and
 * placementId. The reward's context must be an Activity, because both the init and the handler
 * cast it; a failed cast is caught and reported as a load failure. Completion is taken from the
 * close callback's rewarded flag, and Show reports a failure when the handler is not ready.
 */
package com.prilatec.sdk.reward;

import android.app.Activity;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

import java.util.Map;

/**
 * Wraps a Mintegral reward video handler; the unit id is the placement and the pub id is the app
 * id.
 */
public class RewardMintegral {
    /**
     * Created only by loadReward. Show calls it without a null check, so loadReward must come
     * first.
     */
    private MTGRewardVideoHandler rewardVideoHandler;
    private boolean showOnLoad = false;
    private BaseReward reward;
    /**
     * Kept so that Show can pass the same placement to the handler's show call.
     */
    private String placementId;
    private String appId;
    private LabelEntry adLabel;

    public String loadReward(BaseReward reward, AdInfo adInfo, boolean showOnLoad, LabelEntry adLabel) {
        this.reward = reward;
        this.showOnLoad = showOnLoad;
        this.placementId = adInfo.getAdUnitId();
        this.appId = adInfo.getPubId();
        this.adLabel = adLabel;

        try {
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            // The configuration map pairs the pub id as app id with the ad code.
            Map<String, String> map = sdk.getMTGConfigurationMap(this.appId, adInfo.getAdCode());
            // Casting to Activity throws for any other Context type, and the catch below turns
            // that into loadFailed.
            sdk.init(map, (Activity) this.reward.getContext());

            rewardVideoHandler = new MTGRewardVideoHandler((Activity) this.reward.getContext(), placementId);
            rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onVideoLoadSuccess(String unitId) {
                    // Readiness is decided by the video-load callback checked against isReady, and
                    // the stored showOnLoad flag picks between show and loadAd.
                    if(rewardVideoHandler.isReady()) {
                        AdRequest2.logNetworkName("1b7d485c-de41-11e8-9ed2-02c31b446301", "onVideoLoadSuccess");
                        if(showOnLoad) {
                            RewardMintegral.this.reward.show();
                        } else {
                            RewardMintegral.this.reward.loadAd();
                        }
                    }
                }

                @Override
                public void onLoadSuccess(String unitId) {
                    // The general load success is only logged; the reward hears of readiness only
                    // from onVideoLoadSuccess.
                    AdRequest2.logNetworkName("1b7d485c-de41-11e8-9ed2-02c31b446301", "onLoadSuccess");
                }

                @Override
                public void onVideoLoadFail(String message) {
                    AdRequest2.logNetworkName("1b7d485c-de41-11e8-9ed2-02c31b446301", "onVideoLoadFail : "+message);
                    RewardMintegral.this.reward.loadFailed("1b7d485c-de41-11e8-9ed2-02c31b446301");
                }

                @Override
                public void onAdShow() {
                    AdRequest2.logNetworkName("1b7d485c-de41-11e8-9ed2-02c31b446301", "onAdShow");
                    RewardMintegral.this.reward.loadOpened();
                }

                @Override
                public void onAdClose(boolean rewarded, String rewardName, float rewardAmount) {
                    // Completion is reported before close, and only when the SDK says the reward
                    // was earned. For example, an ad closed early with rewarded false produces
                    // only loadClosed.
                    if(rewarded) {
                        AdRequest2.logNetworkName("1b7d485c-de41-11e8-9ed2-02c31b446301", "onAdComplete");
                        RewardMintegral.this.reward.loadCompleted();
                    }
                    AdRequest2.logNetworkName("1b7d485c-de41-11e8-9ed2-02c31b446301", "onAdClose");
                    RewardMintegral.this.reward.loadClosed();
                }

                @Override
                public void onShowFail(String message) {
                    AdRequest2.logNetworkName("1b7d485c-de41-11e8-9ed2-02c31b446301", "onShowFail : "+message);
                    // A show failure goes through the same loadFailed call as a load failure, so
                    // the reward cannot tell them apart.
                    RewardMintegral.this.reward.loadFailed("1b7d485c-de41-11e8-9ed2-02c31b446301");
                }

                @Override
                public void onVideoAdClicked(String unitId) {
                    AdRequest2.logNetworkName("1b7d485c-de41-11e8-9ed2-02c31b446301", "onVideoAdClicked");
                    RewardMintegral.this.reward.loadClicked();
                }

                // Left empty because completion is signalled from onAdClose's rewarded flag
                // instead.
                @Override
                public void onVideoComplete(String unitId) {

                }

                // End-card display is not forwarded to the reward.
                @Override
                public void onEndcardShow(String unitId) {

                }
            });

            rewardVideoHandler.load();
        } catch (Exception e) {
            AdRequest2.logNetworkName("1b7d485c-de41-11e8-9ed2-02c31b446301", "Exception loadReward : " + e);
            // Exceptions from init, the Activity cast, handler construction or load all end here
            // as a load failure.
            reward.loadFailed("1b7d485c-de41-11e8-9ed2-02c31b446301");
        }

        return "1b7d485c-de41-11e8-9ed2-02c31b446301";
    }

    public void Show() {
        // When the handler is not ready, this reports loadFailed instead of silently doing
        // nothing.
        if(rewardVideoHandler.isReady()) {
            rewardVideoHandler.show(placementId);
            reward.showAd();
            LabelHelper.applyRewardLabel(adLabel, reward, "1b7d485c-de41-11e8-9ed2-02c31b446301");
        } else {
            reward.loadFailed("1b7d485c-de41-11e8-9ed2-02c31b446301");
        }
    }
}
