// Stand-in for YouAPPi's rewarded video ad.
package com.youappi.sdk.ads;

import android.os.Handler;
import android.os.Looper;

import com.youappi.sdk.YAErrorCode;

public class YARewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private RewardedVideoAdListener listener;

    public YARewardedVideoAd(String placementId) {
        this.placementId = placementId;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any non-empty placement id gets a fill here with no network request, unlike the
                // real SDK, which asks its ad server.
                if (placementId == null || placementId.isEmpty()) {
                    listener.onLoadFailure(placementId, YAErrorCode.NO_FILL, null);
                } else {
                    listener.onLoadSuccess(placementId);
                }
            }
        });
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdStarted(placementId);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewarded(placementId);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdEnded(placementId);
            }
        });
    }

    public interface RewardedVideoAdListener {
        void onAdLeftApplication(String placementId);

        void onAdStarted(String placementId);

        void onAdEnded(String placementId);

        void onVideoStart(String placementId);

        void onVideoEnd(String placementId);

        void onVideoSkipped(String placementId, int percentageWatched);

        void onRewarded(String placementId);

        void onCardShow(String placementId);

        void onCardClose(String placementId);

        void onLoadSuccess(String placementId);

        void onLoadFailure(String placementId, YAErrorCode errorCode, Exception exception);

        void onShowFailure(String placementId, YAErrorCode errorCode, Exception exception);

        void onAdClick(String placementId);
    }
}
