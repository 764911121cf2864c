/*
 * Shows a native ad inside this layout by fetching an ordered list of ad entries from a server and
 * trying them one network class at a time. load() starts AdidTask, which reads the advertising ID
 * off the main thread, caches it in shared preferences, builds the request URL from adinfo and
 * starts NativeAdViewTask. That task parses the JSON "ads" object into sorted AdInfo entries, and
 * its onPostExecute hands the first entry to loadAdNetwork. loadFailed and loadBiddingFailed move
 * adIndex along adList until the list runs out, and then show the house ad or call the listener's
 * onFailedAd. setAdInfo must run before load, because both tasks read adinfo and directNo.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.device.DeviceInfoCollector;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The ad views come in through setters and are passed to whichever network class handles the
 * current entry. showHouseAd dereferences the title, body, icon and main image views, so those
 * must be set before any fallback to the house ad.
 */
public class BaseNativeAd extends RelativeLayout {
    private ViewGroup nativeAdContainer;

    // Ad
    private CustomNativeIconView iconImage;
    private TextView titleText;
    private TextView bodyText;
    private CustomNativeImageView mainImage;
    private ViewGroup adChoicesContainer;
    private Button adCallToAction;

    // 하우스 광고
    private int houseIconImage;
    /**
     * Besides holding a resource id, a non-zero value turns on the house-ad fallback; at zero, an
     * exhausted list or a failed fetch goes to the listener instead.
     */
    private int houseMainImage;
    private String houseBodyText;
    private String houseTitleText;

    /**
     * Holds the request settings from setAdInfo until a list arrives, then the entry currently
     * being tried from adList.
     */
    protected AdInfo adinfo;
    /**
     * Read from adinfo in setAdInfo; when it is not empty, NativeAdViewTask keeps only entries
     * whose order equals it.
     */
    protected String directNo;
    /**
     * Parsed from each server response and passed to every network load.
     */
    protected LabelEntry labelInfo;

    /**
     * Replaced by the sorted result of each fetch.
     */
    protected List<AdInfo> adList;
    /**
     * Index into adList of the entry being tried; reset to 0 on success, on exhaustion and when a
     * new list arrives.
     */
    private int adIndex = 0;
    private NativeListener listener = null;

    /**
     * Null or cancelled means no fetch is pending, which is what onResume checks before loading
     * again.
     */
    NativeAdViewTask adViewTask;

    // Ad Network
    private NativeCauly caulyAd = null;
    private NativeFacebook facebookAd = null;
    private NativeCriteo criteoAd = null;

    public BaseNativeAd(Context context) {
        super(context);
        initUI();
    }

    public BaseNativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    protected Button getAdCallToAction() {
        return adCallToAction;
    }

    protected ViewGroup getAdChoicesContainer() {
        return adChoicesContainer;
    }

    protected TextView getBodyText() {
        return bodyText;
    }

    protected String getHouseBodyText() {
        return houseBodyText;
    }

    protected int getHouseIconImage() {
        return houseIconImage;
    }

    protected int getHouseMainImage() {
        return houseMainImage;
    }

    protected String getHouseTitleText() {
        return houseTitleText;
    }

    protected CustomNativeIconView getIconImage() {
        return iconImage;
    }

    protected CustomNativeImageView getMainImage() {
        return mainImage;
    }

    protected ViewGroup getNativeAdContainer() {
        return nativeAdContainer;
    }

    protected TextView getTitleText() {
        return titleText;
    }

    /**
     * Runs from both constructors; any exception is only logged, so construction still completes.
     */
    protected void initUI() {
        try {
            DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(this.getContext());
            deviceInfoCollector.collectDeviceInfo();

            LabelHelper.AdvertisingIdTask adTask = new LabelHelper.AdvertisingIdTask(this);
            adTask.execute();

            this.removeAllViews();
        } catch (Exception e) {
            Log.e("", "Bidmad BaseNativeAd initUI error : " + e.getMessage());
        }
    }

    /**
     * Returns at once: the ad request itself starts only from AdidTask.onPostExecute, after the
     * advertising ID lookup.
     */
    public void load() {
        AdidTask adidTask = new AdidTask(this);
        adidTask.execute();
    }

    /**
     * Like loadFailed, steps past the entry at adIndex (the one that just failed) before reading
     * the next one.
     */
    protected void loadBiddingFailed(String message) {
        // Clears this layout so the next network starts from an empty view.
        this.removeAllViews();
        adIndex++;

        if (adIndex < adList.size()) {
            adinfo = adList.get(adIndex);

            String adType = adinfo.getAdType();
            loadAdNetwork(adType);
        } else {
            // Reached when the increment passes the last entry, so the house ad or onFailedAd ends
            // the chain and adIndex returns to 0 for the next load.
            if (houseMainImage != 0) {
                this.showHouseAd();
                adIndex = 0;
            } else {
                if (listener != null) {
                    listener.onFailedAd();
                }
                adIndex = 0;
            }
        }
    }

    /**
     * Does nothing here; being protected, a subclass can override it.
     */
    protected void loadClose() {

    }

    /**
     * The message is not used; only the position in adList decides what happens next.
     */
    protected void loadFailed(String message) {
        // Example: with three entries and adIndex 1, this gives 2, so entry 2 is loaded; a further
        // failure gives 3, which equals the size and ends the chain.
        adIndex += 1;
        this.removeAllViews();

        if (adIndex < adList.size()) {
            adinfo = adList.get(adIndex);
            loadAdNetwork(adinfo.getAdType());
        } else {
            if (houseMainImage != 0) {
                this.showHouseAd();
                adIndex = 0;
            } else {
                if (listener != null) {
                    listener.onFailedAd();
                }
                adIndex = 0;
            }
        }
    }

    /**
     * Resets adIndex so a later failure report counts from the top of the list again.
     */
    protected void loadSuccess() {
        adIndex = 0;
        if (listener != null) {
            listener.onSuccessAd();
        }
    }

    /**
     * Cauly and Facebook instances are destroyed and dropped so onResume can recreate them; the
     * Criteo instance is kept and reused by later Criteo attempts.
     */
    public void onPause() {
        if (this.getContext() != null) {

            if (facebookAd != null) {
                facebookAd.nativeOnDestroy();
                facebookAd = null;
            }

            if (caulyAd != null) {
                caulyAd.nativeOnDestroy();
                caulyAd = null;
            }

            if (adViewTask != null) {
                adViewTask.cancel(true);
                adViewTask = null;
            }
        }
    }

    /**
     * onPause nulls adViewTask whenever a context is present, so a pause followed by a resume
     * always starts a fresh load.
     */
    public void onResume() {
        if (this.getContext() != null) {
            if ((adViewTask == null) || (adViewTask.isCancelled())) {
                this.load();
            }
        }
    }

    public void setAdCallToAction(Button adCallToAction) {
        this.adCallToAction = adCallToAction;
    }

    public void setAdChoicesContainer(ViewGroup adChoicesContainer) {
        this.adChoicesContainer = adChoicesContainer;
    }

    /**
     * Builds the request settings from the given index and caches directNo; load reads both.
     */
    public void setAdInfo(String adIdx) {
        adinfo = new AdInfo(adIdx);
        directNo = adinfo.getDirectNo();
    }

    public void setBodyText(TextView bodyText) {
        this.bodyText = bodyText;
    }

    public void setHouseBodyText(String bodyText) {
        this.houseBodyText = bodyText;
    }

    public void setHouseIconImage(int resId) {
        this.houseIconImage = resId;
    }

    public void setHouseMainImage(int resId) {
        this.houseMainImage = resId;
    }

    public void setHouseTitleText(String titleText) {
        this.houseTitleText = titleText;
    }

    public void setIconImage(CustomNativeIconView iconImage) {
        this.iconImage = iconImage;
    }

    public void setMainImage(CustomNativeImageView mainImage) {
        this.mainImage = mainImage;
    }

    public void setNativeAdContainer(ViewGroup nativeAdContainer) {
        this.nativeAdContainer = nativeAdContainer;
    }

    public void setNativeAdListener(NativeListener listener) {
        this.listener = listener;
    }

    public void setTitleText(TextView titleText) {
        this.titleText = titleText;
    }

    /**
     * Each network object is created once and reused until onPause clears it; every attempt loads
     * the current entry through it.
     */
    private void loadAdNetwork(String adType) {
        // The switch matches the same three adType strings that NativeAdViewTask keeps, so each
        // fetched entry reaches one of the network classes.
        switch (adType) {
            case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                //AD Cauly
                if (caulyAd == null) {
                    caulyAd = new NativeCauly();
                }
                caulyAd.loadNativeAd(this, adinfo, getNativeAdContainer(), getIconImage(), getTitleText(), getBodyText(), getMainImage(), labelInfo);
                break;
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                //AD Facebook
                if (facebookAd == null) {
                    facebookAd = new NativeFacebook();
                }
                facebookAd.loadNativeAd(this, adinfo, getNativeAdContainer(), getIconImage(), getTitleText(), getBodyText(), getMainImage(), getAdChoicesContainer(), getAdCallToAction(), labelInfo);
                break;
            case "ae03975d-720c-499e-b460-22c49a4202c3":
                //AD Criteo
                if (criteoAd == null) {
                    criteoAd = new NativeCriteo();
                }
                criteoAd.loadNativeAd(this, adinfo, getNativeAdContainer(), getIconImage(), getTitleText(), getBodyText(), getMainImage(), getAdChoicesContainer(), getAdCallToAction(), labelInfo);
                break;
            default:
                // 지원하지 않는 네트워크는 건너뜀
                adIndex += 1;
                break;
        }
    }

    /**
     * Fills the supplied views from the house fields, decoding the two drawable resource ids into
     * bitmaps on the calling thread.
     */
    private void showHouseAd() {
        getTitleText().setText(getHouseTitleText());
        getBodyText().setText(getHouseBodyText());

        Bitmap srcImage = BitmapFactory.decodeResource(getContext().getResources(), getHouseIconImage());
        getIconImage().init("HOUSE");
        getIconImage().getIconView().setImageBitmap(srcImage);

        srcImage = BitmapFactory.decodeResource(getContext().getResources(), getHouseMainImage());
        getMainImage().init("HOUSE");
        getMainImage().getImageView().setImageBitmap(srcImage);
    }

    public class AdidTask extends AsyncTask<Void, Void, String> {
        public AdidTask(Object controller) {

        }

        @Override
        protected String doInBackground(Void... voids) {
            // Starts empty so a failed lookup returns "" and onPostExecute falls back to the
            // cached ID.
            String adid = "";
            try {
                adid = AdvertisingIdClient.getAdvertisingIdInfo(getContext()).getId();
            } catch (Exception e) {
                AdRequest2.logNetworkName("", "Label Adid Check Fail : " + e);
            }
            return adid;
        }

        @Override
        protected void onPostExecute(String adidStr) {
            SharedPreferences prefs = getContext().getSharedPreferences("adopPref", Context.MODE_PRIVATE);

            // A new non-empty ID overwrites the cached one; an empty result keeps the last stored
            // ID, or "" if none was ever stored.
            if (adidStr != null && !adidStr.equals("")) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("adopAdid", adidStr);
                editor.commit();
            }

            adinfo.setAdid(prefs.getString("adopAdid", ""));

            String adUrl = AdRequest2.makeUrl(adinfo);
            // Kept in the field so onPause can cancel it and onResume can see whether a fetch is
            // pending.
            adViewTask = new NativeAdViewTask(adUrl, getContext());
            adViewTask.execute();
        }
    }

    /**
     * Runs the ad request off the main thread and turns the response into the entry list; the
     * string fields hold the values of the entry currently being parsed.
     */
    private class NativeAdViewTask extends AsyncTask<Void, Void, List<AdInfo>> {
        private String adUrl;
        /**
         * Set only when this task cancels itself, so onCancelled shows a fallback just for its own
         * failures; a cancel from onPause leaves it false and nothing is shown.
         */
        private boolean failed = false;
        private String adCode = "";
        private String pubId = "";
        private String adType = "";
        private String advIdx = "";
        private String areaIdx = "";
        private String order = "";
        private String width = "";
        private String height = "";
        /**
         * The areaidx of an entry whose order is "1", copied to every AdInfo; if several entries
         * have order "1", the last one iterated wins, and if none do it stays "".
         */
        private String areaIdxFirst = "";
        private String advPrice = "";

        public NativeAdViewTask(String adUrl, Context context) {
            this.adUrl = adUrl;
        }

        @Override
        protected List<AdInfo> doInBackground(Void... voids) {
            AdRequest2 request2 = new AdRequest2();

            List<AdInfo> adInfos = new ArrayList();
            try {
                JSONObject ad;
                AdInfo info;
                Iterator<String> nextkey;

                ad = request2.fetchJson(adUrl);
                AdRequest2.logNetworkName("", "AD_URL : " + adUrl);

                if (ad == null) {
                    failed = true;
                    cancel(true);
                }
                // cancel(true) does not stop doInBackground, so parsing continues, but AsyncTask
                // then calls onCancelled instead of onPostExecute and the built list is discarded.
                if (!ad.getString("command").equals("ok")) {
                    failed = true;
                    cancel(true);
                }

                labelInfo = LabelHelper.parseLabelInfo(ad);

                // A first pass finds areaIdxFirst before any entry is built, since every AdInfo
                // needs it and JSON key order has no link to the order field.
                JSONObject adsobj = ad.getJSONObject("ads");
                Iterator<String> orderFirstkeys = adsobj.keys();
                while (orderFirstkeys.hasNext()) {
                    String key = orderFirstkeys.next();
                    JSONObject value = adsobj.getJSONObject(key);
                    if ((value.has("areaidx")) && (value.has("order"))) {
                        if (value.getString("order").equals("1")) {
                            areaIdxFirst = value.getString("areaidx");
                        }

                    }

                }

                nextkey = adsobj.keys();
                while (nextkey.hasNext()) {
                    String key = nextkey.next();
                    JSONObject value = adsobj.getJSONObject(key);

                    // Fields are cleared for each entry, so a key the entry lacks reads "".
                    this.adCode = this.pubId = this.adType = this.advIdx = this.areaIdx = this.order = this.width = this.height = this.advPrice = "";
                    if (value.has("adcode")) this.adCode = value.getString("adcode");
                    if (value.has("pubid")) this.pubId = value.getString("pubid");
                    if (value.has("passback")) value.getString("passback");
                    if (value.has("adtype")) this.adType = value.getString("adtype");
                    if (value.has("advidx")) this.advIdx = value.getString("advidx");
                    if (value.has("areaidx")) this.areaIdx = value.getString("areaidx");
                    if (value.has("adweight")) value.getString("adweight");

                    if (value.has("order")) this.order = value.getString("order");
                    if (value.has("width")) this.width = value.getString("width");
                    if (value.has("height")) this.height = value.getString("height");
                    if (value.has("adv_price")) this.advPrice = value.getString("adv_price");

                    info = new AdInfo("");
                    info.setMainAreaIdx(areaIdxFirst);
                    info.setWidth(width);
                    info.setHeight(height);
                    info.setAdCode(adCode);
                    info.setPubId(pubId);
                    info.setAdType(adType);
                    info.setAdvIdx(advIdx);
                    info.setAreaIdx(areaIdx);
                    info.setOrder(order);
                    info.setAdvPrice(advPrice);

                    // Only the three network types handled by loadAdNetwork are kept; any other
                    // adType is dropped from the list.
                    switch (this.adType) {
                        case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":    // Cauly
                        case "9868ea6b-5afd-11e7-8214-02c31b446301":    // Facebook
                        case "ae03975d-720c-499e-b460-22c49a4202c3":    // Criteo
                            // directNo가 있으면 order가 directNo와 같은 광고만 사용
                            if (!directNo.equals("")) {
                                if ((!info.getOrder().equals(directNo))) {
                                    // This continue applies to the while loop, so the entry is
                                    // skipped before adInfos.add.
                                    continue;
                                }
                            }

                            adInfos.add(info);
                            break;
                        default:
                            break;
                    }
                }

                // An empty list after filtering counts as a failure, so onCancelled picks the
                // fallback.
                if (adInfos.size() < 1) {
                    AdRequest2.logNetworkName("", "adList null");
                    failed = true;
                    cancel(true);
                }
            } catch (Exception e) {
                // Any parse or network error, including a missing "ads" object, also ends in
                // onCancelled with failed set.
                failed = true;
                cancel(true);
            }

            // The comparator sets the try order that adIndex walks through.
            Collections.sort(adInfos, new AdRequest2.AdComparator());

            for (AdInfo row : adInfos) {
                AdRequest2.logNetworkName("", "BaseAdView log : " + row.toString());
            }

            return adInfos;
        }

        @Override
        protected void onCancelled() {
            // Exceptions thrown while showing the house ad or notifying the listener are caught
            // and printed, so they stay inside this callback.
            if (failed) {
                try {
                    AdRequest2.logNetworkName("", "Fail Load AD");

                    if (houseMainImage != 0) {
                        showHouseAd();
                    } else {
                        if (listener != null) {
                            listener.onFailedAd();
                        }
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(List<AdInfo> adList) {
            super.onPostExecute(adList);
            try {
                BaseNativeAd.this.adList = adList;
                // A new list starts at its top entry, even when onPause cut a fallback short; an
                // empty list throws and is only logged, so nothing is loaded and no listener fires.
                adIndex = 0;
                adinfo = BaseNativeAd.this.adList.get(adIndex);
                // Clears this layout before the first entry is handed to its network class.
                BaseNativeAd.this.removeAllViews();

                String adType = adinfo.getAdType();
                loadAdNetwork(adType);
            } catch (Exception e) {
                AdRequest2.logNetworkName("", "AsyncTask onPostExecute Error");
                e.printStackTrace();
            }
        }
    }
}
