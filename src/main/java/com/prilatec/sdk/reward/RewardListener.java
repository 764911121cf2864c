/*
 * Seven callbacks for a reward ad's load, display, click, open, close, completion and failure.
 */
package com.prilatec.sdk.reward;

public interface RewardListener {
    void onLoadAd();

    void onShowAd();

    void onClickAd();

    void onOpenAd();

    void onCloseAd();

    void onCompleteAd();

    void onFailedAd();
}
