/*
 * Six events that RewardAdop receives and relays to its BaseReward.
 */
package com.prilatec.sdk.reward.atom;

public interface RewardAdopListener {
    void onOpenAd();

    void onLoadAd();

    void onCloseAd();

    void onFailedAd();

    void onCompleteAd();

    void onClickAd();
}
