/*
 * Holds the icon slot of a native ad template and swaps in the view type each network needs. init
 * clears whatever the slot held, then creates either a Facebook AdIconView, for that one network
 * id, or a plain ImageView for every other type, and fills the slot with it. The getters then
 * expose whichever view was made, so callers must call init before using them.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdIconView;

public class CustomNativeIconView extends RelativeLayout {

    private AdIconView facebookIconView;
    private ImageView iconView;
    /**
     * Kept so that init can create its child views.
     */
    private Context context;

    public CustomNativeIconView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomNativeIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public CustomNativeIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    protected AdIconView getFacebookIconView(){
        return facebookIconView;
    }

    /**
     * Returns null until init creates an ImageView, and again after init picks an AdIconView.
     */
    protected ImageView getIconView(){
        return iconView;
    }

    /**
     * Each call clears and removes the earlier child and adds a new view, so the slot holds only
     * the view made by the last call.
     */
    protected void init(String adtype){
        if(facebookIconView != null){
            facebookIconView.removeAllViews();
        }
        if(iconView != null){
            iconView.setImageBitmap(null);
        }
        removeAllViews();
        facebookIconView = null;
        iconView = null;

        // Both kinds of view fill the slot completely.
        LayoutParams layoutParams = new LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        switch (adtype){
            case "9868ea6b-5afd-11e7-8214-02c31b446301": {
                facebookIconView = new AdIconView(context);
                facebookIconView.setLayoutParams(layoutParams);
                facebookIconView.setBackgroundColor(Color.TRANSPARENT);
                addView(facebookIconView);
                break;
            } default: {
                iconView = new ImageView(context);
                iconView.setLayoutParams(layoutParams);
                // FIT_XY stretches the icon to the slot without keeping its aspect ratio.
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                addView(iconView);
                break;
            }
        }
    }
}
