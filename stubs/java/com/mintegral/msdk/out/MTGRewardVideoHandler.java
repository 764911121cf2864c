// Stand-in for Mintegral's reward video handler.
package com.mintegral.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MTGRewardVideoHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready = false;

    public MTGRewardVideoHandler(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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
                    ready = true;
                    listener.onVideoLoadSuccess(unitId);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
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
                listener.onAdClose(true, rewardId, 1f);
            }
        });
    }
}
