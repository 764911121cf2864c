/*
 * Runs an interstitial ad waterfall inside a RelativeLayout. setAdInfo supplies the request
 * settings, then load() or start() launch AdidTask, which looks up and caches the advertising id
 * and then starts InterstitialTask to fetch the ad list from the URL AdRequest2 builds.
 * InterstitialTask keeps the entries whose ad type has a wrapper, sorts them and loads the one at
 * adIndex through loadNetworkAd. Each network wrapper reports back through loadAd, showAd,
 * loadClose or loadFailed, and loadFailed moves on to the next entry until the list runs out and
 * the listener gets onFailedAd. show() forwards to the wrapper named by loadedAdCode, so it has an
 * effect only after a load has started.
 */
package com.prilatec.sdk.interstitial;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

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

public class BaseInterstitial extends RelativeLayout {
    /**
     * Waterfall built by InterstitialTask in AdComparator order; it is null until the first fetch
     * has finished, so loadFailed and loadBiddingFailed depend on a completed fetch.
     */
    protected List<AdInfo> adList;
    /**
     * Starts as the request settings from setAdInfo, which carry the advertising id into
     * AdRequest2.makeUrl, and is then replaced by the list entry currently being loaded.
     */
    protected AdInfo adinfo;
    /**
     * Order value from setAdInfo; when non-empty, InterstitialTask keeps only entries whose order
     * equals it.
     */
    protected String directNo;
    protected AdInfo mFacebookBiddingInfo = null;
    /**
     * Label data parsed from the ad response and handed to every wrapper on load.
     */
    protected LabelEntry labelInfo;
    private InterstitialTask interstitialTask;
    private InterstitialGoogleAdMob googleAdMob = null;
    private InterstitialGoogleAdManager googleAdManager = null;

    private InterstitialCauly cauly = null;
    private InterstitialFacebook facebook = null;
    private InterstitialBravotra bravotra = null;
    private InterstitialDawinclick dawinclick = null;
    private InterstitialAdop adop = null;
    private InterstitialMintegral mintegral = null;
    private InterstitialYouappi youappi = null;
    private InterstitialCriteo criteo = null;

    private InterstitialListener listener = null;
    /**
     * Position in adList of the entry being tried; reset to 0 by loadAd on success and when the
     * list is exhausted, so the next fetch starts from the first entry.
     */
    private int adIndex = 0;
    // "-1" means no network has been asked to load yet
    private String loadedAdCode = "-1";
    /**
     * Set by start() and cleared by load(); wrappers read it to decide between calling show() as
     * soon as their ad arrives and only reporting onLoadAd.
     */
    private boolean showOnLoad = false;

    /**
     * Each constructor matches a standard View constructor so the view can be made in code or
     * inflated, and each runs initUI.
     */
    public BaseInterstitial(Context context) {
        super(context);
        initUI();
    }

    public BaseInterstitial(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initUI();
    }

    public BaseInterstitial(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initUI();
    }

    /**
     * Creates a fresh wrapper for the network whose ad type matches and stores its code in
     * loadedAdCode, which show() switches on. An unknown ad type starts nothing and leaves
     * loadedAdCode as it was.
     */
    private void loadNetworkAd(String ad_code) {
        switch (ad_code) {
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                facebook = new InterstitialFacebook();
                loadedAdCode = facebook.loadInterstitial(this, adinfo, showOnLoad, labelInfo);
                return;
            case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                googleAdMob = new InterstitialGoogleAdMob();
                loadedAdCode = googleAdMob.loadInterstitial(this, adinfo, showOnLoad, labelInfo);
                return;
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                googleAdManager = new InterstitialGoogleAdManager();
                loadedAdCode = googleAdManager.loadInterstitial(this, adinfo, showOnLoad, labelInfo);
                return;
            case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                cauly = new InterstitialCauly();
                loadedAdCode = "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63";
                cauly.loadInterstitial(this, adinfo, showOnLoad, labelInfo);
                return;
            case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                adop = new InterstitialAdop();
                loadedAdCode = adop.loadInterstitial(this, adinfo, showOnLoad, labelInfo);
                return;
            case "ae03975d-720c-499e-b460-22c49a4202c3":
                criteo = new InterstitialCriteo();
                // For this network, as for Cauly, Dawin and Mintegral, loadedAdCode is set before the
                // load starts instead of from the call's return value: a load that fails at once has
                // already moved on to the next network and recorded that one.
                loadedAdCode = "ae03975d-720c-499e-b460-22c49a4202c3";
                criteo.loadInterstitial(this, adinfo, showOnLoad, labelInfo);
                return;
            case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                bravotra = new InterstitialBravotra();
                loadedAdCode = bravotra.loadInterstitial(this, adinfo, showOnLoad, labelInfo);
                return;
            case "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c":
                dawinclick = new InterstitialDawinclick();
                loadedAdCode = "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c";
                dawinclick.loadInterstitial(this, adinfo, showOnLoad, labelInfo);
                return;

            case "1b7d485c-de41-11e8-9ed2-02c31b446301":
                mintegral = new InterstitialMintegral();
                loadedAdCode = "1b7d485c-de41-11e8-9ed2-02c31b446301";
                mintegral.loadInterstitial(this, adinfo, showOnLoad, labelInfo);
                return;
            case "7c87e0a7-fe81-11e8-9ed2-02c31b446301":
                youappi = new InterstitialYouappi();
                loadedAdCode = youappi.loadInterstitial(this, adinfo, showOnLoad, labelInfo);
                return;
            // InterstitialTask keeps only the ten ad types handled above, so entries taken from
            // adList do not end up here.
            default:
                return;
        }
    }

    /**
     * Runs from every constructor; a failure in device info collection or in starting the label
     * task is only logged, so the view is still built.
     */
    protected void initUI() {
        try {
            new DeviceInfoCollector(getContext()).collectDeviceInfo();
            new LabelHelper.AdvertisingIdTask(this).execute();
        } catch (Exception e) {
            Log.e("", "Bidmad BaseInterstitial initUI error : " + e.getMessage());
        }
    }

    /**
     * True once loadNetworkAd has recorded a code other than "-1"; that happens when a network
     * load starts, before its ad arrives.
     */
    protected boolean isLoaded() {
        return !loadedAdCode.equals("-1");
    }

    public void load() {
        try {
            // With showOnLoad false the wrapper only reports onLoadAd when its ad is ready, and
            // the caller decides when to call show().
            showOnLoad = false;
            new AdidTask(this).execute();
        } catch (Exception e) {
            Log.e("", "Bidmad BaseInterstitial load error : " + e.getMessage());
        }
    }

    /**
     * Wrappers call this when an ad is ready and showOnLoad is false; resetting adIndex makes the
     * next fetch's onPostExecute begin at the top of the list.
     */
    protected void loadAd() {
        this.adIndex = 0;
        if (this.listener != null) {
            this.listener.onLoadAd();
        }
    }

    /**
     * Unlike loadFailed, this loads the entry at the current adIndex and only then advances it:
     * with three entries and adIndex 1, entry 1 is loaded and adIndex becomes 2. Once adIndex
     * reaches the list size, the listener gets onFailedAd and the index goes back to 0.
     */
    protected void loadBiddingFailed(String ad_code) {
        // Clears any child views left by the previous network before another one is chosen.
        removeAllViews();
        if (this.adIndex < this.adList.size()) {
            this.adinfo = this.adList.get(this.adIndex);
            loadNetworkAd(this.adinfo.getAdType());
            this.adIndex++;
        } else {
            if (this.listener != null) {
                this.listener.onFailedAd();
            }
            this.adIndex = 0;
        }
    }

    /**
     * Wrappers call this when their ad is dismissed; it only relays onCloseAd.
     */
    protected void loadClose() {
        if (this.listener != null) {
            this.listener.onCloseAd();
        }
    }

    /**
     * adIndex still points at the entry that failed, so it is advanced first. With two entries, a
     * failure at 0 loads entry 1, and a failure at 1 makes adIndex 2, which ends the waterfall
     * with onFailedAd and resets the index to 0.
     */
    protected void loadFailed(String ad_code) {
        this.adIndex++;
        removeAllViews();
        if (this.adIndex >= this.adList.size()) {
            if (this.listener != null) {
                this.listener.onFailedAd();
            }
            this.adIndex = 0;
            return;
        }
        this.adinfo = this.adList.get(this.adIndex);
        loadNetworkAd(this.adinfo.getAdType());
    }

    /**
     * Finds the failed network by ad type rather than by adIndex and loads the entry right after
     * it; for types [A, B, C] and a failure of B, C is loaded.
     */
    protected void loadFbYFailed(String adType) {
        removeAllViews();
        // pick the entry that follows the failed network in the list
        int i = 0;
        // The scan runs over the whole list, so if a type appears twice the last match decides; a
        // match in last place sets adinfo to null and the method ends with onFailedAd.
        for (AdInfo adInfo : this.adList) {
            if (adInfo.getAdType().equals(adType)) {
                if (i + 1 < this.adList.size()) {
                    this.adinfo = this.adList.get(i + 1);
                } else {
                    this.adinfo = null;
                }
            }
            i++;
        }

        if (this.adinfo != null) {
            // The price is not used here; an empty or non-numeric one does not stop the next
            // network from loading.
            try {
                Double.parseDouble(this.adinfo.getAdvPrice());
            } catch (NumberFormatException e) {
            }
            loadNetworkAd(this.adinfo.getAdType());
            return;
        }

        if (this.listener != null) {
            this.listener.onFailedAd();
        }
    }

    /**
     * Must be called before load() or start(), because AdidTask writes the advertising id into
     * adinfo and InterstitialTask compares each entry's order with directNo.
     */
    public void setAdInfo(String data) {
        this.adinfo = new AdInfo(data);
        this.directNo = this.adinfo.getDirectNo();
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Dispatches to the wrapper that loadNetworkAd created for the code in loadedAdCode; with "-1"
     * nothing happens, and a wrapper's Show may check its own state before showing.
     */
    public void show() {
        switch (this.loadedAdCode) {
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                this.facebook.Show();
                return;
            case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                this.googleAdMob.Show();
                return;
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                this.googleAdManager.Show();
                return;
            case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                this.cauly.Show();
                return;
            case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                this.adop.Show();
                return;
            case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                this.bravotra.Show();
                return;

            case "1b7d485c-de41-11e8-9ed2-02c31b446301":
                this.mintegral.Show();
                return;
            case "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c":
                this.dawinclick.Show();
                return;
            case "7c87e0a7-fe81-11e8-9ed2-02c31b446301":
                this.youappi.Show();
                return;
            case "ae03975d-720c-499e-b460-22c49a4202c3":
                this.criteo.Show();
                return;
            default:
                return;
        }
    }

    /**
     * Wrappers call this after they show their ad, to relay onShowAd.
     */
    protected void showAd() {
        if (this.listener != null) {
            this.listener.onShowAd();
        }
    }

    public void start() {
        try {
            // With showOnLoad true, the wrapper calls show() itself as soon as its ad loads.
            showOnLoad = true;
            new AdidTask(this).execute();
        } catch (Exception e) {
            Log.e("", "Bidmad BaseInterstitial start error : " + e.getMessage());
        }
    }

    // Fetches the advertising id, caches it and then requests the ad list
    public class AdidTask extends AsyncTask<Void, Void, String> {
        public AdidTask(Object controller) {
        }

        @Override
        protected String doInBackground(Void... params) {
            String adid = "";
            try {
                // The advertising id lookup blocks, so it runs here on the background thread; any
                // failure is logged and leaves the id empty.
                adid = AdvertisingIdClient.getAdvertisingIdInfo(getContext()).getId();
            } catch (Exception e) {
                AdRequest2.logNetworkName("", "Label Adid Check Fail : " + e);
            }
            return adid;
        }

        @Override
        protected void onPostExecute(String Adid) {
            // A fresh id replaces the cached one; when the lookup failed, the last cached id is
            // used, or "" if none was ever stored. commit writes synchronously, so the read below
            // sees the new value.
            SharedPreferences preferences = getContext().getSharedPreferences("adopPref", Context.MODE_PRIVATE);
            if (Adid != null && !Adid.equals("")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("adopAdid", Adid);
                editor.commit();
            }
            adinfo.setAdid(preferences.getString("adopAdid", ""));
            // This runs on the main thread after the id is settled, so the ad request carries the
            // id chosen above.
            interstitialTask = new InterstitialTask(AdRequest2.makeUrl(adinfo));
            interstitialTask.execute();
        }
    }

    /**
     * Fetches and parses the ad list in the background, then starts the first network on the main
     * thread.
     */
    private class InterstitialTask extends AsyncTask<Void, Void, List<AdInfo>> {

        private String adCode = "";
        private String pubId = "";
        private String adType = "";
        private String advIdx = "";
        private String areaIdx = "";
        private String order = "";
        private String width = "";
        private String height = "";
        private String mainAreaIdx = "";
        private String advPrice = "";
        private String adUnitId = "";
        private String url = "";
        /**
         * Marks a cancel caused by a failed fetch, so onCancelled reports onFailedAd only for
         * those.
         */
        private boolean failed = false;

        public InterstitialTask(String a_url) {
            this.url = a_url;
        }

        @Override
        protected List<AdInfo> doInBackground(Void... params) {
            List<AdInfo> adInfoList = new ArrayList<>();
            try {
                JSONObject json = new AdRequest2().fetchJson(this.url);
                AdRequest2.logNetworkName("", "AD_URL : " + this.url);
                if (json == null) {
                    this.failed = true;
                    // cancel does not end this method early; once it is called, AsyncTask runs
                    // onCancelled instead of onPostExecute, so the failure is reported there.
                    cancel(true);
                }
                if (!json.getString("command").equals("ok")) {
                    this.failed = true;
                    cancel(true);
                }
                // Label data from the response is kept on the view for the wrappers to use when
                // they load and show.
                BaseInterstitial.this.labelInfo = LabelHelper.parseLabelInfo(json);
                JSONObject jsonAds = json.getJSONObject("ads");
                // areaidx of the entry with order "1"
                Iterator<String> it = jsonAds.keys();
                while (it.hasNext()) {
                    JSONObject data = jsonAds.getJSONObject(it.next());
                    if (data.has("areaidx") && data.has("order") && data.getString("order").equals("1")) {
                        this.mainAreaIdx = data.getString("areaidx");
                    }
                }
                // The parsed fields live on the task, not on each entry; they are cleared for each
                // entry, so a key missing from one entry leaves that value empty.
                Iterator<String> it2 = jsonAds.keys();
                while (it2.hasNext()) {
                    JSONObject data = jsonAds.getJSONObject(it2.next());
                    this.adCode = this.pubId = this.adType = this.advIdx = this.areaIdx = this.order = "";
                    this.width = this.height = this.advPrice = this.adUnitId = "";
                    if (data.has("adcode")) {
                        this.adCode = data.getString("adcode");
                    }
                    if (data.has("pubid")) {
                        this.pubId = data.getString("pubid");
                    }
                    if (data.has("passback")) {
                        data.getString("passback");
                    }
                    if (data.has("adtype")) {
                        this.adType = data.getString("adtype");
                    }
                    if (data.has("advidx")) {
                        this.advIdx = data.getString("advidx");
                    }
                    if (data.has("areaidx")) {
                        this.areaIdx = data.getString("areaidx");
                    }
                    if (data.has("adweight")) {
                        data.getString("adweight");
                    }
                    if (data.has("order")) {
                        this.order = data.getString("order");
                    }
                    if (data.has("width")) {
                        this.width = data.getString("width");
                    }
                    if (data.has("height")) {
                        this.height = data.getString("height");
                    }
                    if (data.has("adv_price")) {
                        this.advPrice = data.getString("adv_price");
                    }
                    if (data.has("ad_unit_id")) {
                        this.adUnitId = data.getString("ad_unit_id");
                    }

                    AdInfo adInfo = new AdInfo("");
                    adInfo.setMainAreaIdx(this.mainAreaIdx);
                    adInfo.setWidth(this.width);
                    adInfo.setHeight(this.height);
                    adInfo.setAdCode(this.adCode);
                    adInfo.setPubId(this.pubId);
                    adInfo.setAdType(this.adType);
                    adInfo.setAdvIdx(this.advIdx);
                    adInfo.setAreaIdx(this.areaIdx);
                    adInfo.setOrder(this.order);
                    adInfo.setAdvPrice(this.advPrice);
                    adInfo.setAdUnitId(this.adUnitId);
                    // Only ad types that loadNetworkAd can start are kept; any other type is
                    // dropped here.
                    switch (this.adType) {

                        case "1b7d485c-de41-11e8-9ed2-02c31b446301":
                        case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                        case "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c":
                        case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                        case "9868ea6b-5afd-11e7-8214-02c31b446301":
                        case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                        case "7c87e0a7-fe81-11e8-9ed2-02c31b446301":
                        case "ae03975d-720c-499e-b460-22c49a4202c3":
                        case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                        case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                            // An empty directNo keeps every entry; otherwise only the matching
                            // order survives, so directNo "2" leaves only entries whose order is
                            // "2".
                            if (directNo.equals("") || adInfo.getOrder().equals(directNo))
                                adInfoList.add(adInfo);
                            break;
                    }

                }
                // An empty list, whether the response held no ads or the filters above removed
                // them all, is treated as a failed fetch.
                if (adInfoList.size() < 1) {
                    AdRequest2.logNetworkName("", "adList null");
                    this.failed = true;
                    cancel(true);
                }
            } catch (Exception e) {
                // Any parse error, such as a missing ads object, also ends as a failure reported
                // through onCancelled.
                this.failed = true;
                cancel(true);
            }
            // AdComparator sets the waterfall order; index 0 is tried first.
            Collections.sort(adInfoList, new AdRequest2.AdComparator());
            for (AdInfo mAdInfo : adInfoList) {
                AdRequest2.logNetworkName("", "BaseInterstitial log : " + mAdInfo.toString());
            }
            return adInfoList;
        }


        @Override
        protected void onPostExecute(List<AdInfo> adInfoList) {
            super.onPostExecute(adInfoList);
            try {
                // adIndex is 0 here after a finished waterfall or a successful load, so the first
                // sorted entry is normally the one started.
                BaseInterstitial.this.adList = adInfoList;
                BaseInterstitial.this.adinfo = BaseInterstitial.this.adList.get(BaseInterstitial.this.adIndex);
                BaseInterstitial.this.removeAllViews();
                BaseInterstitial.this.loadNetworkAd(BaseInterstitial.this.adinfo.getAdType());
            } catch (Exception e) {
                // An empty list or a failing start ends the attempt with onFailedAd and a reset
                // index.
                AdRequest2.logNetworkName("", "AsyncTask onPostExecute Error");
                e.printStackTrace();
                if (BaseInterstitial.this.listener != null) {
                    BaseInterstitial.this.listener.onFailedAd();
                }
                BaseInterstitial.this.adIndex = 0;
            }
        }

        @Override
        protected void onCancelled() {
            // A cancel that was not marked as failed is not reported.
            if (this.failed) {
                try {
                    AdRequest2.logNetworkName("", "Fail Load AD");
                    if (BaseInterstitial.this.listener != null) {
                        BaseInterstitial.this.listener.onFailedAd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }
}
