/*
 * Callback set for an interstitial's load, show, close and failure.
 */
package com.prilatec.sdk.interstitial;

public interface InterstitialListener {
    void onLoadAd();

    void onShowAd();

    void onCloseAd();

    void onFailedAd();
}
