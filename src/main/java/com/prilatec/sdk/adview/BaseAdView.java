/*
 * Call setAdInfo with the zone before load, because the id task writes into adinfo and the list
 * filter reads directNo. load chains two AsyncTasks. AdidTask gets the advertising id off the main
 * thread, caches it in "adopPref" and builds the request from adinfo. AdViewTask then parses the
 * response into a filtered, sorted list. The entry at adIndex goes to its network wrapper, and
 * each loadFailed moves on to the next entry. adIndex, adList and adinfo are the state shared
 * across these steps.
 */
package com.prilatec.sdk.adview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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

/**
 * Runs the banner waterfall. It fetches an ordered list of banner networks from the server and
 * tries them one by one; the network's view is added to this layout.
 */
public class BaseAdView extends RelativeLayout {
    /**
     * Filtered, sorted entries from the last successful request; loadFailed walks through them by
     * adIndex.
     */
    protected List<AdInfo> adList;
    /**
     * Holds the zone from setAdInfo until a list arrives, then the entry being tried, whose adType
     * picks the network in onPause and onResume.
     */
    protected AdInfo adinfo;
    /**
     * The order number kept from the zone's '#' part; "" keeps every banner entry.
     */
    protected String directNo;
    /**
     * Written by AdViewTask on its background thread and handed to each network wrapper.
     */
    protected LabelEntry labelInfo;
    /**
     * A new wrapper is made on each attempt at that network; onPause and onResume use the latest
     * one.
     */
    private AdViewBravotra bravotra = null;
    private AdViewLinkmine linkmine = null;
    private AdViewMezzoMedia mezzoMedia = null;

    private AdViewListener listener = null;
    /**
     * Index in adList of the entry being tried; reset to 0 after a success or once every entry has
     * failed.
     */
    private int adIndex = 0;

    public BaseAdView(Context context) {
        super(context);
        initUI();
    }

    /**
     * ad_code is the entry's adType. AdViewTask keeps only these three values, so every listed
     * entry reaches a case; any other value returns with no callback.
     */
    private void loadNetworkAd(String ad_code) {
        switch (ad_code) {
            case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                bravotra = new AdViewBravotra();
                bravotra.loadAdview(this, adinfo, labelInfo);
                return;
            case "bd59aee9-8878-11e7-8214-02c31b446301":
                linkmine = new AdViewLinkmine();
                linkmine.loadAdview(this, adinfo, labelInfo);
                return;
            case "e8bde12d-a059-4acb-8dcb-3fe863184cc8":
                mezzoMedia = new AdViewMezzoMedia();
                mezzoMedia.loadAdview(this, adinfo, labelInfo);
                return;
            default:
                return;
        }
    }

    /**
     * A failure in the device log or the label task is only logged, so the constructor still
     * completes.
     */
    protected void initUI() {
        try {
            new DeviceInfoCollector(getContext()).collectDeviceInfo();
            new LabelHelper.AdvertisingIdTask(this).execute();
        } catch (Exception e) {
            Log.e("", "Bidmad BaseAdView initUI error : " + e.getMessage());
        }
    }

    /**
     * AsyncTask.execute must be called on the main thread. adIndex is not reset here, so the new
     * list is entered at the current index.
     */
    public void load() {
        try {
            new AdidTask().execute();
        } catch (Exception e) {
            Log.e("", "Bidmad BaseAdView load error : " + e.getMessage());
        }
    }

    /**
     * Resetting the index makes the next load start again from the first entry.
     */
    protected void loadSuccess() {
        this.adIndex = 0;
        if (this.listener != null) {
            this.listener.onLoadAd();
        }
    }

    protected void loadClicked() {
        if (this.listener != null) {
            this.listener.onClickAd();
        }
    }

    // AdViewListener has no close callback
    protected void loadClose() {
    }

    protected void loadFailed(String ad_code) {
        // Example with three entries: a failure at index 0 moves to 1 and loads that entry, while
        // a failure at index 2 reaches 3, which equals the size, so onFailedAd fires and the index
        // goes back to 0.
        this.adIndex++;
        // Clears the failed network's view before the next network adds its own.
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
     * Reaches the network of the current entry.
     */
    public void onPause() {
        // Before a list arrives, adinfo is the zone object with adType "" and falls to default.
        // For a matching case the wrapper exists, because loadNetworkAd built it for this same
        // entry.
        switch (this.adinfo.getAdType()) {
            case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                this.bravotra.onPauseAdView();
                return;
            case "e8bde12d-a059-4acb-8dcb-3fe863184cc8":
                this.mezzoMedia.onPause();
                return;
            default:
                return;
        }
    }

    /**
     * Uses the same adType dispatch as onPause; types without a case do nothing.
     */
    public void onResume() {
        switch (this.adinfo.getAdType()) {
            case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                this.bravotra.onResume();
                return;
            case "e8bde12d-a059-4acb-8dcb-3fe863184cc8":
                this.mezzoMedia.onResume();
                return;
            default:
                return;
        }
    }

    /**
     * Example: "7#2" keeps only entries whose order is "2", while "7" keeps them all.
     */
    public void setAdInfo(String data) {
        this.adinfo = new AdInfo(data);
        this.directNo = this.adinfo.getDirectNo();
    }

    public void setAdViewListener(AdViewListener listener) {
        this.listener = listener;
    }

    // Fetches the advertising id, caches it and then requests the ad list
    private class AdidTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // A failed id lookup is logged and leaves "" as the result.
            String adid = "";
            try {
                adid = AdvertisingIdClient.getAdvertisingIdInfo(getContext()).getId();
            } catch (Exception e) {
                AdRequest2.logNetworkName("", "Label Adid Check Fail : " + e);
            }
            return adid;
        }

        @Override
        protected void onPostExecute(String Adid) {
            SharedPreferences preferences = getContext().getSharedPreferences("adopPref", Context.MODE_PRIVATE);
            // Only a non-empty id replaces the cache, so a failed lookup falls back to the last
            // cached id, or to "" if none was ever stored.
            if (Adid != null && !Adid.equals("")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("adopAdid", Adid);
                editor.commit();
            }
            adinfo.setAdid(preferences.getString("adopAdid", ""));
            // The list request starts only here, after the id is on adinfo, so the request URL is
            // built with it.
            new AdViewTask(AdRequest2.makeUrl(adinfo)).execute();
        }
    }

    private class AdViewTask extends AsyncTask<Void, Void, List<AdInfo>> {

        /**
         * Parse state shared by all entries in the loop below; it is not reset for each entry.
         */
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
         * Tells onCancelled that this task cancelled itself over a bad response, as opposed to a
         * cancel from elsewhere.
         */
        private boolean failed = false;

        public AdViewTask(String a_url) {
            this.url = a_url;
        }

        /**
         * Any exception or an empty list sets failed and cancels the task; onCancelled then
         * reports onFailedAd.
         */
        @Override
        protected List<AdInfo> doInBackground(Void... params) {
            List<AdInfo> adInfoList = new ArrayList<>();
            try {
                JSONObject json = new AdRequest2().fetchJson(this.url);
                AdRequest2.logNetworkName("", "AD_URL : " + this.url);
                // A command other than "ok" requests cancellation, but parsing carries on. Once a
                // task is cancelled, AsyncTask passes the result to onCancelled instead of
                // onPostExecute.
                if (!json.getString("command").equals("ok")) {
                    this.failed = true;
                    cancel(true);
                }
                // Set here on the background thread before the main thread hands it to a wrapper.
                BaseAdView.this.labelInfo = LabelHelper.parseLabelInfo(json);
                JSONObject jsonAds = json.getJSONObject("ads");
                // areaidx of the entry with order "1"
                Iterator<String> it = jsonAds.keys();
                // If several entries have order "1", the last one read wins; if none has it, every
                // entry gets "".
                while (it.hasNext()) {
                    JSONObject data = jsonAds.getJSONObject(it.next());
                    if (data.has("areaidx") && data.has("order") && data.getString("order").equals("1")) {
                        this.mainAreaIdx = data.getString("areaidx");
                    }
                }
                Iterator<String> it2 = jsonAds.keys();
                while (it2.hasNext()) {
                    JSONObject data = jsonAds.getJSONObject(it2.next());
                    // An entry that lacks a key keeps the previous entry's value for that field.
                    if (data.has("adcode")) {
                        this.adCode = data.getString("adcode");
                    }
                    if (data.has("pubid")) {
                        this.pubId = data.getString("pubid");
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

                    // The empty zone leaves directNo "" on the entry; areaIdx is overwritten just
                    // below.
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
                    // Only the banner networks are kept. When directNo is set, only the entry
                    // whose order equals it is kept.
                    switch (this.adType) {
                        case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                        case "bd59aee9-8878-11e7-8214-02c31b446301":
                        case "e8bde12d-a059-4acb-8dcb-3fe863184cc8":
                            // Example: with directNo "2", an entry of order "2" is kept and one of
                            // "02" is not, because the match is on exact text.
                            if (directNo.equals("") || adInfo.getOrder().equals(directNo))
                                adInfoList.add(adInfo);
                            break;
                    }
                }
                // No kept entry, whether from the filter or an empty ads object, counts as a
                // failure.
                if (adInfoList.size() < 1) {
                    AdRequest2.logNetworkName("", "adList null");
                    this.failed = true;
                    cancel(true);
                }
            } catch (Exception e) {
                // Any parse or network exception, including a missing "command" or "ads" key,
                // fails the request.
                this.failed = true;
                cancel(true);
            }
            // The comparator's order is the waterfall order: index 0 is tried first.
            Collections.sort(adInfoList, new AdRequest2.AdComparator());
            for (AdInfo mAdInfo : adInfoList) {
                AdRequest2.logNetworkName("", "BaseAdView log : " + mAdInfo.toString());
            }
            return adInfoList;
        }

        @Override
        protected void onPostExecute(List<AdInfo> adInfoList) {
            try {
                BaseAdView.this.adList = adInfoList;
                // An empty list makes the task cancel itself, so this runs with at least one
                // entry; get uses the index left by earlier runs.
                BaseAdView.this.adinfo = adInfoList.get(BaseAdView.this.adIndex);
                BaseAdView.this.removeAllViews();
                BaseAdView.this.loadNetworkAd(BaseAdView.this.adinfo.getAdType());
            } catch (Exception e) {
                AdRequest2.logNetworkName("", "AsyncTask onPostExecute Error");
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            // Only a self-cancel over a failed request reaches the listener, and adIndex is left
            // as it was.
            if (this.failed) {
                AdRequest2.logNetworkName("", "Fail Load AD");
                if (BaseAdView.this.listener != null) {
                    BaseAdView.this.listener.onFailedAd();
                }
            }
        }
    }
}
