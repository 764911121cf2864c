/*
 * Builds a native-ad card in code. The card is a 300dp-tall content layout holding a 200dp main
 * image, a 65dp icon below it, a bold two-line title and a two-line body to the right of the icon,
 * and an 18dp call-to-action button. Callers set the background color first, then call init with a
 * network string, and then read the child views through the protected getters to fill in ad
 * content. The network string decides which view classes are built: the Facebook MediaView and
 * AdIconView for one value, plain ImageViews for any other, and an extra ad-choice container for
 * two values.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;

public class CustomNativeTemplate extends RelativeLayout {

    /**
     * Read only by init, so setBgColor must run before init; if it is never set it stays 0, which
     * Android draws as fully transparent.
     */
    private int bgColor;
    /**
     * Kept from whichever constructor ran and used by init to create every child view.
     */
    private Context context;
    /**
     * These view fields stay null until init runs, and only the ones that match the network string
     * are filled. For the MediaView network, mediaView and facebookIconView take the place of
     * imageView and iconView.
     */
    private ImageView iconView;
    private ImageView imageView;
    private TextView titleView;
    private TextView bodyView;
    private Button ctaBtn;
    private MediaView mediaView;
    private AdIconView facebookIconView;
    private RelativeLayout adChoiceView;
    private RelativeLayout contentLayout;

    public CustomNativeTemplate(Context context) {
        super(context);
        this.context = context;
    }

    public CustomNativeTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomNativeTemplate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Each getter returns its field as is, so it yields null before init or for a view that the
     * chosen network did not build.
     */
    protected RelativeLayout getAdChoiceView() {
        return adChoiceView;
    }

    protected int getBgColor() {
        return bgColor;
    }

    protected TextView getBodyView() {
        return bodyView;
    }

    protected Button getCtaBtn() {
        return ctaBtn;
    }

    protected AdIconView getFacebookIconView() {
        return facebookIconView;
    }

    protected MediaView getFacebookMediaView() {
        return mediaView;
    }

    protected ImageView getIconView() {
        return iconView;
    }

    protected ImageView getImageView() {
        return imageView;
    }

    protected TextView getTitleView() {
        return titleView;
    }

    /**
     * Builds the whole view tree and appends it to this layout as its last step. Each call creates
     * a new content layout and rebinds the fields, so calling init twice leaves two content
     * layouts as children.
     */
    protected void init(String network) {

        /*Content Layout*/
        contentLayout = new RelativeLayout(context);
        contentLayout.setBackgroundColor(getBgColor());
        // Sizes are given in dp and converted to pixels by the display density, then truncated by
        // the int cast. At density 2.0 the 300dp layout becomes 600px and the 200dp image 400px.
        contentLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics())));
        RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));

        /* image view */
        switch (network) {
            /* MediaView for this network */
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                mediaView = new MediaView(context);
                // Children get fixed ids because RelativeLayout rules refer to siblings by id:
                // image 1, icon 2, title 3, body 4, button 5 and ad-choice container 6.
                mediaView.setId(1);
                mediaView.setLayoutParams(lpImage);
                mediaView.setBackgroundColor(Color.TRANSPARENT);
                lpImage.addRule(RelativeLayout.ALIGN_TOP);
                contentLayout.addView(mediaView);
                break;
            /*HOUSE*/
            case "HOUSE":
                imageView = new ImageView(context);
                imageView.setId(1);
                imageView.setLayoutParams(lpImage);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                lpImage.addRule(RelativeLayout.ALIGN_TOP);
                contentLayout.addView(imageView);
                break;
            default:
                imageView = new ImageView(context);
                imageView.setId(1);
                imageView.setLayoutParams(lpImage);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                lpImage.addRule(RelativeLayout.ALIGN_TOP);
                contentLayout.addView(imageView);
                break;
        }

        // Every branch above gives its image view id 1, so imgId resolves to 1 in each case; the
        // icon and title rules below anchor to it.
        int imgId;
        if (mediaView != null) {
            imgId = mediaView.getId();
        } else if (imageView != null) {
            imgId = imageView.getId();
        } else {
            imgId = 1;
        }

        // The icon is a 65dp square, for example 130x130px at density 2.0.
        RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics()));
        /*Icon View*/
        int iconId = 0;
        switch (network) {
            /* AdIconView for this network */
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                facebookIconView = new AdIconView(context);
                facebookIconView.setId(2);
                // setMargins takes raw pixels, so these margins do not scale with density the way
                // the dp sizes do.
                lpIcon.setMargins(20, 20, 10, 8);
                lpIcon.addRule(RelativeLayout.BELOW, imgId);
                facebookIconView.setLayoutParams(lpIcon);
                contentLayout.addView(facebookIconView);
                iconId = facebookIconView.getId();
                break;
            default:
                iconView = new ImageView(context);
                iconView.setId(2);
                lpIcon.setMargins(20, 20, 10, 8);
                lpIcon.addRule(RelativeLayout.BELOW, imgId);
                iconView.setLayoutParams(lpIcon);
                contentLayout.addView(iconView);
                iconId = iconView.getId();
                break;
        }


        /*Title view*/
        titleView = new TextView(context);
        titleView.setId(3);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setMaxLines(2);
        titleView.setTypeface(null, Typeface.BOLD);
        LayoutParams lpTitle = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTitle.setMargins(10, 20, 20, 3);
        lpTitle.addRule(RelativeLayout.BELOW, imgId);
        // The title sits right of the icon (id 2), which itself sits below the image, so the title
        // and the icon share a row.
        lpTitle.addRule(RelativeLayout.RIGHT_OF, iconId);
        lpTitle.addRule(RelativeLayout.ALIGN_BASELINE, iconId);
        titleView.setLayoutParams(lpTitle);
        contentLayout.addView(titleView);

        /*Body view*/
        bodyView = new TextView(context);
        bodyView.setId(4);
        bodyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        bodyView.setMaxLines(2);
        LayoutParams lpBody = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpBody.setMargins(10, 2, 20, 4);
        // The scrolling movement method lets the user scroll body text that runs past its two
        // visible lines.
        bodyView.setMovementMethod(new ScrollingMovementMethod());
        lpBody.addRule(RelativeLayout.BELOW, titleView.getId());
        lpBody.addRule(RelativeLayout.RIGHT_OF, iconId);
        bodyView.setLayoutParams(lpBody);
        contentLayout.addView(bodyView);

        /*Cta Btn*/
        ctaBtn = new Button(context);
        ctaBtn.setId(5);
        ctaBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        ctaBtn.setPadding(0, 0, 0, 0);
        // The button is only 18dp tall, which is why its padding is zeroed. It is placed below the
        // icon rather than below the body text.
        LayoutParams lpBtn = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
        lpBtn.setMargins(20, 4, 20, 6);
        lpBtn.addRule(RelativeLayout.BELOW, iconId);
        ctaBtn.setLayoutParams(lpBtn);
        contentLayout.addView(ctaBtn);

        /*Adchoice View*/
        if (network.equals("9868ea6b-5afd-11e7-8214-02c31b446301")|| network.equals("ae03975d-720c-499e-b460-22c49a4202c3")) {
            adChoiceView = new RelativeLayout(context);
            adChoiceView.setId(6);
            RelativeLayout.LayoutParams lpAdchoice = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpAdchoice.setMargins(10, 20, 20, 20);
            lpAdchoice.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, bodyView.getId());
            adChoiceView.setLayoutParams(lpAdchoice);
            contentLayout.addView(adChoiceView);
        }

        // Nothing appears on screen until this step attaches the built tree to the template
        // itself.
        addView(contentLayout);
    }

    protected void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
}
