/*
 * Builds the query strings this SDK sends for init, package-list and banner ad requests, each
 * starting with an advertising-id parameter and ending with the UrlCodec-encoded body plus a plain
 * "&e_version=2" suffix. Banner requests go through buildRequestUrl, which applies the ad-grouping
 * preference and fills the AdInfoHolder shared on the AdTracker singleton with device, app,
 * network and location details, then flattens that holder into one long parameter run. Most holder
 * fields are filled only while empty, so the first request decides them for later requests.
 * Orientation and GPS flag are rewritten on every call, and network fields whenever a network is
 * connected.
 */
package com.adsdk.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.adsdk.ads.model.AdInfoHolder;
import com.c.ads.tracking.AdTracker;
import com.c.ads.tracking.PrefStore;
import com.e.a.JsUtils;
import com.e.a.LocationHelper;
import com.e.a.Logger;
import com.e.a.UrlCodec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;

public class AdParamBuilder {
    /**
     * Used for shared preferences, system services, resources and the advertising id, so it must
     * stay valid as long as the builder is used.
     */
    private Context context;

    public AdParamBuilder(final Context context) {
        this.context = context;
    }

    /**
     * Appends the common request parameters to a builder the caller has already started with
     * d_adid and the banner size. The query is then encoded through encodeParams. Each call also
     * writes the grouping preference and fills empty AdInfoHolder fields, so it has side effects
     * beyond its return value. adChoiceFlag must not be null, because equals is called on it.
     */
    private String buildRequestUrl(final StringBuilder stringBuilder, final String age, final String email,
                                   final String userInfo,
                                   final String gender, final String publisher, final String media,
                                   final String section, final String adType,
                                   final String adChoiceFlag,
                                   final int idx) throws UnsupportedEncodingException
    {
        // 광고 그룹핑 정책 (s)
        PrefStore library = new PrefStore();
        // The grouping switch comes from the "pkg_flag" boolean in the private "pkg_flag"
        // preferences file and defaults to false when that key has never been written.
        SharedPreferences pPref = context.getSharedPreferences("pkg_flag", Context.MODE_PRIVATE);
        boolean pkg_flag = pPref.getBoolean("pkg_flag", false); // true :
        // 광고그룹핑:적용 /
        // false : 광고그룹핑:비적용
        if (!pkg_flag) {
            // The key joins the three ids with no separator. For example publisher "p1", media
            // "m1" and section "s1" give "ad_group_nop1m1s1". With grouping off, the stored group
            // number for that slot is overwritten with an empty string.
            String key = "ad_group_no" + publisher + media + section;
            library.put(context, key, "");
        }
        // Debug output only: it brackets the ids, the flag and the stored group value between
        // lines of star characters.
        Logger.log("\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605");
        Logger.log("" + publisher + "");
        Logger.log("" + media + "");
        Logger.log("" + section + "");
        Logger.log("\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605");
        Logger.log("" + pkg_flag + "");
        Logger.log("\u2605 ad_group_no  [" + publisher + " , " + media + " , "
                + section + "" + library.get(context, "ad_group_no"
                + publisher + media + section));
        Logger.log("\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605");
        // ad_grp_no stays empty when grouping is off, so the i_pkg_ag_list parameter then begins
        // directly with the device info.
        String ad_grp_no = "";
        String ad_exist = "0";
        if (pkg_flag) {
            ad_grp_no = library
                    .get(context, "ad_group_no" + publisher + media + section);
        }
        // ad_exist becomes "1" only when grouping is on and a non-empty group number is stored for
        // this publisher, media and section. Otherwise it is "0".
        if (ad_grp_no.length() > 0 && pkg_flag == true) {
            ad_exist = "1";
        } else {
            ad_exist = "0";
        }
        // 광고 그룹핑 정책 (e)
        final AdTracker adTracker = AdTracker.getInstance();

        // 기기/앱 정보 수집 (비어 있는 항목만 채운다)
        if (adTracker.adInfoHolder == null) {
            // The holder lives on the AdTracker singleton, so values filled here are reused by
            // every later request in the process.
            adTracker.adInfoHolder = new AdInfoHolder();
        }
        final AdInfoHolder adInfo = adTracker.adInfoHolder;
        // The app label is looked up, trimmed and URL-encoded as UTF-8, so "My App" becomes
        // "My+App". If the package lookup fails, the label stays empty and the name is stored as
        // an empty string.
        if (JsUtils.isEmpty(adInfo.appName)) {
            String appLabel = "";
            try {
                appLabel = (String) context.getPackageManager()
                        .getApplicationLabel(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES));
            } catch (PackageManager.NameNotFoundException e) {
                // 앱 이름 없이 진행
            }
            String trimmedLabel = appLabel.trim();
            String encodedName = "";
            try {
                encodedName = URLEncoder.encode(trimmedLabel.trim(), "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                // 인코딩 실패시 빈 값
            }
            adInfo.appName = encodedName.trim();
        }
        if (JsUtils.isEmpty(adInfo.appInfo)) {
            // Index 0 and index 1 of getAppInfo fill two different fields; what each index returns
            // is decided inside AdInfoHolder.
            adInfo.appInfo = adInfo.getAppInfo(context, 0);
        }
        if (JsUtils.isEmpty(adInfo.appId)) {
            adInfo.appId = adInfo.getAppInfo(context, 1);
        }
        if (JsUtils.isEmpty(adInfo.appCategory)) {
            adInfo.appCategory = "";
        }
        if (JsUtils.isEmpty(adInfo.adKind)) {
            // adKind is "2" only for adType "4" and "1" otherwise. Because it is set only while
            // empty, the first request fixes it for later ones.
            adInfo.adKind = "4".equals(adType) ? "2" : "1";
        }
        if (JsUtils.isEmpty(adInfo.adType)) {
            adInfo.adType = adType;
        }
        if (JsUtils.isEmpty(adInfo.presetValue)) {
            // Uses the first entry of the holder's presetValues array as the default.
            adInfo.presetValue = adInfo.presetValues[0];
        }
        if (JsUtils.isEmpty(adInfo.adCategory)) {
            adInfo.adCategory = "";
        }
        if (JsUtils.isEmpty(adInfo.adKeyword)) {
            adInfo.adKeyword = "";
        }
        if (JsUtils.isEmpty(adInfo.adTarget)) {
            adInfo.adTarget = "";
        }
        // The default display size fills both the video and the screen dimensions. Screen width
        // and height are therefore set only when either video dimension is still empty.
        if (JsUtils.isEmpty(adInfo.videoWidth) || JsUtils.isEmpty(adInfo.videoHeight)) {
            Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            if (defaultDisplay != null) {
                int width = defaultDisplay.getWidth();
                int height = defaultDisplay.getHeight();
                adInfo.videoWidth = Integer.toString(width);
                adInfo.videoHeight = Integer.toString(height);
                adInfo.screenWidth = Integer.toString(width);
                adInfo.screenHeight = Integer.toString(height);
                Logger.log("i_video_w : " + adInfo.videoWidth);
                Logger.log("i_video_h : " + adInfo.videoHeight);
            }
        }
        if (JsUtils.isEmpty(adInfo.videoDuration)) {
            adInfo.videoDuration = "";
        }
        if (JsUtils.isEmpty(adInfo.videoQuality)) {
            adInfo.videoQuality = "";
        }
        if (JsUtils.isEmpty(adInfo.videoFormat)) {
            adInfo.videoFormat = "";
        }
        String gpsFlag;
        // Latitude, longitude and accuracy are copied from LocationHelper only when the tracker's
        // location setting is "1". Fields that already hold a value are not replaced.
        if ("1".equals(AdTracker.getInstance().getLocationSetting(context))) {
            if (JsUtils.isEmpty(adInfo.gpsAccuracy)) {
                adInfo.gpsAccuracy = LocationHelper.accuracy;
            }
            if (JsUtils.isEmpty(adInfo.gpsLatitude)) {
                adInfo.gpsLatitude = LocationHelper.latitude;
            }
            if (JsUtils.isEmpty(adInfo.gpsLongitude)) {
                adInfo.gpsLongitude = LocationHelper.longitude;
            }
            gpsFlag = "";
        } else {
            gpsFlag = "";
        }
        // Written on every call; both branches above produce an empty string.
        adInfo.gpsFlag = gpsFlag;
        if (JsUtils.isEmpty(adInfo.screenType)) {
            adInfo.screenType = "1";
        }
        if (JsUtils.isEmpty(adInfo.maker)) {
            // Spaces are stripped from manufacturer and model, so "Galaxy S" becomes "GalaxyS".
            adInfo.maker = Build.MANUFACTURER.replaceAll(" ", "");
        }
        if (JsUtils.isEmpty(adInfo.model)) {
            adInfo.model = Build.MODEL.replaceAll(" ", "");
        }
        // 네트워크 종류 (1: wifi, 0: mobile)
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is checked first and sets index "2" with its type name. If the mobile network is
        // also connected or connecting, the block below overwrites both fields, so mobile wins
        // when both are up.
        if (connectivityManager != null) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
            if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                adInfo.networkIndex = "2";
                adInfo.networkName = wifiInfo.getTypeName();
            }
            try {
                // This sits in a try block because getNetworkInfo for the mobile type may return
                // null on devices without mobile data; any exception leaves the Wi-Fi values or
                // the earlier values in place.
                NetworkInfo.State mobileState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
                    String mobileIndex;
                    try {
                        int networkType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
                        // IDEN maps to "4", LTE to "6" and HSPAP to "5". Every other type, and any
                        // failure reading the telephony service, gives "0".
                        if (networkType == TelephonyManager.NETWORK_TYPE_IDEN) {
                            mobileIndex = "4";
                        } else if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                            mobileIndex = "6";
                        } else if (networkType == TelephonyManager.NETWORK_TYPE_HSPAP) {
                            mobileIndex = "5";
                        } else {
                            mobileIndex = "0";
                        }
                    } catch (Exception e) {
                        mobileIndex = "0";
                    }
                    adInfo.networkIndex = mobileIndex;
                    // The network name is the subtype name of the mobile connection, not the
                    // general type name used for Wi-Fi.
                    adInfo.networkName = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getSubtypeName();
                }
            } catch (Exception e) {
                // 모바일 네트워크 정보 없이 진행
            }
        }
        if (JsUtils.isEmpty(adInfo.carrier)) {
            String carrierName;
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    String networkOperatorName = telephonyManager.getNetworkOperatorName();
                    if (networkOperatorName != null && networkOperatorName.length() > 0) {
                        // The operator name has its spaces removed and is upper-cased in the
                        // default locale. A null or blank name, a missing service or any exception
                        // stores an empty carrier.
                        carrierName = networkOperatorName.replaceAll(" ", "").toUpperCase(Locale.getDefault());
                    } else {
                        carrierName = "";
                    }
                } else {
                    carrierName = "";
                }
            } catch (Exception e) {
                carrierName = "";
            }
            adInfo.carrier = carrierName;
        }
        if (JsUtils.isEmpty(adInfo.language)) {
            adInfo.language = context.getResources().getConfiguration().locale.getLanguage();
        }
        if (JsUtils.isEmpty(adInfo.osVersion)) {
            adInfo.osVersion = Build.VERSION.RELEASE;
        }
        if (JsUtils.isEmpty(adInfo.deviceInfoPrimary)) {
            // Index 0 and index 1 of getDeviceInfo are stored as two separate device fields.
            adInfo.deviceInfoPrimary = adInfo.getDeviceInfo(context, 0);
        }
        if (JsUtils.isEmpty(adInfo.deviceInfoSecondary)) {
            adInfo.deviceInfoSecondary = adInfo.getDeviceInfo(context, 1);
        }
        // A density of 0 counts as unset and is replaced by the display's densityDpi.
        if (adInfo.density == 0) {
            adInfo.density = context.getResources().getDisplayMetrics().densityDpi;
        }
        // 가로 방향(1, 3)이면 "2", 아니면 "1"
        String orientation;
        // The rotation is read fresh on each request: ROTATION_90 and ROTATION_270 give "2", and
        // every other rotation gives "1".
        switch (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation()) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                orientation = "2";
                break;
            default:
                orientation = "1";
                break;
        }
        adInfo.orientation = orientation;
        final StringBuffer deviceBuffer = new StringBuffer();
        deviceBuffer.append("&d_app_name=");
        deviceBuffer.append(adInfo.appName);
        deviceBuffer.append("&d_app_id=");
        deviceBuffer.append(adInfo.appId);
        deviceBuffer.append("");
        deviceBuffer.append(adInfo.appInfo);
        // Video width and height are sent only for adType "4". The banner builders pass an empty
        // adType, so banner requests never include them.
        if ("4".equals(adType)) {
            deviceBuffer.append("&i_video_w=");
            deviceBuffer.append(adInfo.videoWidth);
            deviceBuffer.append("&i_video_h=");
            deviceBuffer.append(adInfo.videoHeight);
        }
        // The remaining holder fields are flattened into one string in a fixed order and trimmed.
        // The SDK value "105" and "and_sdk" are constants, and u_gps_flag comes last.
        final String deviceInfo = deviceBuffer.append("&d_screen=").append(adInfo.screenType).append("&d_maker=")
                .append(adInfo.maker).append("&d_model=")
                .append(adInfo.model).append("&d_network_index=").append(adInfo.networkIndex).append("&d_network=")
                .append(adInfo.networkName)
                .append("&d_carrier=").append(adInfo.carrier).append("").append(adInfo.osName).append("")
                .append(adInfo.osVersion)
                .append("").append(adInfo.screenWidth).append("").append(adInfo.screenHeight).append("&d_densty=")
                .append(adInfo.density)
                .append("&d_orientation=").append(adInfo.orientation).append("&d_language=").append(adInfo.language)
                .append("")
                .append(adInfo.deviceInfoPrimary).append("").append(adInfo.deviceInfoSecondary).append("&d_sdk_v=")
                .append("105")
                .append("&d_used_type=and_sdk").append("&u_gps_flag=").append(adInfo.gpsFlag).toString().trim();

        // [s]request url 생성
        stringBuilder.append("&d_os_index=3");
        // Age, email, gender and the userInfo text are appended as given, without escaping at this
        // point; the whole string is encoded later by encodeParams.
        stringBuilder.append("&u_age=" + age);
        stringBuilder.append("&m2_ml_email=" + email);
        stringBuilder.append("" + userInfo);
        stringBuilder.append("&u_gender=" + gender);
        stringBuilder.append("" + LocationHelper.latitude);
        stringBuilder.append("" + LocationHelper.longitude);
        // A new random UUID goes into each request, so two calls with the same arguments never
        // yield the same URL.
        stringBuilder.append("&i_request_id="
                + UUID.randomUUID().toString());
        // 광고 그룹핑 정책
        stringBuilder.append("&i_pkg_ag_flag=" + ad_exist);
        // The device info from the holder follows the group number directly inside this parameter.
        stringBuilder.append("&i_pkg_ag_list=" + ad_grp_no + deviceInfo);
        if (!adChoiceFlag.equals("")) {
            stringBuilder.append("&i_rich_flag=" + adChoiceFlag);
        }
        // getMessage(idx) supplies a preformatted parameter segment from the tracker; banner
        // requests always pass idx 0.
        stringBuilder.append("&" + AdTracker.getInstance().getMessage(idx));
        stringBuilder.append("&a_publisher=" + publisher);
        stringBuilder.append("&a_media=" + media);
        stringBuilder.append("&a_section=" + section);
        // Only the assembled body is encoded; "&e_version=2" is appended afterwards, so it stays
        // readable in the final string.
        return encodeParams(stringBuilder.toString()) + "&e_version=2";
    }

    /**
     * Returns "d_adid=" followed by the id that AdTracker loads for this context. Every builder
     * starts its query with this parameter.
     */
    private String buildAdIdParam() {
        return "d_adid=" + AdTracker.getInstance().loadAdId(context);
    }

    /**
     * The init query carries only the advertising id, the OS index and message 0. It neither
     * touches AdInfoHolder nor reads the grouping preference.
     */
    public String buildInitUrl() throws UnsupportedEncodingException {
        Logger.log("getParamInitInfo");
        final StringBuilder parameterBuilder = new StringBuilder();
        parameterBuilder.append(buildAdIdParam());
        parameterBuilder.append("&d_os_index=3");
        parameterBuilder.append("&" + AdTracker.getInstance().getMessage(0));

        return encodeParams(parameterBuilder.toString()) + "&e_version=2";
    }

    /**
     * The raw query, the UrlCodec-encoded form and a decoded round trip are each logged, so the
     * encoding can be compared in debug output. Only the encoded form is returned.
     */
    public String encodeParams(String params)
            throws UnsupportedEncodingException {
        Logger.log("" + params + "\n\n");
        params = UrlCodec.encode(params);
        Logger.log("" + params + "\n\n");
        Logger.log("" + UrlCodec.decode(params) + "\n\n");
        return params;
    }

    /**
     * Same as the init query, with the publisher and media ids added before encoding.
     */
    public String buildPkgListUrl(final String publisher, final String media)
            throws UnsupportedEncodingException {
        Logger.log("getParamPkgList");

        final StringBuilder parameterBuilder = new StringBuilder();
        parameterBuilder.append(buildAdIdParam());
        parameterBuilder.append("&d_os_index=3");
        parameterBuilder.append("&" + AdTracker.getInstance().getMessage(0));
        parameterBuilder.append("&a_publisher=" + publisher);
        parameterBuilder.append("&a_media=" + media);

        return encodeParams(parameterBuilder.toString()) + "&e_version=2";
    }

    // 배너광고 호출시 필요한 파라미터값(배너 광고 호출시 사이즈를 지정한다.)
    public String buildBannerUrl(final String age, final String email,
                                 final String userInfo, final String gender, final String publisher, final String media,
                                 final String section, final String adChoiceFlag, final String adType,
                                 final String width, final String height)
            throws UnsupportedEncodingException {
        // Seeds the builder with d_adid plus banner width and height, then hands off to
        // buildRequestUrl. The adType slot of buildRequestUrl receives an empty string, and idx is
        // 0.
        return buildRequestUrl((new StringBuilder(buildAdIdParam()))
                        .append("&i_banner_w=" + width)
                        .append("&i_banner_h=" + height), age, email, userInfo,
                gender, publisher, media, section, "", adChoiceFlag, 0);
    }

    public String buildBannerRequestUrl(final String age, final String email,
                                        final String userInfo,
                                        final String gender, final String publisher,
                                        final String media, final String section,
                                        final String adChoiceFlag,
                                        final String adType, final String width, final String height)
            throws UnsupportedEncodingException {
        // Builds its request the same way as buildBannerUrl, with the same parameter order, an
        // empty adType for buildRequestUrl and message index 0.
        return buildRequestUrl((new StringBuilder(buildAdIdParam()))
                        .append("&i_banner_w=" + width)
                        .append("&i_banner_h=" + height), age, email, userInfo, gender,
                publisher, media, section, "", adChoiceFlag, 0);
    }

}
