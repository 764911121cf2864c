/*
 * Loads a Criteo native ad and binds it to views by id. The views are either supplied by the
 * caller or made by a new CustomNativeTemplate. Each method builds a ViewBinder that maps the ad's
 * main image, title, description, call-to-action, privacy icon and advertiser image to view ids,
 * and creates a CriteoNativeAd for the zone named by the ad code. It then sets a listener,
 * requests the ad, and shows the bound view inside a new FrameLayout added to the owner. The
 * listener reports failure on a failed or filtered request and only logs the other events.
 */
package com.prilatec.sdk.nativead;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.criteo.Criteo;
import com.criteo.render.ViewBinder;
import com.criteo.view.CriteoNativeAd;

public class NativeCriteo extends AppCompatActivity {

    /**
     * Replaced on each load, together with the binder, the ad view and the frame below.
     */
    private CriteoNativeAd criteoNativeAd;
    private ViewBinder viewBinder;
    private View adView;
    private FrameLayout frameLayout;
    /**
     * The owners of the latest loadNativeAd and loadNativeTemp. Listeners read these fields when
     * they fire, so they report to whichever owner is current at that moment.
     */
    private BaseNativeAd nativeAd;
    private BaseNativeTemplateAd nativeTemplate;


    /**
     * Binds views the caller supplies: their ids, read at this point, feed the binder, and vbg's
     * id is given as the builder's first argument.
     */
    public void loadNativeAd(BaseNativeAd nativeAd, AdInfo adInfo, ViewGroup vbg, final CustomNativeIconView iconView, TextView titleView, TextView bodyView, final CustomNativeImageView nativeImageView, final ViewGroup adChoice, final Button ctaBtn, LabelEntry labelEntry){
        this.nativeAd = nativeAd;
        try{
            // Each getId is read now, so a view that was never given an id passes View.NO_ID (-1)
            // to the binder.
            viewBinder = new ViewBinder.Builder((vbg.getId()))
                    .mainImageId(nativeImageView.getId())
                    .titleId(titleView.getId())
                    .descriptionId(bodyView.getId())
                    .callToActionId(ctaBtn.getId())
                    .privacyIconImageId(adChoice.getId())
                    .advertiserImageId(iconView.getId())
                    .build();

            // This method initialises Criteo, sets the network id and sets the country from device
            // info; loadNativeTemp performs none of these three calls.
            Criteo.initialize(this.nativeAd.getContext());
            Criteo.setNetworkId(9078);
            Criteo.setUserCountryFromDeviceInfo(nativeAd.getContext());

            criteoNativeAd = new CriteoNativeAd(this.nativeAd.getContext());
            // The ad code must be a decimal integer; anything else throws
            // NumberFormatException, which is reported as a load failure.
            criteoNativeAd.setZoneId(Integer.parseInt(adInfo.getAdCode()));

            criteoNativeAd.setAdListener(new Criteo.OnCriteoAdListener() {
                @Override
                public void onAdRequest(Criteo.ADType adType) {
                    AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "onAdRequest : " + adType);
                }

                @Override
                public void onAdFetched(Criteo.ADType adType) {
                    AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "onAdFetched : " + adType);

                }

                // A failed request and a filtered request are the two events reported to the owner
                // as a load failure; every other event is only logged.
                @Override
                public void onAdRequestFailed(Criteo.ADType adType) {
                    AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "onAdRequestFailed : " + adType);
                    NativeCriteo.this.nativeAd.loadFailed("ae03975d-720c-499e-b460-22c49a4202c3");
                }

                @Override
                public void onAdRequestFiltered(Criteo.ADType adType) {
                    AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "onAdRequestFiltered : " + adType);
                    NativeCriteo.this.nativeAd.loadFailed("ae03975d-720c-499e-b460-22c49a4202c3");
                }

                @Override
                public void onAdDisplayNoAd(Criteo.ADType adType) {
                    AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "onAdDisplayNoAd : " + adType);
                }

                @Override
                public void onAdDisplayed(Criteo.ADType adType) {
                    AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "onAdDisplayed : " + adType);
                }

                @Override
                public void onAdClicked(Criteo.ADType adType) {
                    AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "onAdClicked : " + adType);
                }

                @Override
                public void onAdClosed(Criteo.ADType adType) {
                    AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "onAdClosed : " + adType);
                }
            });

            // The ad view is taken from the binder and displayed as soon as requestAd returns,
            // without waiting for onAdFetched.
            criteoNativeAd.requestAd();

            // A new FrameLayout is created on every call and added to the owner, so each repeated
            // load adds one more frame.
            frameLayout = new FrameLayout(this.nativeAd.getContext());
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(frameLayoutParams);

            adView = criteoNativeAd.getNativeAd(viewBinder);
            criteoNativeAd.displayAd(frameLayout, adView);
            this.nativeAd.addView(frameLayout);

        }catch (Exception e){
            AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "Exception loadNativeAd : " + e);
            this.nativeAd.loadFailed("ae03975d-720c-499e-b460-22c49a4202c3");
        }

    }

    /**
     * Builds a CustomNativeTemplate with the given colors and a rounded, outlined call-to-action
     * background, then binds Criteo content to the ids of the template's children.
     */
    public void loadNativeTemp(BaseNativeTemplateAd nativeTemplate, final AdInfo adInfo, final ViewGroup vbg, final int bgColor, int titleColor, int bodyColor, int ctaColor, int ctaTextColor, int stokeColor, final LabelEntry labelEntry){
        try {
            this.nativeTemplate = nativeTemplate;

            CustomNativeTemplate customNativeTemplate = new CustomNativeTemplate(nativeTemplate.getContext());
            customNativeTemplate.setBgColor(bgColor);
            // This network string takes init's default branches, which give plain ImageViews for
            // the icon and main image, and also matches the ad-choice check, so getAdChoiceView is
            // non-null here. With init's fixed ids the binder receives main image 1, icon 2, title
            // 3, description 4, button 5 and privacy icon 6.
            customNativeTemplate.init("ae03975d-720c-499e-b460-22c49a4202c3");
            ImageView mainImage = customNativeTemplate.getImageView();

            TextView titleView = customNativeTemplate.getTitleView();
            titleView.setTextColor(titleColor);
            TextView bodyView = customNativeTemplate.getBodyView();
            bodyView.setTextColor(bodyColor);

            Button ctaBtn = customNativeTemplate.getCtaBtn();
            // GradientDrawable takes its radius and stroke width in pixels: here a 5px corner
            // radius and a 1px border in stokeColor over a ctaColor fill.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(ctaColor);
            drawable.setCornerRadius(5);
            drawable.setStroke(1, stokeColor);
            ctaBtn.setBackground(drawable);
            ctaBtn.setTextColor(ctaTextColor);

            RelativeLayout adChoiceView = customNativeTemplate.getAdChoiceView();
            ImageView iconImage = customNativeTemplate.getIconView();

            // The first argument is the id of vbg; the other ids all come from the template built
            // above.
            viewBinder = new ViewBinder.Builder((vbg.getId()))
                    .mainImageId(mainImage.getId())
                    .titleId(titleView.getId())
                    .descriptionId(bodyView.getId())
                    .callToActionId(ctaBtn.getId())
                    .privacyIconImageId(adChoiceView.getId())
                    .advertiserImageId(iconImage.getId())
                    .build();

            criteoNativeAd = new CriteoNativeAd(this.nativeTemplate.getContext());
            // Parsed the same way as in loadNativeAd, so a code that is not numeric lands in the
            // catch block below as a load failure.
            criteoNativeAd.setZoneId(Integer.parseInt(adInfo.getAdCode()));

            criteoNativeAd.setAdListener(new Criteo.OnCriteoAdListener() {
                @Override
                public void onAdRequest(Criteo.ADType adType) {
                    AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "onAdRequest : " + adType);

                }

                @Override
                public void onAdFetched(Criteo.ADType adType) {
                    AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "onAdFetched : " + adType);

                }

                @Override
                public void onAdRequestFailed(Criteo.ADType adType) {
                    AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "onAdRequestFailed : " + adType);
                    NativeCriteo.this.nativeTemplate.loadFailed("ae03975d-720c-499e-b460-22c49a4202c3");
                }

                @Override
                public void onAdRequestFiltered(Criteo.ADType adType) {
                    AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "onAdRequestFiltered : " + adType);
                    NativeCriteo.this.nativeTemplate.loadFailed("ae03975d-720c-499e-b460-22c49a4202c3");
                }

                @Override
                public void onAdDisplayNoAd(Criteo.ADType adType) {
                    AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "onAdDisplayNoAd : " + adType);

                }

                @Override
                public void onAdDisplayed(Criteo.ADType adType) {
                    AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "onAdDisplayed : " + adType);
                }

                @Override
                public void onAdClicked(Criteo.ADType adType) {
                    AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "onAdClicked : " + adType);

                }

                @Override
                public void onAdClosed(Criteo.ADType adType) {
                    AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "onAdClosed : " + adType);

                }
            });

            criteoNativeAd.requestAd();

            frameLayout = new FrameLayout(this.nativeTemplate.getContext());
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(frameLayoutParams);

            adView = criteoNativeAd.getNativeAd(viewBinder);
            criteoNativeAd.displayAd(frameLayout, adView);
            // The frame holding the Criteo view is what gets added to the template owner.
            this.nativeTemplate.addView(frameLayout);

        } catch (Exception e) {
            // Any exception during template building, binding, setup or the request is logged and
            // reported to the template owner as a load failure.
            AdRequest2.logNetworkName("ae03975d-720c-499e-b460-22c49a4202c3", "Exception loadNativeTemp : " + e);
            this.nativeTemplate.loadFailed("ae03975d-720c-499e-b460-22c49a4202c3");
        }

    }

}
