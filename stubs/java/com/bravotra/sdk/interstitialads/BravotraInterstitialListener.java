// Stand-in for Bravotra's interstitial listener.
package com.bravotra.sdk.interstitialads;

public interface BravotraInterstitialListener {
    void onInterstitialLoaded();

    void onInterstitialError(Exception e);

    void onInterstitialShown();

    void onInterstitialClosed();
}
