/*
 * Hosts a native ad inside a RelativeLayout and walks a server-ranked list of network entries
 * until one of them fills. load starts AdidTask, which reads or reuses the advertising id, builds
 * the request URL from adinfo and starts NativeAdViewTask. That task parses the response into a
 * sorted, filtered adList, and its onPostExecute hands the first entry to loadNetwork. The network
 * adapters then call back into loadSuccess or one of the failure methods, which share adIndex to
 * move down the list. When the list runs out, a house ad is shown if a main image was set;
 * otherwise the listener receives onFailedAd.
 */
package com.prilatec.sdk.nativead;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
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
 * Callers must call setAdInfo before load, because the request URL is built from adinfo. The house
 * ad is added to the container given by setNativeAdContainer, and each adapter also receives that
 * container.
 */
public class BaseNativeTemplateAd extends RelativeLayout {

    /**
     * Holds the entries from the last successful response, in the order set by
     * AdRequest2.AdComparator. Each NativeAdViewTask result replaces the whole list.
     */
    protected List<AdInfo> adList;
    protected LabelEntry labelInfo;

    /**
     * Holds the request task of the current load. onPause cancels and clears it, and onResume
     * starts a new load only while it is null or cancelled.
     */
    NativeAdViewTask adViewTask;
    protected AdInfo adinfo;
    /**
     * Copied from adinfo by setAdInfo. When it is non-empty, only response entries whose order
     * equals it are kept.
     */
    protected String directNo;
    private ViewGroup adContainer;
    private NativeCauly nativeCauly = null;
    private NativeFacebook nativeFacebook = null;
    private NativeCriteo nativeCriteo = null;
    protected AdInfo mFacebookBiddingInfo = null;
    /**
     * Position in adList of the entry being tried. loadFailed and loadBiddingFailed advance it,
     * and it returns to 0 on success, on a new list, or once those two methods run past the end.
     */
    private int adIndex = 0;
    private NativeListener listener = null;
    /**
     * Drawable resource ids for the house ad. A houseMainImage of 0 means there is no house ad, so
     * an exhausted list goes to the listener instead.
     */
    private int houseIconImage;
    private int houseMainImage;
    private String houseTitleText;
    private String houseBodyText;
    /**
     * These styling values are read each time loadNetwork runs, so a setter affects the next
     * adapter load.
     */
    private int layoutColor = Color.WHITE;
    private int titleTextColor = Color.BLACK;
    private int bodyTextColor = Color.GRAY;
    private int buttonColor = Color.WHITE;
    private int buttonTextColor = Color.GRAY;
    private int buttonBorderColor = Color.BLACK;

    public BaseNativeTemplateAd(Context context) {
        super(context);

        initUI();
    }

    public BaseNativeTemplateAd(Context context, AttributeSet attrs) {
        super(context, attrs);

        initUI();
    }

    /**
     * Builds the fallback ad from the house text and drawable ids, then adds it to the ad
     * container with its call-to-action button made invisible.
     */
    private void showHouseAd(){
        CustomNativeTemplate customNativeTemplate = new CustomNativeTemplate(getContext());
        customNativeTemplate.init("HOUSE");
        customNativeTemplate.getTitleView().setText(getHouseTitleText());
        customNativeTemplate.getBodyView().setText(getHouseBodyText());

        // An icon id of 0, or a resource that cannot be decoded, gives a null bitmap and leaves
        // the icon empty.
        Bitmap icon_bitmap = BitmapFactory.decodeResource(getContext().getResources(),getHouseIconImage());
        customNativeTemplate.getIconView().setImageBitmap(icon_bitmap);

        Bitmap main_bitmap = BitmapFactory.decodeResource(getContext().getResources(),getHouseMainImage());
        customNativeTemplate.getImageView().setImageBitmap(main_bitmap);

        Button button = customNativeTemplate.getCtaBtn();
        button.setVisibility(INVISIBLE);

        getNativeAdContainer().addView(customNativeTemplate);
    }

    /**
     * Each adapter is created only once while its field is non-null and is reused, until onPause
     * clears it, for every entry of its network. Unknown types only advance adIndex and load
     * nothing.
     */
    private void loadNetwork(String network) {
        switch (network) {
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                if (nativeFacebook == null) {
                    nativeFacebook = new NativeFacebook();
                }
                nativeFacebook.loadNativeTemp(this, adinfo, getNativeAdContainer(), getLayoutColor(), getTitleTextColor()
                        , getBodyTextColor(), getButtonColor(), getButtonTextColor(), getButtonBorderColor(), this.labelInfo);
                break;
            case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                if (nativeCauly == null) {
                    nativeCauly = new NativeCauly();
                }
                // Cauly receives no button, button-text or border colours, while the other two
                // adapters receive all of them.
                nativeCauly.loadNativeTemp(this, adinfo, getNativeAdContainer(), getLayoutColor(), getTitleTextColor()
                        , getBodyTextColor(), this.labelInfo);
                break;
            case "ae03975d-720c-499e-b460-22c49a4202c3":
                if (nativeCriteo == null) {
                    nativeCriteo = new NativeCriteo();
                }
                nativeCriteo.loadNativeTemp(this, adinfo, getNativeAdContainer(), getLayoutColor(), getTitleTextColor()
                        , getBodyTextColor(), getButtonColor(), getButtonTextColor(), getButtonBorderColor(), this.labelInfo);
                break;
            default:
                adIndex++;
                break;
        }
    }

    protected int getBodyTextColor() {
        return bodyTextColor;
    }

    protected int getButtonColor() {
        return buttonColor;
    }

    protected int getButtonBorderColor() {
        return buttonBorderColor;
    }

    protected int getButtonTextColor() {
        return buttonTextColor;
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

    protected int getLayoutColor() {
        return layoutColor;
    }

    protected ViewGroup getNativeAdContainer() {
        return adContainer;
    }

    protected int getTitleTextColor() {
        return titleTextColor;
    }

    /**
     * Starts the advertising-id label task and device info collection as soon as the view is
     * built. Any exception is logged instead of escaping the constructor.
     */
    protected void initUI() {
        try {

            new LabelHelper.AdvertisingIdTask(this).execute();
            DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(this.getContext());
            deviceInfoCollector.collectDeviceInfo();
            this.removeAllViews();

        } catch (Exception e) {
            Log.e("", "Bidmad BaseNativeTemplateAd initUI error : " + e.getMessage());
        }
    }

    /**
     * Runs asynchronously: an ad appears only after AdidTask and then NativeAdViewTask have both
     * finished.
     */
    public void load() {
        new AdidTask(this).execute();
    }

    /**
     * Like loadFailed, this advances past the entry at the current adIndex (the one that just
     * failed) before reading the next one.
     */
    protected void loadBiddingFailed(String message) {

        this.removeAllViews();
        adIndex++;

        // Example: with three entries and adIndex 1, adIndex becomes 2 and the third entry loads.
        // A further failure makes it 3, equal to the size, so the fallback runs.
        if(adIndex < adList.size()) {
            adinfo = adList.get(adIndex);

            loadNetwork((adinfo.getAdType()));
        } else {
            if(this.houseMainImage != 0){
                showHouseAd();
            }else{
                if (this.listener != null) {
                    this.listener.onFailedAd();
                }
            }
            // Reset so that the next list, or a retry, starts from the top entry.
            adIndex = 0;
        }
    }

    protected void loadClose() {
    }

    /**
     * Called when the adapter for adinfo fails. Moves to the next entry or, once past the end,
     * shows the house ad or calls onFailedAd.
     */
    protected void loadFailed(String message) {

        adIndex++;
        this.removeAllViews();

        if(adIndex < adList.size()) {
            adinfo = adList.get(adIndex);

            loadNetwork((adinfo.getAdType()));
        } else {

            if(this.houseMainImage != 0){
                showHouseAd();
            }else{
                if (this.listener != null) {
                    this.listener.onFailedAd();
                }
            }
            adIndex = 0;
        }
    }

    /**
     * Moves to the entry after the one whose adType equals type. It finds that entry by scanning
     * adList rather than by using adIndex, and it leaves adIndex unchanged.
     */
    protected void loadFbYFailed(String type) {
        this.removeAllViews();

        int adidx = 0;
        for (AdInfo item : adList
                ) {
            // If several entries share the type, the last match decides. Example: with types A, B,
            // C and type B, adinfo becomes C; with type C it becomes null and the fallback runs.
            if (item.getAdType().equals(type) == true) {
                int nextIdx = adidx + 1;
                if (nextIdx < adList.size() == true) {
                    adinfo = adList.get(nextIdx);
                } else {
                    adinfo = null;
                }
            }
            adidx++;
        }

        if (adinfo != null) {
            // the price must be numeric; a malformed value throws here
            Double.parseDouble(adinfo.getAdvPrice());
            loadNetwork((adinfo.getAdType()));
        } else {

            if(this.houseMainImage != 0){
                showHouseAd();
            }else{
                if (this.listener != null) {
                    this.listener.onFailedAd();
                }
            }
        }
    }

    /**
     * Resets adIndex so the next fallback chain starts at the first entry, then notifies the
     * listener.
     */
    protected void loadSuccess() {
        adIndex = 0;
        if (this.listener != null) {
            this.listener.onSuccessAd();
        }
    }

    /**
     * Only the Facebook and Cauly adapters are released here; the Criteo adapter stays, so a later
     * load reuses it.
     */
    public void onPause() {
        if (this.getContext() != null) {
            if (nativeFacebook != null) {
                nativeFacebook.nativeOnDestroy();
                nativeFacebook = null;
            }
            if (nativeCauly != null) {
                nativeCauly.nativeOnDestroy();
                nativeCauly = null;
            }

            // If the request is still running, cancel(true) makes AsyncTask call onCancelled
            // instead of onPostExecute. The failed flag is still false there, so no fallback is
            // shown.
            if (adViewTask != null) {
                adViewTask.cancel(true);
                adViewTask = null;
            }
        }
    }

    public void onResume() {
        if (this.getContext() != null) {
            // After a completed load, adViewTask is still set and not cancelled, so resuming does
            // not reload. A new load starts only after onPause cleared the task or a failure
            // cancelled it.
            if (adViewTask == null || adViewTask.isCancelled() == true) {
                this.load();
            }
        }
    }

    /**
     * Parses the settings string into a new AdInfo and takes its direct number. This must run
     * before load, which reads both values.
     */
    public void setAdInfo(String adinfo_settings) {
        this.adinfo = new AdInfo(adinfo_settings);
        this.directNo = adinfo.getDirectNo();
    }

    public void setBodyTextColor(int bodyTextColor) {
        this.bodyTextColor = bodyTextColor;
    }

    public void setButtonBorderColor(int buttonBorderColor) {
        this.buttonBorderColor = buttonBorderColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public void setHouseBodyText(String houseBodyText) {
        this.houseBodyText = houseBodyText;
    }

    public void setHouseIconImage(int houseIconImage) {
        this.houseIconImage = houseIconImage;
    }

    public void setHouseMainImage(int houseMainImage) {
        this.houseMainImage = houseMainImage;
    }

    public void setHouseTitleText(String houseTitleText) {
        this.houseTitleText = houseTitleText;
    }

    public void setLayoutColor(int layoutColor) {
        this.layoutColor = layoutColor;
    }

    public void setNativeAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public void setNativeTempListener(NativeListener listener) {
        this.listener = listener;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    /**
     * Looks up the advertising id off the main thread, then on the main thread stores the id and
     * starts the ad request.
     */
    public class AdidTask extends AsyncTask<Void, Void, String> {

        public AdidTask(Object controller) {
        }

        @Override
        protected String doInBackground(Void... voids) {

            // An empty string is returned when the lookup throws, for example when Play services
            // are unavailable.
            String ad_id = "";
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getContext());
                ad_id = adInfo.getId();
            } catch (Exception e) {
                Log.e("", "Label Adid Check Fail : " + e.getMessage());
            }

            return ad_id;
        }

        @Override
        protected void onPostExecute(String ad_id) {
            SharedPreferences preferences = getContext().getSharedPreferences("adopPref", Context.MODE_PRIVATE);
            // Only a non-empty id overwrites the stored one. A failed lookup therefore falls back
            // to the id saved by an earlier run, or to an empty string if none was saved.
            if (ad_id != null && ad_id.equals("") == false) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("adopAdid", ad_id);
                editor.commit();
            }

            adinfo.setAdid(preferences.getString("adopAdid", ""));

            // adinfo is read here and turned into the request URL, which is why setAdInfo has to
            // come first.
            String url = AdRequest2.makeUrl(adinfo);
            adViewTask = new NativeAdViewTask(url, getContext());
            adViewTask.execute();
        }
    }

    /**
     * AdView Async Request
     */
    private class NativeAdViewTask extends AsyncTask<Void, Void, List<AdInfo>> {

        /**
         * Set before each cancel(true) in doInBackground, so onCancelled can tell a failed request
         * from a cancel by onPause, which leaves the flag false.
         */
        private boolean failed = false;
        private String adUrl;

        /**
         * Per-entry scratch values, reset for each ad in the second pass.
         */
        private String adCode = "";
        private String pubId = "";
        private String adType = "";
        private String advIdx = "";
        private String areaIdx = "";
        private String order = "";
        private String width = "";
        private String height = "";

        /**
         * Holds the areaidx of the entry whose order is "1", and is copied into every AdInfo as
         * its main area. If several entries have order "1", the last one seen wins; if none does,
         * it stays empty.
         */
        private String primaryAreaIdx = "";

        private String advPrice = "";

        public NativeAdViewTask(String url, Context context) {
            this.adUrl = url;
        }

        /**
         * Fetches the JSON, reads the label info, and builds one AdInfo per ad in two passes over
         * "ads". cancel(true) does not stop this method; it keeps running, and its result is then
         * dropped in favour of onCancelled. Any exception marks the request as failed.
         */
        protected List<AdInfo> doInBackground(Void... voids) {
            AdRequest2 adRequest = new AdRequest2();

            List<AdInfo> adList = new ArrayList<>();

            try {
                JSONObject json;
                json = adRequest.fetchJson(adUrl);
                AdRequest2.logNetworkName("", "AD_URL : " + adUrl);

                if (json == null) {
                    failed = true;
                    cancel(true);
                }

                // A response whose command is not "ok" is marked failed, but parsing continues.
                if (json.getString("command").equals("ok") == false) {
                    failed = true;
                    cancel(true);
                }

                labelInfo = LabelHelper.parseLabelInfo(json);
                JSONObject jsonAds = json.getJSONObject("ads");

                Iterator<String> jsonItr = jsonAds.keys();

                // This first pass must finish before any entry is built, so every AdInfo gets the
                // same main area whatever the key order.
                while (jsonItr.hasNext()) {
                    JSONObject data = jsonAds.getJSONObject(jsonItr.next());

                    if (data.has("areaidx") && data.has("order")) {
                        if (data.getString("order").equals("1")) {
                            primaryAreaIdx = data.getString("areaidx");
                        }
                    }
                }

                jsonItr = jsonAds.keys();

                // Field values are cleared for each entry, so a key the entry lacks reads "".
                while (jsonItr.hasNext()) {
                    JSONObject data = jsonAds.getJSONObject(jsonItr.next());
                    adCode = pubId = adType = advIdx = areaIdx = order = width = height = advPrice = "";

                    if (data.has("adcode")) {
                        adCode = data.getString("adcode");
                    }

                    if (data.has("pubid")) {
                        pubId = data.getString("pubid");
                    }

                    if (data.has("passback")) {
                        data.getString("passback");
                    }

                    if (data.has("adtype")) {
                        adType = data.getString("adtype");
                    }

                    if (data.has("advidx")) {
                        advIdx = data.getString("advidx");
                    }

                    if (data.has("areaidx")) {
                        areaIdx = data.getString("areaidx");
                    }

                    if (data.has("adweight")) {
                        data.getString("adweight");
                    }

                    if (data.has("order")) {
                        order = data.getString("order");
                    }

                    if (data.has("width")) {
                        width = data.getString("width");
                    }

                    if (data.has("height")) {
                        height = data.getString("height");
                    }

                    if (data.has("adv_price")) {
                        advPrice = data.getString("adv_price");
                    }


                    AdInfo adinfo = new AdInfo("");
                    adinfo.setMainAreaIdx(primaryAreaIdx);
                    adinfo.setWidth(width);
                    adinfo.setHeight(height);
                    adinfo.setAdCode(adCode);
                    adinfo.setPubId(pubId);
                    adinfo.setAdType(adType);
                    adinfo.setAdvIdx(advIdx);
                    adinfo.setAreaIdx(areaIdx);
                    adinfo.setOrder(order);
                    adinfo.setAdvPrice(advPrice);


                    // Only the three adapter types handled by loadNetwork are kept, and the others
                    // are dropped. Example: four ads, one of another type, give a list of three;
                    // with directNo "2", only the kept entry whose order is "2" remains.
                    switch (adType) {
                        case "9868ea6b-5afd-11e7-8214-02c31b446301":
                        case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                        case "ae03975d-720c-499e-b460-22c49a4202c3": {
                            //만약 directNo 값이 있다면 다이렉트에 맞는 indexNo만 넣어줌
                            if (directNo.equals("") == false) {
                                // This break leaves the switch, not the loop, so only this entry
                                // is skipped.
                                if (adinfo.getOrder().equals(directNo) == false) break;
                            }
                            adList.add(adinfo);
                            break;
                        }
                    }
                }

                // An empty list, for instance when no entry survives the filter, counts as a
                // failure.
                if (adList.size() < 1) {
                    AdRequest2.logNetworkName("", "adList null");
                    failed = true;
                    cancel(true);
                }
            } catch (Exception e) {
                failed = true;
                cancel(true);
            }

            // Sorting runs even after a failure. The list is still returned, but a cancelled task
            // never delivers it to onPostExecute.
            Collections.sort(adList, new AdRequest2.AdComparator());

            for (AdInfo info : adList) {
                AdRequest2.logNetworkName("", "BaseNativeTemplate log : " + info.toString());
            }

            return adList;
        }

        /**
         * Only a failure-driven cancel shows the house ad or calls onFailedAd. This runs on the
         * main thread, so it may add views.
         */
        protected void onCancelled() {
            if (failed) {
                try {
                    AdRequest2.logNetworkName("", "Fail Load AD");
                    if(houseMainImage != 0){
                        showHouseAd();
                    }else{
                        if (listener != null) {
                            listener.onFailedAd();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Installs the new list and starts its first entry. An exception thrown while doing so is
         * logged rather than rethrown.
         */
        protected void onPostExecute(List<AdInfo> adInfos) {
            super.onPostExecute(adInfos);
            try {
                BaseNativeTemplateAd.this.adList = adInfos;
                // A new list starts at its top entry, even when onPause cut a fallback short.
                BaseNativeTemplateAd.this.adIndex = 0;
                BaseNativeTemplateAd.this.adinfo = BaseNativeTemplateAd.this.adList.get(BaseNativeTemplateAd.this.adIndex);
                BaseNativeTemplateAd.this.removeAllViews();
                String network = adinfo.getAdType();
                loadNetwork(network);
            } catch (Exception e) {
                AdRequest2.logNetworkName("", "AsyncTask onPostExecute Error");
                e.printStackTrace();
            }
        }
    }

}
