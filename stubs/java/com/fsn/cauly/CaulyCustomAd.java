// Stand-in for Cauly's custom (native) ad: a view that loads a list of ads made from the app code.
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * requestAdData() sends no request: without an app code it fails with -100, otherwise it makes
 * count ads whose fields are built from the code, e.g. id "code-0", where the SDK fetches real
 * ads.
 */
public class CaulyCustomAd extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CaulyAdInfo adInfo;
    private CaulyCustomAdListener listener;
    private List<HashMap<String, Object>> adsList;

    public CaulyCustomAd(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClikedAd();
                }
            }
        });
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setCustomAdListener(CaulyCustomAdListener listener) {
        this.listener = listener;
    }

    public void requestAdData(final int type, final int count) {
        final String code = adInfo == null ? null : adInfo.appCode;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (code == null || code.isEmpty()) {
                    listener.onFailedAd(-100, "no app code");
                    return;
                }
                adsList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    HashMap<String, Object> ad = new HashMap<>();
                    ad.put("id", code + "-" + i);
                    ad.put("title", code + " title");
                    ad.put("description", code + " description");
                    ad.put("icon", "https://cauly.example/" + code + "/icon");
                    ad.put("image", "https://cauly.example/" + code + "/image");
                    ad.put("linkUrl", "https://cauly.example/" + code);
                    adsList.add(ad);
                }
                listener.onLoadedAd(true);
            }
        });
    }

    public List<HashMap<String, Object>> getAdsList() {
        return adsList;
    }

    public void sendImpressInform(String id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onShowedAd();
            }
        });
    }
}
