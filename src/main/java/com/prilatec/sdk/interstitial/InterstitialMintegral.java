/*
 * Loads a Mintegral interstitial video for a BaseInterstitial and passes the SDK's callbacks back
 * to it. loadInterstitial must run first. It stores the host ad, the show-on-load flag and the
 * label entry, then starts the SDK with a config map built from the AdInfo publisher id and ad
 * code. It then creates the video handler for the ad unit and starts the load. When the video is
 * ready, the listener either has the host show the ad at once or reports it as loaded. Failed
 * loads, failed shows and setup exceptions are all reported through loadFailed, and Show later
 * plays the loaded video and applies the label.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

public class InterstitialMintegral {
    private BaseInterstitial baseAd;
    private LabelEntry labelInfo;

    /**
     * When true, a finished video load makes the host show the ad at once instead of reporting it
     * as loaded; each loadInterstitial call overwrites it.
     */
    private boolean showOnLoad = false;

    /**
     * Null until loadInterstitial gets far enough to construct it, and Show does nothing while it
     * is null.
     */
    private MTGInterstitialVideoHandler videoHandler;

    /**
     * Plays the video, tells the host it is showing, then applies the label entry saved by
     * loadInterstitial under the same tag string that loadInterstitial returns.
     */
    public void Show() {
        if(this.videoHandler != null) {
            videoHandler.show();
            baseAd.showAd();
            LabelHelper.applyInterstitialLabel(labelInfo, baseAd, "1b7d485c-de41-11e8-9ed2-02c31b446301");
        }
    }

    /**
     * Returns the constant tag string used in every log and loadFailed call here, whether or not
     * setup succeeds; the result of the load arrives later through the listener.
     */
    public String loadInterstitial(BaseInterstitial _baseAd, AdInfo _adInfo, boolean _showOnLoad, LabelEntry _labelInfo) {
        this.baseAd = _baseAd;
        this.showOnLoad = _showOnLoad;
        this.labelInfo = _labelInfo;

        try {
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> preloadMap = sdk.getMTGConfigurationMap(_adInfo.getPubId(), _adInfo.getAdCode());
            // The host context is cast to Activity for both init and the handler, so a
            // non-Activity context throws ClassCastException, which the catch below reports as a
            // failed load.
            sdk.init(preloadMap, (Activity) baseAd.getContext());
            videoHandler = new MTGInterstitialVideoHandler((Activity) baseAd.getContext(), _adInfo.getAdUnitId());
            videoHandler.setInterstitialVideoListener(new InterstitialVideoListener(){

                public void onAdShow() {
                    AdRequest2.logNetworkName("1b7d485c-de41-11e8-9ed2-02c31b446301", "onAdShow");
                }

                public void onAdClose(boolean completed) {
                    // The completed flag is ignored, so the host hears about the close whether or
                    // not the video played to the end.
                    baseAd.loadClose();
                }

                public void onVideoAdClicked(String s) {
                }

                public void onVideoComplete(String s) {
                }

                public void onEndcardShow(String s) {
                }

                // Only logs; the host is notified from onVideoLoadSuccess, once the video itself
                // is ready.
                public void onLoadSuccess(String s) {
                    AdRequest2.logNetworkName("1b7d485c-de41-11e8-9ed2-02c31b446301", "onLoadSuccess");
                }

                public void onVideoLoadSuccess(String s) {
                    AdRequest2.logNetworkName("1b7d485c-de41-11e8-9ed2-02c31b446301", "onVideoLoadSuccess");
                    // The field is read when the callback fires, so a later loadInterstitial call
                    // with a different flag changes this choice for a pending load.
                    if (showOnLoad) {
                        baseAd.show();
                    } else {
                        baseAd.loadAd();
                    }
                }

                public void onVideoLoadFail(String message) {
                    AdRequest2.logNetworkName("1b7d485c-de41-11e8-9ed2-02c31b446301", "onVideoLoadFail : " + message);
                    baseAd.loadFailed("1b7d485c-de41-11e8-9ed2-02c31b446301");
                }

                // A failed show takes the same loadFailed path as a failed load.
                public void onShowFail(String s) {
                    AdRequest2.logNetworkName("1b7d485c-de41-11e8-9ed2-02c31b446301", "onShowFail");
                    baseAd.loadFailed("1b7d485c-de41-11e8-9ed2-02c31b446301");
                }
            });
            videoHandler.load();
        } catch (Exception e) {
            AdRequest2.logNetworkName("1b7d485c-de41-11e8-9ed2-02c31b446301", "Exception loadInterstitial : " + e.getMessage());
            baseAd.loadFailed("1b7d485c-de41-11e8-9ed2-02c31b446301");
        }

        return "1b7d485c-de41-11e8-9ed2-02c31b446301";
    }
}
