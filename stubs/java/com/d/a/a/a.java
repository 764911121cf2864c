// Stand-in for Bravotra's banner view: setInventoryHash sets the id, c() loads, h()/i() pause/resume.
package com.d.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class a extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private c listener;
    private String inventoryHash;

    public a(Context context, int width, int height) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onBannerClicked(a.this);
                    }
                });
            }
        });
    }

    public void setListener(c listener) {
        this.listener = listener;
    }

    public void setInventoryHash(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }

    public void c() {
        final boolean empty = inventoryHash == null || inventoryHash.length() == 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                if (empty)
                    listener.onBannerError(a.this, new Exception("empty inventory hash"));
                else
                    listener.onBannerLoaded(a.this);
            }
        });
    }

    public void h() {
    }

    public void i() {
    }

    public void a(int requestCode, String[] permissions, int[] grantResults) {
    }
}
