/*
 * Holds the main media slot of a native ad template and swaps in the view each network needs. init
 * empties and removes the previous child, then creates a Facebook MediaView or a Google MediaView
 * for their two network ids, or a plain ImageView for any other id. The matching getter returns
 * that view, so callers use init before the getters, which return null for the kinds not chosen.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.MediaView;

public class CustomNativeImageView extends RelativeLayout {


    /**
     * At most one of these three views is non-null after init.
     */
    private MediaView facebookMediaView;
    private com.google.android.gms.ads.formats.MediaView googleMediaView;
    private ImageView imageView;
    private Context context;

    public CustomNativeImageView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public CustomNativeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    protected MediaView getFacebookMediaView() {
        return facebookMediaView;
    }

    protected com.google.android.gms.ads.formats.MediaView getGoogleMediaView() {
        return googleMediaView;
    }

    protected ImageView getImageView() {
        return imageView;
    }

    /**
     * The earlier views are emptied and removed, so the slot holds only the view made here. A
     * getter returns null for a type other than the one set up by the last call.
     */
    protected void init(String networkName) {
            // The old views are emptied before removeAllViews, so their content is dropped as well
            // as the views being detached.
            if (facebookMediaView != null) {
                facebookMediaView.removeAllViews();
            }
            if (googleMediaView != null) {
                googleMediaView.removeAllViews();
            }
            if (imageView != null) {
                imageView.setImageBitmap(null);
            }
            removeAllViews();
            facebookMediaView = null;
            googleMediaView = null;
            imageView = null;

        LayoutParams layoutParams = new LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        // A null network name throws here, because a switch on a String dereferences it.
        switch (networkName) {
            case "9868ea6b-5afd-11e7-8214-02c31b446301": {
                facebookMediaView = new MediaView(context);
                facebookMediaView.setLayoutParams(layoutParams);
                facebookMediaView.setBackgroundColor(Color.TRANSPARENT);

                addView(facebookMediaView);
                break;
            }
            case "ce56da00-1a18-11e9-9ed2-02c31b446301": {
                googleMediaView = new com.google.android.gms.ads.formats.MediaView(context);
                googleMediaView.setLayoutParams(layoutParams);

                addView(googleMediaView);
                break;
            }
            default: {
                imageView = new ImageView(context);
                imageView.setLayoutParams(layoutParams);
                // FIT_XY stretches the image to fill the slot, ignoring its aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                addView(imageView);
                break;
            }
        }
    }
}
