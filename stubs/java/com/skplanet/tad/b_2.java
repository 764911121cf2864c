// Stand-in for T ad's interstitial ad: a(f) loads, d() tells ready, e() shows, f() releases.
package com.skplanet.tad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class b_2 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String slotId;
    private c_2 listener;
    private boolean ready = false;

    public b_2(Activity activity) {
    }

    public void a(String slotId) {
        this.slotId = slotId;
    }

    public void a(int refresh) {
    }

    public void a(boolean flag) {
    }

    public void b(boolean flag) {
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    public void a(f request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (slotId == null || slotId.isEmpty()) {
                    listener.onAdFailed(f.a.NO_AD);
                } else {
                    ready = true;
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean d() {
        return ready;
    }

    public void e() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdPresentScreen();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissScreen();
            }
        });
    }

    public void f() {
        ready = false;
    }
}
