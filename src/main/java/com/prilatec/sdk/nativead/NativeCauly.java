/*
 * Loads one Cauly native ad through a single reused CaulyCustomAd and shows it either in views the
 * caller supplies or in a newly built CustomNativeTemplate. Both load methods build the ad info,
 * set a new listener, request data and attach the ad object to the owning ad view. The result
 * arrives in onLoadedAd, which picks an entry from the returned list. It then fills the views,
 * sets a click handler that opens the entry's link, sends the impression and reports success, or
 * else reports failure. The latest owner, label entry and chosen item are kept in fields that the
 * callbacks and click handlers read later.
 */
package com.prilatec.sdk.nativead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyBrowserUtil;
import com.fsn.cauly.CaulyCustomAd;
import com.fsn.cauly.CaulyCustomAdListener;
import com.fsn.cauly.CaulyNativeAdHelper;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.fsn.cauly.ImageCacheManager;

import java.util.HashMap;
import java.util.List;

public class NativeCauly {
    /**
     * Created on the first load from that owner's context and reused by every later load,
     * whichever of the two methods runs. Each load sets new ad info and a new listener on it.
     */
    private CaulyCustomAd caulyAd;

    private BaseNativeTemplateAd nativeTemplateAd;
    private BaseNativeAd nativeAd;
    /**
     * Holds the entry chosen by the latest onLoadedAd. Click handlers read this field only when
     * clicked, so a later load changes which link an earlier container opens.
     */
    private NativeItem item;
    private LabelEntry labelInfo;

    /**
     * Fills views owned by the caller: the title and body text views, the icon and image wrappers,
     * and vbg as the click target. The owner learns the outcome through loadSuccess or loadFailed.
     */
    public void loadNativeAd(final BaseNativeAd nativeAd, AdInfo adInfo, final ViewGroup vbg, final CustomNativeIconView iconView, final TextView titleView, final TextView bodyView, final CustomNativeImageView imageView, LabelEntry labelEntry) {
        this.nativeAd = nativeAd;
        this.labelInfo = labelEntry;
        try {
            // The ad code from adInfo identifies the request. The icon and main image are fetched
            // further down through ImageCacheManager from the entry's URL strings.
            final CaulyAdInfo caulyAdInfo = new CaulyNativeAdInfoBuilder(adInfo.getAdCode()).
                    iconImageID(-1).
                    mainImageID(-1).
                    build();

            if(caulyAd == null) {
                caulyAd = new CaulyCustomAd(nativeAd.getContext());
            }

            caulyAd.setAdInfo(caulyAdInfo);

            caulyAd.setCustomAdListener(new CaulyCustomAdListener() {
                @Override
                public void onLoadedAd(boolean isChargeableAd) {

                    // A fresh item is made on every callback; it has an id only when an entry was
                    // taken, so an empty list, or one where every entry is skipped, is a failure.
                    item = new NativeItem();

                    List<HashMap<String, Object>> caulyAds = caulyAd.getAdsList();
                    if (caulyAds != null && caulyAds.size() > 0) {
                        // The loop keeps writing into the same item, so the last entry that is not
                        // skipped wins. With entries A, B (charge type "100") and C, the item ends
                        // up holding C's values.
                        for (HashMap<String, Object> dicCaulyAd : caulyAds) {
                            //Skip ads whose charge type is "100".
                            if ("100".equalsIgnoreCase((String) dicCaulyAd.get("ad_charge_type"))) {
                                continue;
                            }

                            //The properties of ad.
                            item.id = (String) dicCaulyAd.get("id");
                            item.title = (String) dicCaulyAd.get("title");
                            item.description = (String) dicCaulyAd.get("description");
                            item.icon = (String) dicCaulyAd.get("icon");
                            item.image = (String) dicCaulyAd.get("image");
                            item.linkUrl = (String) dicCaulyAd.get("linkUrl");

                        }
                    }
                    // This log runs before the id check, so a load where nothing was picked logs
                    // the title as null.
                    AdRequest2.logNetworkName("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", " Data " + item.title + " loaded");

                    if (item.id != null) {


                        // Prefixing with an empty string turns a missing title or description into
                        // the text "null" instead of throwing.
                        titleView.setText(""+item.title);
                        bodyView.setText(""+item.description);
                        // Each wrapper is initialised with the network string before its inner
                        // image view is fetched. The image is then set from the matching URL
                        // through the shared cache for the owner's context.
                        iconView.init("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
                        ImageView iconImage = iconView.getIconView();
                        ImageCacheManager.getInstance(nativeAd.getContext()).setImageBitmap(""+item.icon, iconImage);

                        imageView.init("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
                        ImageView mainImage = imageView.getImageView();
                        ImageCacheManager.getInstance(nativeAd.getContext()).setImageBitmap(""+item.image, mainImage);


                        // The handler is set on vbg, so a tap anywhere in the container opens
                        // item.linkUrl in a browser.
                        vbg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CaulyBrowserUtil.openBrowser(nativeAd.getContext(), item.linkUrl);
                            }
                        });

                        //Send Impress
                        caulyAd.sendImpressInform(item.id);

                        // The label goes on the main image wrapper. Success is reported last, only
                        // after the content, the click handler, the impression and the label are
                        // all in place.
                        LabelHelper.applyNativeLabel(labelInfo, imageView, "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");

                        NativeCauly.this.nativeAd.loadSuccess();

                    } else {
                        NativeCauly.this.nativeAd.loadFailed("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
                    }


                }

                @Override
                public void onFailedAd(int errorCode, String errorMsg) {
                    AdRequest2.logNetworkName("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", " onFailedAd " + errorCode + "  " + errorMsg);
                    NativeCauly.this.nativeAd.loadFailed("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");

                }

                @Override
                public void onClikedAd() {

                }

                @Override
                public void onShowedAd() {

                }
            });

            // The outcome arrives later through onLoadedAd or onFailedAd on the listener set just
            // above.
            caulyAd.requestAdData(3, 1);
            // The ad view is attached to the owning ad object, which supplies the context used
            // above; a reused view that is still attached stays where it is.
            if (caulyAd.getParent() == null) nativeAd.addView(caulyAd);
        } catch (Exception e) {
            // An exception thrown while building the ad info, setting up the ad object or
            // requesting data is logged and reported to the owner as a load failure.
            AdRequest2.logNetworkName("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "Exception loadNativeAd : " + e);
            nativeAd.loadFailed("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
        }
    }

    /**
     * Template variant: on success it replaces the contents of vbg with a new
     * CustomNativeTemplate, colored with bgColor, titleColor and bodyColor, and reports to the
     * template owner.
     */
    public void loadNativeTemp(final BaseNativeTemplateAd nativeTemplateAd, AdInfo adInfo, final ViewGroup vbg, final int bgColor, final int titleColor, final int bodyColor, LabelEntry labelEntry) {
        this.nativeTemplateAd = nativeTemplateAd;
        this.labelInfo = labelEntry;
        try {
            final CaulyAdInfo caulyAdInfo = new CaulyNativeAdInfoBuilder(adInfo.getAdCode()).
                    iconImageID(-1).
                    mainImageID(-1).
                    build();

            if(caulyAd == null) {
                caulyAd = new CaulyCustomAd(nativeTemplateAd.getContext());
            }

            caulyAd.setAdInfo(caulyAdInfo);

            caulyAd.setCustomAdListener(new CaulyCustomAdListener() {
                @Override
                public void onLoadedAd(boolean isChargeableAd) {

                    item = new NativeItem();

                    List<HashMap<String, Object>> caulyAds = caulyAd.getAdsList();
                    if (caulyAds != null && caulyAds.size() > 0) {
                        for (HashMap<String, Object> dicCaulyAd : caulyAds) {
                            //Skip ads whose charge type is "100".
                            if ("100".equalsIgnoreCase((String) dicCaulyAd.get("ad_charge_type"))) {
                                continue;
                            }

                            //The properties of ad.
                            item.id = (String) dicCaulyAd.get("id");
                            item.title = (String) dicCaulyAd.get("title");
                            item.description = (String) dicCaulyAd.get("description");
                            item.icon = (String) dicCaulyAd.get("icon");
                            item.image = (String) dicCaulyAd.get("image");
                            item.linkUrl = (String) dicCaulyAd.get("linkUrl");

                        }
                    }
                    AdRequest2.logNetworkName("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", " Data " + item.title + " loaded");

                    if (item.id != null) {

                        // The old children of vbg are removed only once an entry has an id, so a
                        // failed load leaves the previous content in place.
                        if (vbg != null) vbg.removeAllViews();

                        CustomNativeTemplate customNativeTemplate = new CustomNativeTemplate(nativeTemplateAd.getContext());
                        customNativeTemplate.setBgColor(bgColor);
                        // This network string takes the default branches of
                        // CustomNativeTemplate.init. The icon and main image are therefore plain
                        // ImageViews, getIconView and getImageView are non-null here, and no
                        // ad-choice container is built.
                        customNativeTemplate.init("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");


                        TextView titleView = customNativeTemplate.getTitleView();
                        titleView.setText(""+item.title);
                        titleView.setTextColor(titleColor);
                        TextView bodyView = customNativeTemplate.getBodyView();
                        bodyView.setText(""+item.description);
                        bodyView.setTextColor(bodyColor);
                        ImageView iconImage = customNativeTemplate.getIconView();
                        ImageCacheManager.getInstance(nativeTemplateAd.getContext()).setImageBitmap(""+item.icon, iconImage);

                        ImageView mainImage = customNativeTemplate.getImageView();
                        ImageCacheManager.getInstance(nativeTemplateAd.getContext()).setImageBitmap(""+item.image, mainImage);
                        // INVISIBLE hides the button but keeps its space in the layout, so the
                        // card keeps its full height.
                        customNativeTemplate.getCtaBtn().setVisibility(View.INVISIBLE);

                        vbg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CaulyBrowserUtil.openBrowser(nativeTemplateAd.getContext(), item.linkUrl);
                            }
                        });

                        // The template is added only after its text, colors and images are set.
                        // Because the click handler is on vbg, the whole card opens the link.
                        vbg.addView(customNativeTemplate);

                        //Send Impress
                        caulyAd.sendImpressInform(item.id);

                        // The label is applied to the whole template, not just the image as in
                        // loadNativeAd.
                        LabelHelper.applyNativeTemplateLabel(labelInfo, customNativeTemplate, "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");

                        NativeCauly.this.nativeTemplateAd.loadSuccess();

                    } else {
                        NativeCauly.this.nativeTemplateAd.loadFailed("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
                    }


                }

                @Override
                public void onFailedAd(int errorCode, String errorMsg) {
                    AdRequest2.logNetworkName("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", " onFailedAd " + errorCode + "  " + errorMsg);
                    NativeCauly.this.nativeTemplateAd.loadFailed("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
                }

                @Override
                public void onClikedAd() {

                }

                @Override
                public void onShowedAd() {

                }
            });

            caulyAd.requestAdData(3, 1);
            // On the first load the ad object is attached to the template owner; a later load
            // finds it already has a parent and leaves it there.
            if (caulyAd.getParent() == null) nativeTemplateAd.addView(caulyAd);
        } catch (Exception e) {
            AdRequest2.logNetworkName("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63", "Exception loadNativeTemp : " + e);
            nativeTemplateAd.loadFailed("5d0d57c2-11db-4ef1-b6b7-ae0fca302a63");
        }
    }


    /**
     * Releases the shared CaulyNativeAdHelper instance, but only once a load has created the ad
     * object; caulyAd itself is left as it is.
     */
    public void nativeOnDestroy() {
        if (caulyAd != null) {
            CaulyNativeAdHelper.getInstance().destroy();
        }

    }

    /**
     * Holds string values copied from one Cauly map entry; any key absent from the map leaves its
     * field null.
     */
    class NativeItem {
        public String id,title,subtitle,description,icon,image,linkUrl;
    }
}
