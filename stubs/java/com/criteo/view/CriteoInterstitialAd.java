// Stand-in for Criteo's interstitial ad: a zone id of 0 (unset) fails, any other is fetched; displayAd() shows it.
package com.criteo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.criteo.Criteo;

/**
 * requestAd() contacts no server: zone id 0 fails, any other is fetched; displayAd() shows no
 * screen, reporting displayed then closed at once.
 */
public class CriteoInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int zoneId;
    private Criteo.OnCriteoAdListener listener;

    public CriteoInterstitialAd(Context context) {
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public void setAdListener(Criteo.OnCriteoAdListener listener) {
        this.listener = listener;
    }

    public void requestAd() {
        final boolean filled = zoneId != 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdRequest(Criteo.ADType.INTERSTITIAL);
                if (filled) {
                    listener.onAdFetched(Criteo.ADType.INTERSTITIAL);
                } else {
                    listener.onAdRequestFailed(Criteo.ADType.INTERSTITIAL);
                }
            }
        });
    }

    public void displayAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(Criteo.ADType.INTERSTITIAL);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed(Criteo.ADType.INTERSTITIAL);
            }
        });
    }
}
