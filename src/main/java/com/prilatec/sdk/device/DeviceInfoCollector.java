package com.prilatec.sdk.device;

import android.content.Context;
import android.os.Build;

import com.prilatec.sdk.AdRequest2;

import java.util.Locale;

/**
 * Logs the device facts a waterfall runs on: model, OS version and language.
 */
public class DeviceInfoCollector {
    private final Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context;
    }

    /**
     * Language is the default locale's language code only, without the country.
     */
    public void collectDeviceInfo() {
        AdRequest2.logNetworkName("", "device : " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + ", " + Locale.getDefault().getLanguage() + ", " + context.getPackageName());
    }
}
