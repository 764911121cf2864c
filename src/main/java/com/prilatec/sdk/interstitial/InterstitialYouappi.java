/*
 * Loads a YouAPPi interstitial for a BaseInterstitial and forwards the SDK's listener callbacks to
 * it. loadInterstitial saves the host ad, the flag and the label entry, reads the app key and
 * placement id from the AdInfo, and starts the SDK. It then requests an interstitial for that
 * placement and begins loading. On success the host either shows at once or is told the ad loaded,
 * while load failures, show failures and setup exceptions go to loadFailed. Show must follow
 * loadInterstitial, because it uses the ad object and host that call sets.
 */
package com.prilatec.sdk.interstitial;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.youappi.sdk.YAErrorCode;
import com.youappi.sdk.YouAPPi;
import com.youappi.sdk.ads.YAInterstitialAd;

public class InterstitialYouappi {
    private BaseInterstitial baseAd;
    private LabelEntry labelInfo;

    private boolean showOnLoad = false;
    private String appKey;
    private String placementId;

    private YAInterstitialAd interstitialAd;

    /**
     * Shows the ad, tells the host it is showing, then applies the saved label entry under this
     * class's constant tag.
     */
    public void Show() {
        interstitialAd.show();
        baseAd.showAd();
        LabelHelper.applyInterstitialLabel(labelInfo, baseAd, "7c87e0a7-fe81-11e8-9ed2-02c31b446301");
    }

    /**
     * Returns the constant tag string used in every log and loadFailed call, whether or not setup
     * succeeded; the load result comes later through the listener.
     */
    public String loadInterstitial(BaseInterstitial _baseAd, AdInfo _adInfo, boolean _showOnLoad, LabelEntry _labelInfo) {
        try{
            this.baseAd = _baseAd;
            this.showOnLoad = _showOnLoad;
            this.appKey = _adInfo.getAdCode();
            // The placement id comes from AdInfo.getPubId, not from a separate unit id.
            this.placementId = _adInfo.getPubId();
            this.labelInfo = _labelInfo;

            // The host context is passed as is, with no Activity cast.
            YouAPPi.init(baseAd.getContext(), appKey, true, false);

            interstitialAd = YouAPPi.getInstance().interstitialAd(placementId);
            interstitialAd.setInterstitialAdListener(new YAInterstitialAd.InterstitialAdListener() {
                @Override
                public void onLoadSuccess(String s) {
                    AdRequest2.logNetworkName("7c87e0a7-fe81-11e8-9ed2-02c31b446301", "onLoadSuccess");
                    // showOnLoad is read when this callback runs, so it reflects the most recent
                    // loadInterstitial call.
                    if(showOnLoad)
                        baseAd.show();
                    else
                        baseAd.loadAd();
                }

                @Override
                public void onLoadFailure(String s, YAErrorCode yaErrorCode, Exception exception) {
                    // A missing exception is logged as " unknown" after the error code name; for
                    // example, code X with no exception gives "onLoadFailure :  X /  unknown".
                    AdRequest2.logNetworkName("7c87e0a7-fe81-11e8-9ed2-02c31b446301", "onLoadFailure :  "
                            + yaErrorCode.name() + " / "
                            + (exception != null ? exception.getMessage() : " unknown"));
                    baseAd.loadFailed("7c87e0a7-fe81-11e8-9ed2-02c31b446301");
                }

                @Override
                public void onShowFailure(String s, YAErrorCode yaErrorCode, Exception exception) {
                    AdRequest2.logNetworkName("7c87e0a7-fe81-11e8-9ed2-02c31b446301", "onShowFailure :  "
                            + yaErrorCode.name() + " / "
                            + (exception != null ? exception.getMessage() : " unknown"));

                    // A failed show takes the same loadFailed path as a failed load.
                    baseAd.loadFailed("7c87e0a7-fe81-11e8-9ed2-02c31b446301");
                }

                // The remaining callbacks are accepted and ignored, so the host is not told about
                // start, end, card, click or leave events, nor about the ad closing.
                @Override public void onAdStarted(String s) {}
                @Override public void onAdEnded(String s) {}
                @Override public void onCardShow(String s) {}
                @Override public void onCardClose(String s) {}
                @Override public void onAdClick(String s) {}
                @Override public void onAdLeftApplication(String s) {}
            });
            interstitialAd.load();
        } catch (Exception e) {
            AdRequest2.logNetworkName("7c87e0a7-fe81-11e8-9ed2-02c31b446301", "Exception loadInterstitial : " + e.getMessage());
            baseAd.loadFailed("7c87e0a7-fe81-11e8-9ed2-02c31b446301");
        }
        return "7c87e0a7-fe81-11e8-9ed2-02c31b446301";
    }
}
