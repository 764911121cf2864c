package com.android.generated.outline;

import android.util.Log;

import com.prilatec.sdk.AdRequest2;

/**
 * Builds and logs the SDK's error messages.
 */
public class OutlineSupport {
    public static StringBuilder startMessage(String prefix) {
        return new StringBuilder(prefix);
    }

    public static void logException(Exception e, StringBuilder sb, String adType) {
        sb.append(e);
        AdRequest2.logNetworkName(adType, sb.toString());
    }

    public static void logError(Exception e, StringBuilder sb, String tag) {
        sb.append(e.getMessage());
        Log.e(tag, sb.toString());
    }

    public static void logAdFailure(String text, Object code, String adType) {
        AdRequest2.logNetworkName(adType, text + code);
    }
}
