// Stand-in for Bravotra's interstitial ad: setInventoryHash sets the id, load() loads, show() shows.
package com.bravotra.sdk.interstitialads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * load() makes no request: a null or empty hash errors, any other loads; show() displays nothing,
 * just reporting shown then closed.
 */
public class BravotraInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BravotraInterstitialListener listener;
    private String inventoryHash;

    public BravotraInterstitial(Context context) {
    }

    public void setListener(BravotraInterstitialListener listener) {
        this.listener = listener;
    }

    public void setInventoryHash(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }

    public void load() {
        final boolean empty = inventoryHash == null || inventoryHash.isEmpty();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (empty) {
                    listener.onInterstitialError(new Exception("empty inventory hash"));
                } else {
                    listener.onInterstitialLoaded();
                }
            }
        });
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialShown();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialClosed();
            }
        });
    }
}
