// Stand-in for MezzoMedia's banner view: a(pub, media, section) sets the ids, c() loads (later calls resume), b() pauses.
package com.c.a.d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class a extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private com.e.a.a.a listener;
    private String pub;
    private String media;
    private String section;
    private boolean requested;

    public a(Context context, int width, int height, int type) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onAdClick(a.this);
                    }
                });
            }
        });
    }

    public void a(String pub, String media, String section) {
        this.pub = pub;
        this.media = media;
        this.section = section;
    }

    public void setLoaction(boolean use) {
    }

    public void setAdListener(com.e.a.a.a listener) {
        this.listener = listener;
    }

    public void c() {
        if (requested)
            return;
        requested = true;
        final int result = isEmpty(pub) || isEmpty(media) || isEmpty(section) ? -700 : 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onFailedToReceive(a.this, result);
            }
        });
    }

    public void b() {
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
