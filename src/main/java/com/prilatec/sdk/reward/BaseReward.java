/*
 * Runs a rewarded ad through an ordered list of ad network entries fetched from a server. Both
 * load and start launch AdidTask, which reads the advertising ID off the main thread, stores it in
 * preferences and starts RewardTask with a URL built from adinfo. RewardTask parses the JSON reply
 * into AdInfo entries, filters and sorts them, and onPostExecute passes the first entry to
 * loadNetwork. The loadFailed, loadBiddingFailed and loadFbYFailed callbacks move adinfo to
 * another entry or report onFailedAd, the other load methods forward events to the RewardListener,
 * and show plays only the adapter that loadedNetwork names.
 */
package com.prilatec.sdk.reward;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.AttributeSet;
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

public class BaseReward extends RelativeLayout {
    /**
     * Set by RewardTask.onPostExecute after sorting with AdRequest2.AdComparator; adIndex points
     * into it, and the failure callbacks read it, so they assume a fetch has finished.
     */
    protected List<AdInfo> adList;
    protected AdInfo adinfo;
    protected LabelEntry labelInfo;
    /**
     * Taken from the string given to setAdInfo; when it is not empty, RewardTask keeps only
     * entries whose order equals it.
     */
    protected String directNo;

    private RewardGoogleAdMob googleAdMobReward = null;
    private RewardGoogleAdManager googleAdManagerReward = null;
    private RewardFacebook facebookReward = null;
    private RewardMintegral mintegralReward = null;
    private RewardYouappi youappiReward = null;
    private RewardAdop adopReward = null;

    private RewardListener rewardListener = null;
    private BaseReward.RewardTask rewardTask;

    private int adIndex = 0;
    /**
     * "-1" means no network has been recorded; isLoaded tests for it, show does nothing while it
     * holds, and every path that reports onFailedAd after running out of entries resets it.
     */
    private String loadedNetwork = "-1";
    /**
     * Passed to every adapter's loadReward; start sets it to true and load sets it to false before
     * the same fetch runs.
     */
    private boolean isStarted = false;

    public BaseReward(Context context) {
        super(context);
        initUI();
    }

    public BaseReward(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public BaseReward(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    public class AdidTask extends AsyncTask<Void, Void, String> {
        public AdidTask(Object controller) {
        }

        @Override
        protected String doInBackground(Void... args) {
            // Get Advertising from Google AdvertisingId
            String adID = "";
            try {
                // getAdvertisingIdInfo blocks and must not run on the main thread, which is why it
                // sits in doInBackground; any failure leaves adID as the empty string.
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getContext());
                adID = adInfo.getId();
            } catch (Exception e) {
                AdRequest2.logNetworkName("", "Label Adid Check Fail : " + e);
            }

            return adID;
        }

        @Override
        protected void onPostExecute(String adid) {
            SharedPreferences pref = getContext().getSharedPreferences("adopPref", Context.MODE_PRIVATE);

            // Only a non-empty ID overwrites the stored one, so a failed lookup falls back to the
            // ID saved by an earlier run, or to "" if none was ever saved.
            if (adid != null && !adid.equals("")) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("adopAdid", adid);
                editor.commit();
            }

            // adinfo must already exist from setAdInfo; the ID is set on it before the request URL
            // is built from it.
            adinfo.setAdid(pref.getString("adopAdid", ""));
            rewardTask = new RewardTask(AdRequest2.makeUrl(adinfo));
            rewardTask.execute();
        }
    }

    /**
     * Every exception here is logged and dropped, so none of the three constructors fails because
     * of device info collection or the advertising ID task.
     */
    protected void initUI() {
        try {
            Class.forName("android.os.AsyncTask");
            new DeviceInfoCollector(getContext()).collectDeviceInfo();
            new LabelHelper.AdvertisingIdTask(this).execute();
        } catch (Exception e) {
            AdRequest2.logNetworkName("", "initUI error : " + e);
        }
    }

    protected boolean isLoaded() {
        if (loadedNetwork.equals("-1")) {
            return false;
        } else {
            return true;
        }
    }

    public void load() {
        try {
            isStarted = false;
            new AdidTask(this).execute();
        } catch (Exception e) {
            AdRequest2.logNetworkName("", "Bidmad BaseReward load error : " + e);
        }
    }

    protected void loadAd() {
        // Resets the waterfall position to the first entry before telling the listener that a load
        // began.
        adIndex = 0;
        if (rewardListener != null) {
            rewardListener.onLoadAd();
        }
    }

    /**
     * Unlike loadFailed, this loads the entry at the current adIndex and only then advances. With
     * three entries and adIndex 1, entry 1 is loaded and adIndex becomes 2; with adIndex 3, the
     * listener gets onFailedAd.
     */
    protected void loadBiddingFailed(String network) {
        removeAllViews();

        if (adIndex < adList.size()) {
            adinfo = adList.get(adIndex);
            String adNetwork = adinfo.getAdType();

            loadNetwork(adNetwork);
            adIndex++;
        } else {
            if (rewardListener != null) {
                rewardListener.onFailedAd();
            }
            // After the last entry fails, the index resets, so the next load starts from the top
            // again, and nothing counts as loaded.
            adIndex = 0;
            loadedNetwork = "-1";
        }
    }

    protected void loadClicked() {
        if (rewardListener != null) {
            rewardListener.onClickAd();
        }
    }

    protected void loadClosed() {
        if (rewardListener != null) {
            rewardListener.onCloseAd();
        }
    }

    protected void loadCompleted() {
        if (rewardListener != null) {
            rewardListener.onCompleteAd();
        }
    }

    protected void loadFailed(String network) {
        // Advances first, then loads. With three entries, a failure at adIndex 0 loads entry 1; a
        // failure at adIndex 2 makes it 3, which is not below 3, so onFailedAd fires and the state
        // resets.
        adIndex++;
        removeAllViews();
        if (adIndex < adList.size()) {
            adinfo = adList.get(adIndex);
            String adNetwork = adinfo.getAdType();

            loadNetwork(adNetwork);
        } else {
            if (rewardListener != null) {
                rewardListener.onFailedAd();
            }
            adIndex = 0;
            loadedNetwork = "-1";
        }
    }

    /**
     * Finds the entry that follows the failing network type instead of using adIndex, which stays
     * unchanged. i counts positions from 1, so a match at position p selects adList[p + 1]; when
     * several entries match, the last one wins. For types [A, B, A] and network A, the first match
     * selects B, but the final match sets i to 3, which equals the size, so adinfo becomes null
     * and onFailedAd fires. If nothing matches, adinfo keeps its current entry and that entry is
     * loaded again.
     */
    protected void loadFbYFailed(String network) {
        removeAllViews();
        int i = 0;
        for (AdInfo info : adList) {
            if (info.getAdType().equals(network)) {
                i++;
                if (i < adList.size()) {
                    adinfo = adList.get(i);
                } else {
                    adinfo = null;
                }
            } else {
                i++;
            }
        }

        if (adinfo != null) {
            String adNetwork = adinfo.getAdType();
            Double weight = adinfo.getAdvPrice().equals("") ? null : Double.parseDouble(adinfo.getAdvPrice());

            loadNetwork(adNetwork);
        } else {
            if (rewardListener != null) {
                rewardListener.onFailedAd();
            }
            loadedNetwork = "-1";
        }
    }

    /**
     * Each call builds a fresh adapter for the matching type, replacing any earlier one in that
     * field, and records the adapter's return value in loadedNetwork so that show can dispatch to
     * it. An unknown type reports onFailedAd and leaves loadedNetwork unchanged.
     */
    private void loadNetwork(String adNetwork) {
        switch (adNetwork) {
            case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                googleAdMobReward = new RewardGoogleAdMob();
                loadedNetwork = googleAdMobReward.loadReward(this, adinfo, isStarted, labelInfo);
                break;

            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                googleAdManagerReward = new RewardGoogleAdManager();
                loadedNetwork = googleAdManagerReward.loadReward(this, adinfo, isStarted, labelInfo);
                break;

            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                facebookReward = new RewardFacebook();
                loadedNetwork = facebookReward.loadReward(this, adinfo, isStarted, labelInfo);
                break;

            case "1b7d485c-de41-11e8-9ed2-02c31b446301":
                mintegralReward = new RewardMintegral();
                loadedNetwork = mintegralReward.loadReward(this, adinfo, isStarted, labelInfo);
                break;

            case "7c87e0a7-fe81-11e8-9ed2-02c31b446301":
                youappiReward = new RewardYouappi();
                loadedNetwork = youappiReward.loadReward(this, adinfo, isStarted, labelInfo);
                break;

            case "143e7311-4538-11e9-9e1d-02c31b446301":
                adopReward = new RewardAdop();
                // For this type, loadedNetwork is set to the type string itself before loadReward
                // runs, and the adapter's return value is not used.
                loadedNetwork = "143e7311-4538-11e9-9e1d-02c31b446301";
                adopReward.loadReward(this, adinfo, isStarted, labelInfo);
                break;

            default:
                if (rewardListener != null) {
                    rewardListener.onFailedAd();
                }
                break;
        }
    }

    protected void loadOpened() {
        if (rewardListener != null) {
            rewardListener.onOpenAd();
        }
    }

    /**
     * Each adapter field is checked for null because only the networks that were actually tried
     * have an adapter. The two Google adapters get onPause and then onDestroy, facebookReward gets
     * only onDestroy, adopReward gets only onPause, and the other two get nothing.
     */
    public void onPause() {
        if (getContext() != null) {
            if (googleAdMobReward != null) {
                googleAdMobReward.onPause();
            }
            if (googleAdMobReward != null) {
                googleAdMobReward.onDestroy();
            }
            if (googleAdManagerReward != null) {
                googleAdManagerReward.onPause();
            }
            if (googleAdManagerReward != null) {
                googleAdManagerReward.onDestroy();
            }
            if (facebookReward != null) {
                facebookReward.onDestroy();
            }
            if (adopReward != null) {
                adopReward.onPause();
            }
        }
    }

    /**
     * Only the adapters that accept onResume are forwarded; a field stays set after onPause, so a
     * later resume reaches the same instance.
     */
    public void onResume() {
        if (getContext() != null) {
            if (googleAdMobReward != null) {
                googleAdMobReward.onResume();
            }
            if (googleAdManagerReward != null) {
                googleAdManagerReward.onResume();
            }
            if (adopReward != null) {
                adopReward.onResume();
            }
        }
    }

    /**
     * Must be called before load or start: AdidTask writes the ID into adinfo, and RewardTask
     * compares each entry's order with directNo.
     */
    public void setAdInfo(String adinfo) {

        this.adinfo = new AdInfo(adinfo);
        this.directNo = this.adinfo.getDirectNo();
    }

    public void setRewardListener(RewardListener listener) {
        this.rewardListener = listener;
    }

    /**
     * show Rewarded
     */
    public void show() {

        // With no default branch, a "-1" or unknown loadedNetwork makes show do nothing and no
        // listener call is made.
        switch (loadedNetwork) {
            case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                googleAdMobReward.Show();
                break;

            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                googleAdManagerReward.Show();
                break;

            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                facebookReward.Show();
                break;

            case "1b7d485c-de41-11e8-9ed2-02c31b446301":
                mintegralReward.Show();
                break;
            case "7c87e0a7-fe81-11e8-9ed2-02c31b446301":
                youappiReward.Show();
                break;
            case "143e7311-4538-11e9-9e1d-02c31b446301":
                adopReward.Show();
                break;
        }
    }

    protected void showAd() {
        if (rewardListener != null) {
            rewardListener.onShowAd();
        }
    }

    public void start() {
        try {
            isStarted = true;
            new AdidTask(this).execute();
        } catch (Exception e) {
            AdRequest2.logNetworkName("", "Bidmad BaseReward start error : " + e);
        }
    }

    /**
     * The string fields are scratch space for one entry at a time and are cleared before each
     * entry in the second pass.
     */
    private class RewardTask extends AsyncTask<Void, Void, List<AdInfo>> {

        private String adUrl;
        private boolean hasError = false;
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

        public RewardTask(String adUrl) {
            this.adUrl = adUrl;
        }

        @Override
        protected List<AdInfo> doInBackground(Void... params) {
            List<AdInfo> list = new ArrayList<>();

            try {
                // 서버로부터 광고 정보 얻어오기
                AdRequest2 adDownloader = new AdRequest2();
                // A null reply or a command other than "ok" sets hasError and cancels the task.
                // cancel does not stop this method: a null object throws on the next check and
                // lands in the catch below, which does the same.
                JSONObject object = adDownloader.fetchJson(adUrl);
                AdRequest2.logNetworkName("", "AD_URL : " + adUrl);
                if (object == null) {
                    hasError = true;
                    this.cancel(true);
                }

                // 정상 응답인지 확인
                if (!object.getString("command").equals("ok")) {
                    hasError = true;
                    this.cancel(true);
                }

                // Label settings come from the same reply and are stored on the outer view for the
                // adapters and LabelHelper to use later.
                labelInfo = LabelHelper.parseLabelInfo(object);

                JSONObject adListObject = object.getJSONObject("ads");
                Iterator adListKeys = adListObject.keys();

                // 메인 광고의 areaidx 획득
                while (adListKeys.hasNext()) {
                    JSONObject rewardadListObject = adListObject.getJSONObject(adListKeys.next().toString());
                    if (rewardadListObject.has("areaidx") && rewardadListObject.has("order")) {
                        if (rewardadListObject.getString("order").equals("1")) {
                            mainAreaIdx = rewardadListObject.getString("areaidx");
                        }
                    }
                }

                // Second pass. The fields are cleared for each entry, so a key missing from one
                // entry reads as "" rather than the previous entry's value.
                adListKeys = adListObject.keys();
                // 광고 정보 획득

                while (adListKeys.hasNext()) {
                    JSONObject rewardadListObject = adListObject.getJSONObject(adListKeys.next().toString());
                    adCode = pubId = adType = advIdx = areaIdx = order = width = height = advPrice = adUnitId = "";

                    if (rewardadListObject.has("adcode")) {
                        adCode = rewardadListObject.getString("adcode");
                    }
                    if (rewardadListObject.has("pubid")) {
                        pubId = rewardadListObject.getString("pubid");
                    }
                    if (rewardadListObject.has("passback")) {
                        String passBack = rewardadListObject.getString("passback");
                    }
                    if (rewardadListObject.has("adtype")) {
                        adType = rewardadListObject.getString("adtype");
                    }
                    if (rewardadListObject.has("advidx")) {
                        advIdx = rewardadListObject.getString("advidx");
                    }
                    if (rewardadListObject.has("areaidx")) {
                        areaIdx = rewardadListObject.getString("areaidx");
                    }
                    if (rewardadListObject.has("adweight")) {
                        String adweight = rewardadListObject.getString("adweight");
                    }
                    if (rewardadListObject.has("order")) {
                        order = rewardadListObject.getString("order");
                    }
                    if (rewardadListObject.has("width")) {
                        width = rewardadListObject.getString("width");
                    }
                    if (rewardadListObject.has("height")) {
                        height = rewardadListObject.getString("height");
                    }
                    if (rewardadListObject.has("adv_price")) {
                        advPrice = rewardadListObject.getString("adv_price");
                    }
                    if (rewardadListObject.has("ad_unit_id")) {
                        adUnitId = rewardadListObject.getString("ad_unit_id");
                    }

                    AdInfo adInfo = new AdInfo("");
                    adInfo.setMainAreaIdx(mainAreaIdx);
                    adInfo.setWidth(width);
                    adInfo.setHeight(height);
                    adInfo.setAdCode(adCode);
                    adInfo.setPubId(pubId);
                    adInfo.setAdType(adType);
                    adInfo.setAdvIdx(advIdx);
                    adInfo.setAreaIdx(areaIdx);
                    adInfo.setOrder(order);
                    adInfo.setAdvPrice(advPrice);
                    adInfo.setAdUnitId(adUnitId);

                    // Entries with any other adtype are dropped. When directNo is "", every known
                    // entry is kept; when directNo is "2", only entries whose order is "2" are
                    // kept.
                    switch (adType) {
                        case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                        case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                        case "9868ea6b-5afd-11e7-8214-02c31b446301":
                        case "1b7d485c-de41-11e8-9ed2-02c31b446301":
                        case "7c87e0a7-fe81-11e8-9ed2-02c31b446301":
                        case "143e7311-4538-11e9-9e1d-02c31b446301":
                            if (directNo.equals("") || adInfo.getOrder().equals(directNo)) {
                                list.add(adInfo);
                            }
                            break;
                    }
                }

                // 광고 정보가 존재하지 않으면 취소 처리
                if (list.size() < 1) {
                    AdRequest2.logNetworkName("", "adList null");
                    hasError = true;
                    this.cancel(true);
                }
            } catch (Exception e) {
                hasError = true;
                this.cancel(true);
            }

            // 광고 목록 정렬
            Collections.sort(list, new AdRequest2.AdComparator());

            for (AdInfo info : list) {
                AdRequest2.logNetworkName("", "BaseReward log : " + info.toString());
            }

            return list;
        }

        @Override
        protected void onCancelled() {

            // Only cancellations raised by this task's own error checks reach the listener; a
            // cancel with hasError false is silent.
            if (hasError) {
                try {
                    AdRequest2.logNetworkName("", "Fail Load AD");
                    if (rewardListener != null) {
                        rewardListener.onFailedAd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(List<AdInfo> adList) {
            super.onPostExecute(adList);

            for (AdInfo info : adList) {
                AdRequest2.logNetworkName("", "BaseReward log 2 : " + info.toString());
            }

            try {
                // Runs on the main thread, so the failure callbacks read this list and adIndex
                // from the same thread that set them.
                BaseReward.this.adList = adList;
                AdRequest2.logNetworkName("", "onPostExecute adList size : " + BaseReward.this.adList.size());
                // A new list is tried from its first entry.
                adIndex = 0;
                adinfo = BaseReward.this.adList.get(adIndex);
                removeAllViews();

                String adNetwork = adinfo.getAdType();

                loadNetwork(adNetwork);
            } catch (Exception e) {
                AdRequest2.logNetworkName("", "AsyncTask onPostExecute Error");
                e.printStackTrace();
            }
        }
    }
}
