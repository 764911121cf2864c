// Stand-in for T ad's interstitial listener.
package com.skplanet.tad;

public interface c_2 {
    void onAdLoaded();

    void onAdWillLoad();

    void onAdFailed(f.a errorCode);

    void onAdPresentScreen();

    void onAdLeaveApplication();

    void onAdDismissScreen();
}
