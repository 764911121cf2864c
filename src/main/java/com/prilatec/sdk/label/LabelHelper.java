/*
 * Turns the server's label JSON into a LabelEntry and, for devices whose advertising id appears in
 * the label service config, lays a translucent bar over a served ad showing the network name and
 * eCPM. parseLabelInfo must run first: it returns the entry and also stores the label_service
 * object in a static field that every apply method reads. AdvertisingIdTask fills the other shared
 * static, the device advertising id, in the background, and each apply method looks that id up in
 * the admin and noadmin maps. Banner, native and native-template variants add the bar straight
 * into the ad view. Interstitial and reward variants register an activity lifecycle callback and
 * add the bar to the full-screen ad activity once it starts, and tapping any bar opens
 * LabelActivity with the entry.
 */
package com.prilatec.sdk.label;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.R;
import com.prilatec.sdk.adview.BaseAdView;
import com.prilatec.sdk.interstitial.BaseInterstitial;
import com.prilatec.sdk.label.item.ItemInfo;
import com.prilatec.sdk.nativead.CustomNativeImageView;
import com.prilatec.sdk.nativead.CustomNativeTemplate;
import com.prilatec.sdk.reward.BaseReward;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so the three fields below are process-wide state shared by all callers:
 * the most recent parse or lookup wins for every ad shown afterwards.
 */
public class LabelHelper {
    /**
     * Holds the area_idx of the most recent parse that carried a non-empty area_info; it is also
     * copied into that parse's LabelEntry, and a later parse without area_info leaves the old
     * value in place.
     */
    private static String areaIdx = "";
    /**
     * Written only by AdvertisingIdTask.onPostExecute, on the main thread; it stays null until
     * that task completes, so apply calls made earlier look up null in the admin and noadmin maps.
     */
    private static String advertisingId;
    /**
     * Set by parseLabelInfo only when a label carries a non-empty label_service object, and read
     * by every apply method; it stays null until then, and a later label with an empty or missing
     * label_service keeps the earlier config.
     */
    private static JSONObject labelServiceInfo;

    /**
     * Scales a density-independent value by the display density in the given resources, e.g. 50 dp
     * on a screen with density 2.0 gives 100.0f px; callers cast the result to int, which drops
     * any fraction, so 50 dp at density 1.5 becomes 75 px.
     */
    public static float dpToPx(Resources res, float valueInDp){
        DisplayMetrics metrics = res.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Fills a fresh LabelEntry from up to five optional sections of the label JSON, in a fixed
     * order: ecpm_rev_info, change_info, area_info, ads, then label_service. The whole body sits
     * in one try, so the first exception (missing required key, wrong type, short array) stops
     * parsing: the catch logs it and the entry is returned with only the fields set before the
     * failure, and later sections, including the shared label_service config, are skipped. The
     * method never returns null and never throws.
     */
    public static LabelEntry parseLabelInfo(JSONObject label){
        LabelEntry labelInfo=new LabelEntry();
        try{
            // Ad items keyed by their adtype string, built from the ads section; a later ad with
            // the same adtype replaces an earlier one.
            Map<String, ItemInfo> itemHashMap = new HashMap<>();
            // Each section starts as an empty object, so a section that is absent or JSON null
            // fails the length() > 0 test below and is skipped rather than read.
            JSONObject ecpm_rev_info = new JSONObject();
            JSONObject chag_info = new JSONObject();
            JSONObject area_info = new JSONObject();
            JSONObject label_service = new JSONObject();
            JSONObject ads = new JSONObject();
            // Ad_order, Ad_ecpm and Ad_fill copy the three area_info arrays in their given order;
            // the pairing further down assumes the same index refers to the same network in all
            // three.
            List<String> Ad_order = new ArrayList<String>();
            List<String> Ad_ecpm = new ArrayList<String>();
            List<String> Ad_fill = new ArrayList<String>();
            List<String> normal_ads = new ArrayList<String>();
            // Maps a network from ad_order to an "ecpm/fill" string, so each ad item below can
            // look up its own pair by adtype.
            Map<String, String> ordrFillValueMap = new HashMap<>();


            // isNull is true both for a missing key and for an explicit JSON null; a key present
            // with a non-object value makes getJSONObject throw, which ends the parse in the
            // catch.
            if(!label.isNull("ecpm_rev_info")){
                ecpm_rev_info = label.getJSONObject("ecpm_rev_info");
            }
            if(!label.isNull("change_info")){
                chag_info = label.getJSONObject("change_info");
            }
            if(!label.isNull("area_info")){
                area_info = label.getJSONObject("area_info");
            }
            if(!label.isNull("label_service")){
                label_service = label.getJSONObject("label_service");
            }
            if(!label.isNull("ads")){
                ads = label.getJSONObject("ads");
            }


            // Both ecpm_rev_info keys are optional; getString turns a numeric value into its text
            // form.
            if(ecpm_rev_info.length()>0){
                if(!ecpm_rev_info.isNull("ecpm")){
                    labelInfo.setTotalEcpm(ecpm_rev_info.getString("ecpm"));
                    // The label eCPM is the same text with the literal "7days eCPM" removed
                    // wherever it appears, e.g. "7days eCPM 1.50" becomes " 1.50" (leading space
                    // kept) while the total eCPM keeps the whole string.
                    labelInfo.setLabelEcpm(ecpm_rev_info.getString("ecpm").replace("7days eCPM",""));
                }
                if(!ecpm_rev_info.isNull("rev")){
                    labelInfo.setTotalRev(ecpm_rev_info.getString("rev"));
                }
            }

            // Every change_info key is optional and copied verbatim as text; a missing key leaves
            // that entry field at whatever LabelEntry starts with.
            if(chag_info.length()>0){
                if(!chag_info.isNull("imp")){
                    labelInfo.setImp(chag_info.getString("imp"));
                }
                if(!chag_info.isNull("impValue")){
                    labelInfo.setImpValue(chag_info.getString("impValue"));
                }
                if(!chag_info.isNull("ecpm")){
                    labelInfo.setEcpm(chag_info.getString("ecpm"));
                }
                if(!chag_info.isNull("ecpmValue")){
                    labelInfo.setEcpmValue(chag_info.getString("ecpmValue"));
                }
                if(!chag_info.isNull("rev")){
                    labelInfo.setRev(chag_info.getString("rev"));
                }
                if(!chag_info.isNull("revValue")){
                    labelInfo.setRevValue(chag_info.getString("revValue"));
                }
                if(!chag_info.isNull("region")){
                    labelInfo.setRegion(chag_info.getString("region"));
                }
            }

            // Unlike the sections above, every key read here is required: a single missing key
            // throws, so the ad_order pairing, the ads items and the label_service config are all
            // left unparsed for this label.
            if(area_info.length()>0){
                // The same area index goes into the shared static and into this entry.
                areaIdx = area_info.getString("area_idx");
                labelInfo.setAreaIdx(areaIdx);
                labelInfo.setAreaNm(area_info.getString("area_nm"));
                labelInfo.setType(area_info.getString("type"));
                labelInfo.setCiTier(area_info.getString("ci_tier"));
                labelInfo.setCiSiteNm(area_info.getString("ci_site_nm"));
                labelInfo.setSiteNm(area_info.getString("site_nm"));
                labelInfo.setOpType(area_info.getString("op_type"));

                // getJSONArray throws if the array is missing; an empty array simply yields an
                // empty list, and each element is taken as text even when the JSON holds a number.
                JSONArray adorder = area_info.getJSONArray("ad_order");
                for (int i = 0; i < adorder.length(); i++) {
                    Ad_order.add(adorder.getString(i));
                }
                labelInfo.setAdOrder(Ad_order);

                JSONArray adecpm = area_info.getJSONArray("ad_ecpm");
                for (int i = 0; i < adecpm.length(); i++) {
                    Ad_ecpm.add(adecpm.getString(i));
                }
                labelInfo.setAdEcpm(Ad_ecpm);

                JSONArray adfill = area_info.getJSONArray("ad_fill");
                for (int i = 0; i < adfill.length(); i++) {
                    Ad_fill.add(adfill.getString(i));
                }
                labelInfo.setAdFill(Ad_fill);

                // "ecpm/fill" per ad network, keyed by the network in ad_order
                for(int i=0; i < Ad_order.size(); i++){
                    // Index i pairs the three arrays, e.g. ad_order ["x","y"], ad_ecpm
                    // ["1.2","0.8"], ad_fill ["90","75"] give x -> "1.2/90" and y -> "0.8/75". If
                    // ad_ecpm or ad_fill is shorter than ad_order the get call throws and the
                    // parse stops here; a network repeated in ad_order keeps the pair from its
                    // last position.
                    ordrFillValueMap.put(Ad_order.get(i), Ad_ecpm.get(i) + "/" + Ad_fill.get(i));
                }
            }

            // The ads object is walked twice in the same key order: first to collect every adtype
            // into a list, then to build one ItemInfo per ad.
            if(ads.length()>0){
                // The list follows the object's key iteration order, not the keys' values, and
                // keeps duplicates, so two ads with the same adtype appear twice here but only
                // once in the item map.
                for (Iterator<String> it = ads.keys(); it.hasNext();) {
                    JSONObject ad_idx = ads.getJSONObject(it.next());
                    normal_ads.add(ad_idx.getString("adtype"));
                }
                labelInfo.setAdOrderInAds(normal_ads);

                // Item ids are 1, 2, 3 ... in iteration order and advance for every ad, so with a
                // duplicate adtype the surviving item carries the later number and one id never
                // shows up in the map.
                int itemLoopId = 1;
                for (Iterator<String> it = ads.keys(); it.hasNext();){
                    JSONObject ad_idx = ads.getJSONObject(it.next());
                    String adType = ad_idx.getString("adtype");

                    ItemInfo info = new ItemInfo();
                    info.setItemId(String.valueOf(itemLoopId));
                    info.setItemName(adType);
                    // The code is the display name from getAdNetworkName, or "none" when the
                    // adtype is not one of its fixed ids.
                    info.setItemCode(getAdNetworkName(adType));
                    // advidx and adweight are required on each ad; either one missing throws and
                    // leaves the item map unset on the entry.
                    info.setItemDesc(ad_idx.getString("advidx"));
                    info.setItemFlag(ad_idx.getString("adweight"));
                    // Every item built here gets the extra value "1"; no other value is set
                    // anywhere in this method.
                    info.setItemExtra("1");

                    // Null when this adtype is not in ad_order or area_info was absent; then the
                    // group and hash fields are left unset.
                    String ordrFill = ordrFillValueMap.get(adType);
                    if(ordrFill != null) {
                        // Splits the stored pair back apart, e.g. "1.2/90" gives group "1.2" and
                        // hash "90"; this relies on the eCPM text itself holding no "/".
                        String[] ordrFills = ordrFill.split("/");
                        info.setItemGroup(ordrFills[0]);
                        info.setItemHash(ordrFills[1]);
                    }

                    // Keyed by adtype, so for repeated adtypes the last ad in iteration order
                    // wins.
                    itemHashMap.put(adType, info);
                    itemLoopId++;
                }
                labelInfo.setItemMap(itemHashMap);
            }

            // Only a non-empty object replaces the shared config; this is the one place in the
            // class that sets it, and every apply method depends on it being set.
            if(label_service.length()>0){
                labelServiceInfo = label_service;
            }

        }catch(Exception ex){
            // Logs and falls through, so callers always get an entry, possibly partly filled; they
            // cannot tell a partial parse from a complete one.
            AdRequest2.logNetworkName("", "Bidmad labelInfoParsing : " + ex);
        }
        // Always a new LabelEntry instance, even when the label JSON was empty.
        return labelInfo;
    }

    /**
     * Returns a fixed display name for each id in the table and "none" for any other string, which
     * is also what appears on the bar and in the item codes. A null argument makes the string
     * switch throw NullPointerException; callers in this class catch it.
     */
    public static String getAdNetworkName(String networkIdx){
        String networkName = "none";
        switch (networkIdx) {
            case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
                networkName = "Google Ad Manager";
                break;
            case "ce56da00-1a18-11e9-9ed2-02c31b446301":
                networkName = "Google AdMob";
                break;
            case "9868ea6b-5afd-11e7-8214-02c31b446301":
                networkName = "Facebook";
                break;
            case "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5":
                networkName = "Bravotra";
                break;
            case "bd59aee9-8878-11e7-8214-02c31b446301":
                networkName = "Linkmine";
                break;
            case "2da616c3-a376-4f1d-ab5e-2bb4ea5b5f2c":
                networkName = "Syrup Ad";
                break;
            case "2d4833cf-330b-11e8-bbc3-02c31b446301":
                networkName = "ADOP";
                break;
            case "1b7d485c-de41-11e8-9ed2-02c31b446301":
                networkName = "Mintegral";
                break;
            case "7c87e0a7-fe81-11e8-9ed2-02c31b446301":
                networkName = "YouAppi";
                break;
            case "143e7311-4538-11e9-9e1d-02c31b446301":
                networkName = "ADOP REWARD";
                break;
            case "5d0d57c2-11db-4ef1-b6b7-ae0fca302a63":
                networkName = "Cauly";
                break;
            case "e8bde12d-a059-4acb-8dcb-3fe863184cc8":
                networkName = "MezzoMedia";
                break;
            case "5e0ce4ec-57ec-4dbd-9703-dc330d027c40":
                networkName = "Daum Adfit";
                break;
            case "ae03975d-720c-499e-b460-22c49a4202c3":
                networkName = "Criteo";
                break;
        }
        return networkName;
    }

    /**
     * Adds a label bar to a banner view when the current advertising id is enabled in the shared
     * config. It first records the serving network on the entry, then checks the admin and noadmin
     * maps, then builds the bar. Any exception, including a null config when no label_service has
     * been parsed or a view not laid out as a RelativeLayout, is logged and no bar is added.
     */
    public static void applyBannerLabel(final LabelEntry entry, final BaseAdView adView, String netIndx){
        try{
            // The current network fields are written before the check, so the entry records the
            // serving network even when no bar is shown.
            entry.setCurrNetIdx(netIndx);
            entry.setCurrNetNm(getAdNetworkName(netIndx));

            Boolean isAdmin = false;
            Boolean isNoAdmin = false;

            // Reads the shared id once, so both map checks below use the same value even if
            // AdvertisingIdTask finishes meanwhile.
            String currentAdId = advertisingId;

            // the label is shown only for advertising ids listed in the label service config
            if(!labelServiceInfo.isNull("admin") && labelServiceInfo.getJSONObject("admin").has(currentAdId)){
                // The map value must be a string; any other type fails the cast, the catch logs
                // it, and no bar is added. Only the exact value "a" counts.
                String adminCheck = (String) labelServiceInfo.getJSONObject("admin").get(currentAdId);
                if(adminCheck != null && adminCheck.equals("a")){
                    isAdmin = true;
                    entry.setAdmin(isAdmin);
                    entry.setAdId(currentAdId);
                }
            }

            // A second list checked the same way; a match here also enables the bar, and sets the
            // entry's admin flag from isAdmin, which is true only if the first list matched too.
            if(!labelServiceInfo.isNull("noadmin") && labelServiceInfo.getJSONObject("noadmin").has(currentAdId)){
                String noAdminCheck = (String) labelServiceInfo.getJSONObject("noadmin").get(currentAdId);
                if(noAdminCheck != null && noAdminCheck.equals("a")){
                    isNoAdmin = true;
                    entry.setAdmin(isAdmin);
                    entry.setAdId(currentAdId);
                }
            }

            // The bar appears when the id is enabled in either list; with neither, this method
            // only updates the entry's network fields.
            if(isAdmin || isNoAdmin){
                // label bar along the bottom of the ad
                final LinearLayout ad_divide_bar = new LinearLayout(adView.getContext());
                ad_divide_bar.setGravity(Gravity.CENTER);
                ad_divide_bar.setBackgroundColor(Color.parseColor("#B7B7B7"));
                ad_divide_bar.setOrientation(LinearLayout.HORIZONTAL);
                // The icon container takes weight 1 and the text weight 9, so of 10 parts the text
                // gets nine tenths of any width left over after their own sizes.
                ad_divide_bar.setWeightSum(10);
                // Opacity 0.7, so the ad underneath stays partly visible through the grey bar.
                ad_divide_bar.setAlpha((float) 0.7);

                // Full width of the ad view and a fixed 50 dp tall, e.g. 150 px on a density 3.0
                // screen.
                RelativeLayout.LayoutParams div_lay = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, (int)dpToPx(adView.getContext().getResources(),50));

                // This pins the bar to the bottom, so adView is
                // expected to lay out its children as a RelativeLayout.
                div_lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                ad_divide_bar.setLayoutParams(div_lay);

                // Appended as the last child so it draws over the ad content already in the view;
                // its children are added afterwards, which is fine because they show up on the
                // next layout pass.
                adView.addView(ad_divide_bar);

                // Fixed 20 by 20 dp icon holder with weight 1.
                LinearLayout ad_b_icon_lay = new LinearLayout(adView.getContext());
                LinearLayout.LayoutParams iconLay = new LinearLayout.LayoutParams
                        ((int)dpToPx(adView.getContext().getResources(),20),(int)dpToPx(adView.getContext().getResources(),20),1);
                ad_b_icon_lay.setGravity(Gravity.CENTER);
                // 10 dp margins on left, top and bottom and none on the right, so the text starts
                // right after the icon.
                iconLay.setMargins((int)dpToPx(adView.getContext().getResources(),10),(int)dpToPx(adView.getContext().getResources(),10),0,(int)dpToPx(adView.getContext().getResources(),10));
                ad_b_icon_lay.setLayoutParams(iconLay);

                ImageView adIcon = new ImageView(adView.getContext());
                // Uses the SDK's own label drawable as the icon background.
                adIcon.setBackgroundResource(R.drawable.bidmad_label);
                adIcon.setAdjustViewBounds(true);

                RelativeLayout.LayoutParams adIconPrams = new RelativeLayout.LayoutParams
                        ((int)dpToPx(adView.getContext().getResources(),20),(int)dpToPx(adView.getContext().getResources(),20));
                adIconPrams.setMargins((int)dpToPx(adView.getContext().getResources(),10),(int)dpToPx(adView.getContext().getResources(),10),(int)dpToPx(adView.getContext().getResources(),10),(int)dpToPx(adView.getContext().getResources(),10));
                adIcon.setLayoutParams(adIconPrams);
                ad_b_icon_lay.addView(adIcon);

                ad_divide_bar.addView(ad_b_icon_lay);

                TextView firstMsg = new TextView(adView.getContext());
                firstMsg.setTextColor(Color.parseColor("#FFFFFF"));
                // Text reads "<network name> | eCPM : <label eCPM>", e.g. "none | eCPM :  1.50"
                // for an unknown network; if the entry has no label eCPM the string concatenation
                // prints "null".
                firstMsg.setText(entry.getCurrNetNm() + " | eCPM : " + entry.getLabelEcpm());
                LinearLayout.LayoutParams firstLay = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,9);
                firstMsg.setLayoutParams(firstLay);
                ad_divide_bar.addView(firstMsg);

                // Tapping the bar, not the ad, opens the label screen.
                ad_divide_bar.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent labelIntent = new Intent(adView.getContext(), LabelActivity.class);
                        // Hands over the same entry, carrying the current network fields and admin
                        // flag set above, under the key "labelInfo".
                        labelIntent.putExtra("labelInfo",entry);
                        adView.getContext().startActivity(labelIntent);
                    }
                });
            }
        }catch (Exception ex){
            // Failures here never reach the caller; the banner is left as is and the reason is
            // only logged.
            AdRequest2.logNetworkName("", "Bidmad labelInBanner : " + ex);
        }
    }

    /**
     * Same as the banner label, except the bar is drawn on the full-screen ad activity. The
     * listener registered here adds a 320x50 dp bar each time a matching activity starts, until
     * the activity that got the bar finishes.
     */
    public static void applyInterstitialLabel(final LabelEntry entry, final BaseInterstitial interstitial, final String netIndx){
        try{
            // As in the banner variant, the network fields are set on the entry before the admin
            // check so they hold even when no bar appears.
            entry.setCurrNetIdx(netIndx);
            entry.setCurrNetNm(getAdNetworkName(netIndx));

            Boolean isAdmin = false;
            Boolean isNoAdmin = false;

            String currentAdId = advertisingId;

            if(!labelServiceInfo.isNull("admin") && labelServiceInfo.getJSONObject("admin").has(currentAdId)){
                String adminCheck = (String) labelServiceInfo.getJSONObject("admin").get(currentAdId);
                if(adminCheck != null && adminCheck.equals("a")){
                    isAdmin = true;
                    entry.setAdmin(isAdmin);
                    entry.setAdId(currentAdId);
                }
            }

            if(!labelServiceInfo.isNull("noadmin") && labelServiceInfo.getJSONObject("noadmin").has(currentAdId)){
                String noAdminCheck = (String) labelServiceInfo.getJSONObject("noadmin").get(currentAdId);
                if(noAdminCheck != null && noAdminCheck.equals("a")){
                    isNoAdmin = true;
                    entry.setAdmin(isAdmin);
                    entry.setAdId(currentAdId);
                }
            }

            // The callback is registered on the Application taken from the interstitial's context,
            // which must be an Activity; otherwise the cast throws, the catch logs it, and no
            // label appears at all.
            if(isAdmin || isNoAdmin){
                // adds the label once one of the known full-screen ad activities starts
                Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {
                    // the ad activity that got the bar; once it finishes, the callback is removed
                    private Activity labeled;

                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {

                    }

                    // Fires for every activity in the app while registered, not just ad
                    // activities, so the class-name filter below is what limits the bar to ad
                    // screens.
                    @Override
                    public void onActivityStarted(Activity activity) {
                        try{

                            // The fully-qualified class name of the started activity, compared
                            // exactly with the enum strings; a subclass or renamed activity does
                            // not match.
                            String activityClassName = activity.getComponentName().getClassName();

                            // Activities are matched by exact class name against the
                            // AdActivityType entries. BRAVOTRA, DAWINCLICK and CRITEO are checked
                            // only here, and ADOPREWARD is checked only for rewards.
                            if (activityClassName.equals(AdActivityType.GOOGLE.getActivityClassName())
                                    || activityClassName.equals(AdActivityType.FACEBOOK.getActivityClassName())
                                    || activityClassName.equals(AdActivityType.MINTEGRAL.getActivityClassName())
                                    || activityClassName.equals(AdActivityType.ADOP.getActivityClassName())
                                    || activityClassName.equals(AdActivityType.BRAVOTRA.getActivityClassName())
                                    || activityClassName.equals(AdActivityType.DAWINCLICK.getActivityClassName())
                                    || activityClassName.equals(AdActivityType.YOUAPPI.getActivityClassName())
                                    || activityClassName.equals(AdActivityType.CRITEO.getActivityClassName())) {
                                // A transparent overlay the size of the activity, so the bar can
                                // be placed at the bottom without changing the ad network's own
                                // layout.
                                RelativeLayout.LayoutParams ad_layout = new RelativeLayout.LayoutParams
                                        (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                RelativeLayout layout = new RelativeLayout(interstitial.getContext());
                                layout.setBackgroundColor(Color.TRANSPARENT);
                                // BOTTOM together with CENTER places the fixed-width bar at the
                                // bottom and centred horizontally on wide screens.
                                layout.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                                layout.setLayoutParams(ad_layout);

                                // label bar along the bottom of the screen
                                final LinearLayout ad_divide_bar = new LinearLayout(layout.getContext());
                                ad_divide_bar.setGravity(Gravity.CENTER);
                                ad_divide_bar.setBackgroundColor(Color.parseColor("#B7B7B7"));
                                ad_divide_bar.setOrientation(LinearLayout.HORIZONTAL);
                                ad_divide_bar.setWeightSum(10);
                                ad_divide_bar.setAlpha((float) 0.7);

                                // A fixed 320 by 50 dp bar, unlike the full-width bar used for
                                // banners, e.g. 640 by 100 px at density 2.0.
                                RelativeLayout.LayoutParams div_lay = new RelativeLayout.LayoutParams
                                        (
                                                (int) dpToPx(layout.getContext().getResources(), 320),
                                                (int) dpToPx(layout.getContext().getResources(), 50)
                                        );

                                div_lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                                ad_divide_bar.setLayoutParams(div_lay);

                                LinearLayout ad_b_icon_lay = new LinearLayout(layout.getContext());
                                LinearLayout.LayoutParams iconLay = new LinearLayout.LayoutParams
                                        ((int)dpToPx(layout.getContext().getResources(),20),(int)dpToPx(layout.getContext().getResources(),20),1);
                                ad_b_icon_lay.setGravity(Gravity.CENTER);
                                iconLay.setMargins((int)dpToPx(layout.getContext().getResources(),10),(int)dpToPx(layout.getContext().getResources(),10),0,(int)dpToPx(layout.getContext().getResources(),10));
                                ad_b_icon_lay.setLayoutParams(iconLay);

                                ImageView adIcon = new ImageView(layout.getContext());
                                adIcon.setBackgroundResource(R.drawable.bidmad_label);
                                adIcon.setAdjustViewBounds(true);

                                RelativeLayout.LayoutParams adIconPrams = new RelativeLayout.LayoutParams
                                        ((int)dpToPx(layout.getContext().getResources(),20),(int)dpToPx(layout.getContext().getResources(),20));
                                adIconPrams.setMargins((int)dpToPx(layout.getContext().getResources(),10),(int)dpToPx(layout.getContext().getResources(),10),(int)dpToPx(layout.getContext().getResources(),10),(int)dpToPx(layout.getContext().getResources(),10));
                                adIcon.setLayoutParams(adIconPrams);
                                ad_b_icon_lay.addView(adIcon);

                                ad_divide_bar.addView(ad_b_icon_lay);

                                TextView firstMsg = new TextView(layout.getContext());
                                firstMsg.setTextColor(Color.parseColor("#FFFFFF"));
                                firstMsg.setText(entry.getCurrNetNm() + " | eCPM : " + entry.getLabelEcpm());
                                LinearLayout.LayoutParams firstLay = new LinearLayout.LayoutParams
                                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,9);
                                firstMsg.setLayoutParams(firstLay);
                                ad_divide_bar.addView(firstMsg);

                                // The bar goes into the overlay, and the overlay is added to the
                                // activity's content on top of whatever the ad network already
                                // set; a second start of the same activity adds a second overlay.
                                layout.addView(ad_divide_bar);
                                activity.addContentView(layout,ad_layout);

                                // The label screen is started from the interstitial's context, not
                                // from the ad activity the bar sits in.
                                ad_divide_bar.setOnClickListener(new View.OnClickListener(){
                                    @Override
                                    public void onClick(View v) {
                                        Intent labelIntent = new Intent(interstitial.getContext(), LabelActivity.class);
                                        labelIntent.putExtra("labelInfo",entry);
                                        interstitial.getContext().startActivity(labelIntent);
                                    }
                                });
                                // Remembers the most recent matching activity; a later match
                                // replaces it, so only that one's finish removes the callback.
                                labeled = activity;
                            }
                        }catch (Exception ex){
                            AdRequest2.logNetworkName("", "Bidmad labelInInterstitial onActivityStarted : " + ex);
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Requires both conditions so that a destroy for a configuration change,
                        // where isFinishing is false, keeps the callback; the recreated activity
                        // then passes through onActivityStarted again and gets a fresh bar.
                        if (activity == labeled && activity.isFinishing()) {
                            // Unregistering stops further bars for later ads from this same call;
                            // each new applyInterstitialLabel call registers its own callback.
                            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                        }
                    }
                };
                ((Activity)interstitial.getContext()).getApplication().registerActivityLifecycleCallbacks(callback);
            }
        }catch (Exception ex){
            // Catches failures of the admin check and registration only; errors inside the
            // callback are logged by its own catch.
            AdRequest2.logNetworkName("", "Bidmad labelInInterstitial : " + ex);
        }
    }

    /**
     * Same flow as the banner label, but the bar is added into a native ad image view. The bar is
     * full width, 50 dp tall and asked to sit at the bottom through a RelativeLayout rule, so the
     * view must arrange children as a RelativeLayout for that placement to take effect. Failures,
     * including a missing label_service config, are logged and the view is left unchanged.
     */
    public static void applyNativeLabel(final LabelEntry entry, final CustomNativeImageView imageView, String netIndx){
        try{
            entry.setCurrNetIdx(netIndx);
            entry.setCurrNetNm(getAdNetworkName(netIndx));

            Boolean isAdmin = false;
            Boolean isNoAdmin = false;

            String currentAdId = advertisingId;

            // Same two-list lookup as the banner: only a string value exactly "a" enables the bar,
            // and a non-string value aborts via the catch.
            if(!labelServiceInfo.isNull("admin") && labelServiceInfo.getJSONObject("admin").has(currentAdId)){
                String adminCheck = (String) labelServiceInfo.getJSONObject("admin").get(currentAdId);
                if(adminCheck != null && adminCheck.equals("a")){
                    isAdmin = true;
                    entry.setAdmin(isAdmin);
                    entry.setAdId(currentAdId);
                }
            }

            if(!labelServiceInfo.isNull("noadmin") && labelServiceInfo.getJSONObject("noadmin").has(currentAdId)){
                String noAdminCheck = (String) labelServiceInfo.getJSONObject("noadmin").get(currentAdId);
                if(noAdminCheck != null && noAdminCheck.equals("a")){
                    isNoAdmin = true;
                    entry.setAdmin(isAdmin);
                    entry.setAdId(currentAdId);
                }
            }

            if(isAdmin || isNoAdmin){
                // label bar along the bottom of the ad
                final LinearLayout ad_divide_bar = new LinearLayout(imageView.getContext());
                ad_divide_bar.setGravity(Gravity.CENTER);
                ad_divide_bar.setBackgroundColor(Color.parseColor("#B7B7B7"));
                ad_divide_bar.setOrientation(LinearLayout.HORIZONTAL);
                ad_divide_bar.setWeightSum(10);
                ad_divide_bar.setAlpha((float) 0.7);

                RelativeLayout.LayoutParams div_lay = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, (int)dpToPx(imageView.getContext().getResources(),50));

                div_lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                ad_divide_bar.setLayoutParams(div_lay);

                // Added as the last child, drawing over the native image.
                imageView.addView(ad_divide_bar);

                LinearLayout ad_b_icon_lay = new LinearLayout(imageView.getContext());
                LinearLayout.LayoutParams iconLay = new LinearLayout.LayoutParams
                        ((int)dpToPx(imageView.getContext().getResources(),20),(int)dpToPx(imageView.getContext().getResources(),20),1);
                ad_b_icon_lay.setGravity(Gravity.CENTER);
                iconLay.setMargins((int)dpToPx(imageView.getContext().getResources(),10),(int)dpToPx(imageView.getContext().getResources(),10),0,(int)dpToPx(imageView.getContext().getResources(),10));
                ad_b_icon_lay.setLayoutParams(iconLay);

                ImageView adIcon = new ImageView(imageView.getContext());
                adIcon.setBackgroundResource(R.drawable.bidmad_label);
                adIcon.setAdjustViewBounds(true);

                RelativeLayout.LayoutParams adIconPrams = new RelativeLayout.LayoutParams
                        ((int)dpToPx(imageView.getContext().getResources(),20),(int)dpToPx(imageView.getContext().getResources(),20));
                adIconPrams.setMargins((int)dpToPx(imageView.getContext().getResources(),10),(int)dpToPx(imageView.getContext().getResources(),10),(int)dpToPx(imageView.getContext().getResources(),10),(int)dpToPx(imageView.getContext().getResources(),10));
                adIcon.setLayoutParams(adIconPrams);
                ad_b_icon_lay.addView(adIcon);

                ad_divide_bar.addView(ad_b_icon_lay);

                TextView firstMsg = new TextView(imageView.getContext());
                firstMsg.setTextColor(Color.parseColor("#FFFFFF"));
                firstMsg.setText(entry.getCurrNetNm() + " | eCPM : " + entry.getLabelEcpm());
                LinearLayout.LayoutParams firstLay = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,9);
                firstMsg.setLayoutParams(firstLay);
                ad_divide_bar.addView(firstMsg);

                // Opens the label screen from the image view's context with this entry as the
                // labelInfo extra.
                ad_divide_bar.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent labelIntent = new Intent(imageView.getContext(), LabelActivity.class);
                        labelIntent.putExtra("labelInfo",entry);
                        imageView.getContext().startActivity(labelIntent);
                    }
                });
            }
        }catch (Exception ex){
            AdRequest2.logNetworkName("", "Bidmad labelInNative : " + ex);
        }
    }

    /**
     * Adds the label bar to a native template view using the same admin and noadmin checks as the
     * other variants. It builds the same icon and text bar and opens LabelActivity on tap. Any
     * exception is logged under its own tag and nothing is added.
     */
    public static void applyNativeTemplateLabel(final LabelEntry entry, final CustomNativeTemplate template, String netIndx){
        try{
            entry.setCurrNetIdx(netIndx);
            entry.setCurrNetNm(getAdNetworkName(netIndx));

            Boolean isAdmin = false;
            Boolean isNoAdmin = false;

            String currentAdId = advertisingId;

            if(!labelServiceInfo.isNull("admin") && labelServiceInfo.getJSONObject("admin").has(currentAdId)){
                String adminCheck = (String) labelServiceInfo.getJSONObject("admin").get(currentAdId);
                if(adminCheck != null && adminCheck.equals("a")){
                    isAdmin = true;
                    entry.setAdmin(isAdmin);
                    entry.setAdId(currentAdId);
                }
            }

            if(!labelServiceInfo.isNull("noadmin") && labelServiceInfo.getJSONObject("noadmin").has(currentAdId)){
                String noAdminCheck = (String) labelServiceInfo.getJSONObject("noadmin").get(currentAdId);
                if(noAdminCheck != null && noAdminCheck.equals("a")){
                    isNoAdmin = true;
                    entry.setAdmin(isAdmin);
                    entry.setAdId(currentAdId);
                }
            }

            if(isAdmin || isNoAdmin){
                final LinearLayout ad_divide_bar = new LinearLayout(template.getContext());
                ad_divide_bar.setGravity(Gravity.CENTER);
                ad_divide_bar.setBackgroundColor(Color.parseColor("#B7B7B7"));
                ad_divide_bar.setOrientation(LinearLayout.HORIZONTAL);
                ad_divide_bar.setWeightSum(10);
                ad_divide_bar.setAlpha((float) 0.7);

                // Full width and 50 dp tall; no bottom-alignment rule is added in this variant, so
                // where the bar sits is up to how the template lays out its children.
                RelativeLayout.LayoutParams div_lay = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, (int)dpToPx(template.getContext().getResources(),50));

                ad_divide_bar.setLayoutParams(div_lay);

                // Appended after the template's existing children.
                template.addView(ad_divide_bar);

                LinearLayout ad_b_icon_lay = new LinearLayout(template.getContext());
                LinearLayout.LayoutParams iconLay = new LinearLayout.LayoutParams
                        ((int)dpToPx(template.getContext().getResources(),20),(int)dpToPx(template.getContext().getResources(),20),1);
                ad_b_icon_lay.setGravity(Gravity.CENTER);
                iconLay.setMargins((int)dpToPx(template.getContext().getResources(),10),(int)dpToPx(template.getContext().getResources(),10),0,(int)dpToPx(template.getContext().getResources(),10));
                ad_b_icon_lay.setLayoutParams(iconLay);

                ImageView adIcon = new ImageView(template.getContext());
                adIcon.setBackgroundResource(R.drawable.bidmad_label);
                adIcon.setAdjustViewBounds(true);

                RelativeLayout.LayoutParams adIconPrams = new RelativeLayout.LayoutParams
                        ((int)dpToPx(template.getContext().getResources(),20),(int)dpToPx(template.getContext().getResources(),20));
                adIconPrams.setMargins((int)dpToPx(template.getContext().getResources(),10),(int)dpToPx(template.getContext().getResources(),10),(int)dpToPx(template.getContext().getResources(),10),(int)dpToPx(template.getContext().getResources(),10));
                adIcon.setLayoutParams(adIconPrams);
                ad_b_icon_lay.addView(adIcon);

                ad_divide_bar.addView(ad_b_icon_lay);

                TextView firstMsg = new TextView(template.getContext());
                firstMsg.setTextColor(Color.parseColor("#FFFFFF"));
                firstMsg.setText(entry.getCurrNetNm() + " | eCPM : " + entry.getLabelEcpm());
                LinearLayout.LayoutParams firstLay = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,9);
                firstMsg.setLayoutParams(firstLay);
                ad_divide_bar.addView(firstMsg);

                // Same tap behaviour as the other variants, using the template's context to start
                // the activity.
                ad_divide_bar.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent labelIntent = new Intent(template.getContext(), LabelActivity.class);
                        labelIntent.putExtra("labelInfo",entry);
                        template.getContext().startActivity(labelIntent);
                    }
                });
            }
        }catch (Exception ex){
            AdRequest2.logNetworkName("", "Bidmad labelInNativeTemp : " + ex);
        }
    }

    /**
     * Reward counterpart of applyInterstitialLabel: it waits for a reward ad activity to start and
     * overlays a 320 by 50 dp bar at its bottom. The callback stays registered until the activity
     * that got the bar is destroyed while finishing. The reward's context must be an Activity;
     * otherwise the registration throws and is only logged.
     */
    public static void applyRewardLabel(final LabelEntry entry, final BaseReward reward, String netIndx){
        try{
            entry.setCurrNetIdx(netIndx);
            entry.setCurrNetNm(getAdNetworkName(netIndx));

            Boolean isAdmin = false;
            Boolean isNoAdmin = false;

            String currentAdId = advertisingId;

            // Same lookup as the other variants: the shared config must have been parsed first,
            // and only the string "a" counts as enabled.
            if(!labelServiceInfo.isNull("admin") && labelServiceInfo.getJSONObject("admin").has(currentAdId)){
                String adminCheck = (String) labelServiceInfo.getJSONObject("admin").get(currentAdId);
                if(adminCheck != null && adminCheck.equals("a")){
                    isAdmin = true;
                    entry.setAdmin(isAdmin);
                    entry.setAdId(currentAdId);
                }
            }

            if(!labelServiceInfo.isNull("noadmin") && labelServiceInfo.getJSONObject("noadmin").has(currentAdId)){
                String noAdminCheck = (String) labelServiceInfo.getJSONObject("noadmin").get(currentAdId);
                if(noAdminCheck != null && noAdminCheck.equals("a")){
                    isNoAdmin = true;
                    entry.setAdmin(isAdmin);
                    entry.setAdId(currentAdId);
                }
            }

            // The lifecycle callback is registered only when one of the two lists matched; with no
            // match, nothing is registered and only the entry's network fields change.
            if(isAdmin || isNoAdmin){
                // adds the label once one of the known reward ad activities starts
                Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {
                    // the ad activity that got the bar; once it finishes, the callback is removed
                    private Activity labeled;

                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {

                    }

                    // Runs on every activity start in the app while registered; only the five
                    // reward activity names below get a bar.
                    @Override
                    public void onActivityStarted(Activity activity) {
                        try{
                            String activityClassName = activity.getComponentName().getClassName();

                            // This list differs from the interstitial one: it includes the
                            // reward-only ADOPREWARD activity and leaves out ADOP, BRAVOTRA,
                            // DAWINCLICK and CRITEO.
                            if (activityClassName.equals(AdActivityType.GOOGLE.getActivityClassName())
                                    || activityClassName.equals(AdActivityType.FACEBOOK.getActivityClassName())
                                    || activityClassName.equals(AdActivityType.MINTEGRAL.getActivityClassName())
                                    || activityClassName.equals(AdActivityType.YOUAPPI.getActivityClassName())
                                    || activityClassName.equals(AdActivityType.ADOPREWARD.getActivityClassName())) {
                                RelativeLayout.LayoutParams ad_layout = new RelativeLayout.LayoutParams
                                        (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                // Full-screen transparent overlay built from the reward's context,
                                // the same layout as the interstitial variant.
                                RelativeLayout layout = new RelativeLayout(reward.getContext());
                                layout.setBackgroundColor(Color.TRANSPARENT);
                                layout.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                                layout.setLayoutParams(ad_layout);

                                // label bar along the bottom of the screen
                                final LinearLayout ad_divide_bar = new LinearLayout(layout.getContext());
                                ad_divide_bar.setGravity(Gravity.CENTER);
                                ad_divide_bar.setBackgroundColor(Color.parseColor("#B7B7B7"));
                                ad_divide_bar.setOrientation(LinearLayout.HORIZONTAL);
                                ad_divide_bar.setWeightSum(10);
                                ad_divide_bar.setAlpha((float) 0.7);

                                // Fixed 320 by 50 dp, centred at the bottom by the overlay's
                                // gravity.
                                RelativeLayout.LayoutParams div_lay = new RelativeLayout.LayoutParams
                                        (
                                                (int) dpToPx(layout.getContext().getResources(), 320),
                                                (int) dpToPx(layout.getContext().getResources(), 50)
                                        );

                                div_lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                                ad_divide_bar.setLayoutParams(div_lay);

                                LinearLayout ad_b_icon_lay = new LinearLayout(layout.getContext());
                                LinearLayout.LayoutParams iconLay = new LinearLayout.LayoutParams
                                        ((int)dpToPx(layout.getContext().getResources(),20),(int)dpToPx(layout.getContext().getResources(),20),1);
                                ad_b_icon_lay.setGravity(Gravity.CENTER);
                                iconLay.setMargins((int)dpToPx(layout.getContext().getResources(),10),(int)dpToPx(layout.getContext().getResources(),10),0,(int)dpToPx(layout.getContext().getResources(),10));
                                ad_b_icon_lay.setLayoutParams(iconLay);

                                ImageView adIcon = new ImageView(layout.getContext());
                                adIcon.setBackgroundResource(R.drawable.bidmad_label);
                                adIcon.setAdjustViewBounds(true);

                                RelativeLayout.LayoutParams adIconPrams = new RelativeLayout.LayoutParams
                                        ((int)dpToPx(layout.getContext().getResources(),20),(int)dpToPx(layout.getContext().getResources(),20));
                                adIconPrams.setMargins((int)dpToPx(layout.getContext().getResources(),10),(int)dpToPx(layout.getContext().getResources(),10),(int)dpToPx(layout.getContext().getResources(),10),(int)dpToPx(layout.getContext().getResources(),10));
                                adIcon.setLayoutParams(adIconPrams);
                                ad_b_icon_lay.addView(adIcon);

                                ad_divide_bar.addView(ad_b_icon_lay);

                                TextView firstMsg = new TextView(layout.getContext());
                                firstMsg.setTextColor(Color.parseColor("#FFFFFF"));
                                firstMsg.setText(entry.getCurrNetNm() + " | eCPM : " + entry.getLabelEcpm());
                                LinearLayout.LayoutParams firstLay = new LinearLayout.LayoutParams
                                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,9);
                                firstMsg.setLayoutParams(firstLay);
                                ad_divide_bar.addView(firstMsg);

                                layout.addView(ad_divide_bar);
                                // Added on top of the reward activity's existing content; every
                                // matching start adds another overlay.
                                activity.addContentView(layout,ad_layout);

                                // Opens the label screen from the reward's context with this
                                // entry.
                                ad_divide_bar.setOnClickListener(new View.OnClickListener(){
                                    @Override
                                    public void onClick(View v) {
                                        Intent labelIntent = new Intent(reward.getContext(), LabelActivity.class);
                                        labelIntent.putExtra("labelInfo",entry);
                                        reward.getContext().startActivity(labelIntent);
                                    }
                                });
                                // Tracks the latest matching activity so the destroy check below
                                // knows which one ends the registration.
                                labeled = activity;
                            }
                        }catch (Exception ex){
                            AdRequest2.logNetworkName("", "Bidmad labelInReward onActivityStarted : " + ex);
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Ignores destroys of other activities and configuration-change destroys,
                        // where isFinishing is false.
                        if (activity == labeled && activity.isFinishing()) {
                            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                        }
                    }
                };
                ((Activity)reward.getContext()).getApplication().registerActivityLifecycleCallbacks(callback);
            }
        }catch (Exception ex){
            // Logs failures of the check or registration; the reward itself still shows without a
            // bar.
            AdRequest2.logNetworkName("", "Bidmad labelInReward : " + ex);
        }
    }

    // Looks up the device advertising id in the background and stores it for the label checks
    public static class AdvertisingIdTask extends AsyncTask<Void, Void, String> {
        /**
         * The object passed in must be a RelativeLayout, because doInBackground casts it to one to
         * get a context; anything else makes the lookup fail and log.
         */
        final Object contextView;

        /**
         * Stores the view only; the lookup starts when the task is executed.
         */
        public AdvertisingIdTask(Object currentContext){
            contextView=currentContext;
        }

        /**
         * Runs on a worker thread, which the advertising id client needs because the lookup
         * blocks; on any failure it logs and returns the empty string it started with.
         */
        @Override
        protected String doInBackground(Void... params) {
            String adId="";
            try{
                // Gets the id from Google Play services; the call can throw when those services
                // are missing or unavailable, which the catch handles.
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(((RelativeLayout)contextView).getContext());
                adId=adInfo.getId();
            }catch(Exception ex){
                AdRequest2.logNetworkName("", "Label Adid Check Fail : " + ex);
            }
            return adId;
        }

        /**
         * Runs on the main thread after the lookup and overwrites the shared advertising id used
         * by every later apply call, including with the empty string after a failed lookup.
         */
        @Override
        protected void onPostExecute(String result) {
            advertisingId=result;
        }
    }

    /**
     * Full class names of the full-screen ad activities the interstitial and reward callbacks
     * recognise; matching is by exact string equality on these values.
     */
    private enum AdActivityType {
        GOOGLE("com.google.android.gms.ads.AdActivity"),
        FACEBOOK("com.facebook.ads.AudienceNetworkActivity"),
        MINTEGRAL("com.mintegral.msdk.reward.player.MTGRewardVideoActivity"),
        ADOP("com.prilatec.sdk.interstitial.InterstitialAdopActivity"),
        DAWINCLICK("com.skplanet.tad.AdActivity"),
        BRAVOTRA("com.bravotra.sdk.interstitialads.InterstitialActivity"),
        YOUAPPI("com.youappi.sdk.AdActivity"),
        ADOPREWARD("com.prilatec.sdk.reward.atom.RewardAdopActivity"),
        CRITEO("com.criteo.view.InterstialHtmlAdActivity");

        /**
         * Set once by the constructor and only read through the getter.
         */
        private String activityClassName;

        AdActivityType(String className) {
            this.activityClassName = className;
        }

        public String getActivityClassName() {
            return this.activityClassName;
        }
    }
}
