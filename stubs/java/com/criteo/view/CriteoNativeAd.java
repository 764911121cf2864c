// Stand-in for Criteo's native ad: a zone id of 0 (unset) fails, any other is fetched; its view reports clicks.
package com.criteo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.criteo.Criteo;
import com.criteo.render.ViewBinder;

/**
 * No ad is fetched: zone id 0 fails and any other succeeds; getNativeAd ignores the binder and
 * returns an empty FrameLayout, where the SDK fills the bound views with ad content.
 */
public class CriteoNativeAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private int zoneId;
    private Criteo.OnCriteoAdListener listener;

    public CriteoNativeAd(Context context) {
        this.context = context;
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
                listener.onAdRequest(Criteo.ADType.NATIVE);
                if (filled) {
                    listener.onAdFetched(Criteo.ADType.NATIVE);
                } else {
                    listener.onAdRequestFailed(Criteo.ADType.NATIVE);
                }
            }
        });
    }

    public View getNativeAd(ViewBinder viewBinder) {
        FrameLayout adView = new FrameLayout(context);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdClicked(Criteo.ADType.NATIVE);
            }
        });
        return adView;
    }

    public void displayAd(ViewGroup parent, View adView) {
        parent.addView(adView);
        final boolean filled = zoneId != 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (filled) {
                    listener.onAdDisplayed(Criteo.ADType.NATIVE);
                } else {
                    listener.onAdDisplayNoAd(Criteo.ADType.NATIVE);
                }
            }
        });
    }
}
