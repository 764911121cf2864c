/*
 * Plain mutable holder of request facts as strings, most of them starting empty, plus two lookups
 * that read facts from the platform. getAppInfo and getDeviceInfo pick their value by a selector
 * number and read from the Context or Build on every call; neither stores anything in the fields.
 */
package com.adsdk.ads.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * App, device and ad facts sent with each request; AdParamBuilder fills the empty ones.
 */
public class AdInfoHolder {
    // The message table; its texts are not part of this code.
    public String[] presetValues = {""};
    public String presetValue = "";

    public String appName = "";
    public String appInfo = "";
    public String appId = "";
    public String appCategory = "";
    public String adKind = "";
    public String adType = "";
    public String adCategory = "";
    public String adKeyword = "";
    public String adTarget = "";
    public String videoWidth = "";
    public String videoHeight = "";
    public String videoDuration = "";
    public String videoQuality = "";
    public String videoFormat = "";
    public String screenWidth = "";
    public String screenHeight = "";
    public String screenType = "";
    public String gpsAccuracy = "";
    public String gpsLatitude = "";
    public String gpsLongitude = "";
    public String gpsFlag = "";
    public String maker = "";
    public String model = "";
    public String networkIndex = "";
    public String networkName = "";
    public String carrier = "";
    public String language = "";
    /**
     * osName is the only string field with a preset value.
     */
    public String osName = "Android";
    public String osVersion = "";
    public String deviceInfoPrimary = "";
    public String deviceInfoSecondary = "";
    public String orientation = "";
    public int density = 0;

    /**
     * Indexes the table directly: with the one-element table only 0 is valid, and any other value
     * throws ArrayIndexOutOfBoundsException.
     */
    public String getMessage(int what) {
        return presetValues[what];
    }

    // 0: version name, 1: package name
    public String getAppInfo(Context context, int what) {
        // Only 1 selects the package name; every other selector, not just 0, falls through to the
        // version name.
        if (what == 1) {
            return context.getPackageName();
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found yields "" rather than an exception.
            return "";
        }
    }

    // 0: the Android id, 1: the build fingerprint
    public String getDeviceInfo(Context context, int what) {
        // Likewise, any selector other than 1 returns the Android id.
        if (what == 1) {
            return Build.FINGERPRINT;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
