// Stand-in for Cauly's custom (native) ad listener.
package com.fsn.cauly;

public interface CaulyCustomAdListener {
    void onLoadedAd(boolean isChargeableAd);

    void onFailedAd(int errorCode, String errorMsg);

    void onClikedAd();

    void onShowedAd();
}
