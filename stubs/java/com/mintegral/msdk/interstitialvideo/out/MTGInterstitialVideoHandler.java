// Stand-in for Mintegral's interstitial video handler.
package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MTGInterstitialVideoHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private InterstitialVideoListener listener;

    public MTGInterstitialVideoHandler(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any non-empty unit id gets a fill here with no network request, unlike the real
                // SDK, which asks its ad server.
                if (unitId == null || unitId.isEmpty()) {
                    listener.onVideoLoadFail("no unit id");
                } else {
                    listener.onLoadSuccess(unitId);
                    listener.onVideoLoadSuccess(unitId);
                }
            }
        });
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete(unitId);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClose(true);
            }
        });
    }
}
