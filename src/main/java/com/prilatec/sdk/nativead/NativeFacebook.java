package com.prilatec.sdk.nativead;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that loads one Audience Network native ad, either into views supplied by the caller or
 * into a generated template layout. One NativeAd instance is kept and reused across both load
 * methods until it fails to load or nativeOnDestroy clears it.
 */
public class NativeFacebook {
    private NativeAd facebookNativeAd = null;
    private BaseNativeAd baseNativeAd;
    private LabelEntry labelInfo;
    private BaseNativeTemplateAd baseNativeTemplateAd;

    /**
     * Fills the caller's own views on success and reports to basedNativeAd through loadSuccess or
     * loadFailed. The listener captures these view parameters, so they must stay attached until a
     * callback arrives.
     */
    public void loadNativeAd(final BaseNativeAd basedNativeAd, final AdInfo adinfo, final ViewGroup nativeAdContainer,
                             final CustomNativeIconView nativeIconView, final TextView nativeTitle, final TextView nativeText,
                             final CustomNativeImageView nativeImageView, final ViewGroup adChoicesContainer, final Button ctaBtn, LabelEntry labelInfo) {
        this.baseNativeAd = basedNativeAd;
        this.labelInfo = labelInfo;

        try {
            // Initialization runs on every load, before the NativeAd is built or requested.
            AudienceNetworkAds.initialize(basedNativeAd.getContext());

            // A NativeAd built by an earlier call is reused, so a different ad code passed later
            // has no effect until a load error or nativeOnDestroy resets the field.
            if (facebookNativeAd == null) {
                facebookNativeAd = new NativeAd(basedNativeAd.getContext(), adinfo.getAdCode());
            }

            // 리스너 설정하기
            facebookNativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "Facebook Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "onError : " + adError.getErrorMessage());
                    // Hides the AdChoices slot and CTA button so an unfilled layout shows no empty
                    // controls. onAdLoaded makes both visible again.
                    adChoicesContainer.setVisibility(View.INVISIBLE);
                    ctaBtn.setVisibility(View.INVISIBLE);
                    facebookNativeAd = null;
                    baseNativeAd.loadFailed("9868ea6b-5afd-11e7-8214-02c31b446301");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed

                    // Stale callbacks from a replaced or destroyed NativeAd stop here, before the
                    // unregister below and before any view is touched.
                    if (facebookNativeAd == null || facebookNativeAd != ad) {
                        // Ignore callbacks for any ad other than the current one
                        return;
                    }

                    if (facebookNativeAd != null) {
                        // Unregistering first drops the click bindings from any earlier
                        // registration before views are bound again below.
                        facebookNativeAd.unregisterView();
                    }
                    AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "native AD loaded.");
                    adChoicesContainer.setVisibility(View.VISIBLE);
                    ctaBtn.setVisibility(View.VISIBLE);

                    // Set the Text.
                    nativeTitle.setText(facebookNativeAd.getAdvertiserName());
                    nativeText.setText(facebookNativeAd.getAdBodyText());
                    ctaBtn.setText(facebookNativeAd.getAdCallToAction());

                    nativeIconView.init("9868ea6b-5afd-11e7-8214-02c31b446301");
                    AdIconView nativeAdIcon = nativeIconView.getFacebookIconView();

                    nativeImageView.init("9868ea6b-5afd-11e7-8214-02c31b446301");
                    MediaView nativeAdMedia = nativeImageView.getFacebookMediaView();

                    // A new AdChoicesView is added on every successful load, in place of the one an
                    // earlier load added.
                    AdChoicesView adChoicesView = new AdChoicesView(basedNativeAd.getContext(), facebookNativeAd, true);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adChoicesView);

                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeTitle);
                    clickableViews.add(ctaBtn);

                    // Only the title and CTA are clickable. The container, media view and icon
                    // view are also handed over for impression and interaction tracking.
                    facebookNativeAd.registerViewForInteraction(nativeAdContainer, nativeAdMedia, nativeAdIcon, clickableViews);
                    // The label is applied after registration, using the labelInfo stored on this
                    // instance rather than the parameter.
                    LabelHelper.applyNativeLabel(NativeFacebook.this.labelInfo, nativeImageView, "9868ea6b-5afd-11e7-8214-02c31b446301");
                    baseNativeAd.loadSuccess();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                }
            });

            // 광고 요청하기
            facebookNativeAd.loadAd();
        } catch (Exception e) {
            AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "Exception loadNativeAd : " + e);
            basedNativeAd.loadFailed("9868ea6b-5afd-11e7-8214-02c31b446301");
        }
    }

    /**
     * Template variant: builds a CustomNativeTemplate, colors it from the int arguments, and
     * places it inside adContainer. Reports to basedNativeAd.
     */
    public void loadNativeTemp(final BaseNativeTemplateAd basedNativeAd, final AdInfo adinfo, final ViewGroup adContainer
            , final int tempBgColor, final int titleTextColor, final int bodyTextColor, final int ctaBgColor, final int ctaTextColor, final int ctaBorderColor, LabelEntry labelInfo) {
        this.baseNativeTemplateAd = basedNativeAd;
        this.labelInfo = labelInfo;

        try {
            AudienceNetworkAds.initialize(basedNativeAd.getContext());

            if (facebookNativeAd == null) {
                facebookNativeAd = new NativeAd(basedNativeAd.getContext(), adinfo.getAdCode());
            }

            // 리스너 설정하기
            facebookNativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "Facebook Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "onError : " + adError.getErrorMessage());
                    facebookNativeAd = null;
                    baseNativeTemplateAd.loadFailed("9868ea6b-5afd-11e7-8214-02c31b446301");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed

                    // The stale-ad check comes first, so a stale callback leaves the current
                    // bindings and the container's template alone.
                    if (facebookNativeAd == null || facebookNativeAd != ad) {
                        // Ignore callbacks for any ad other than the current one
                        return;
                    }
                    if (facebookNativeAd != null) {
                        facebookNativeAd.unregisterView();
                    }
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }
                    AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "native AD loaded.");

                    //레이아웃 생성
                    CustomNativeTemplate adLayout = new CustomNativeTemplate(basedNativeAd.getContext());
                    // The background color is set before init. The order matches the template's
                    // own setup.
                    adLayout.setBgColor(tempBgColor);
                    adLayout.init("9868ea6b-5afd-11e7-8214-02c31b446301");

                    // Set the Text.
                    TextView titleTextView = adLayout.getTitleView();
                    titleTextView.setText(facebookNativeAd.getAdvertiserName());
                    titleTextView.setTextColor(titleTextColor);
                    TextView bodyTextView = adLayout.getBodyView();
                    bodyTextView.setText(facebookNativeAd.getAdBodyText());
                    bodyTextView.setTextColor(bodyTextColor);
                    AdIconView nativeIconView = adLayout.getFacebookIconView();
                    MediaView nativeMediaView = adLayout.getFacebookMediaView();
                    Button ctaBtn = adLayout.getCtaBtn();
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(ctaBgColor);
                    // The corner radius and stroke width are in pixels, not dp, so the border
                    // looks thinner on dense screens.
                    gd.setCornerRadius(5);
                    gd.setStroke(1, ctaBorderColor);
                    ctaBtn.setBackground(gd);
                    ctaBtn.setTextColor(ctaTextColor);
                    ctaBtn.setText(facebookNativeAd.getAdCallToAction());

                    AdChoicesView adChoicesView = new AdChoicesView(adLayout.getContext(), facebookNativeAd, true);
                    adLayout.getAdChoiceView().addView(adChoicesView);
                    // The layout is added to the container before registration, so the registered
                    // views are already attached.
                    adContainer.addView(adLayout);

                    // Register the Title, Body and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(titleTextView);
                    clickableViews.add(bodyTextView);
                    clickableViews.add(ctaBtn);

                    // adContainer is registered as the ad view, not adLayout. The title, body and
                    // CTA are the click targets.
                    facebookNativeAd.registerViewForInteraction(adContainer, nativeMediaView, nativeIconView, clickableViews);
                    LabelHelper.applyNativeTemplateLabel(NativeFacebook.this.labelInfo, adLayout, "9868ea6b-5afd-11e7-8214-02c31b446301");
                    baseNativeTemplateAd.loadSuccess();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                }
            });

            // 광고 요청하기
            facebookNativeAd.loadAd();
        } catch (Exception e) {
            AdRequest2.logNetworkName("9868ea6b-5afd-11e7-8214-02c31b446301", "Exception loadNativeTemp : " + e);
            basedNativeAd.loadFailed("9868ea6b-5afd-11e7-8214-02c31b446301");
        }
    }

    /**
     * Releases the ad and clears the field, so the next load builds a fresh NativeAd with the
     * current ad code.
     */
    public void nativeOnDestroy() {
        if (facebookNativeAd != null) {
            facebookNativeAd.destroy();
            facebookNativeAd.unregisterView();
            facebookNativeAd = null;
        }
    }
}
