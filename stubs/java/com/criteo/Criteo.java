// Stand-in for Criteo's SDK entry: set-up calls that keep nothing, the ad types and the ad listener.
package com.criteo;

import android.content.Context;

public class Criteo {
    public enum ADType {
        NATIVE, INTERSTITIAL
    }

    public interface OnCriteoAdListener {
        void onAdRequest(ADType adType);

        void onAdFetched(ADType adType);

        void onAdRequestFailed(ADType adType);

        void onAdRequestFiltered(ADType adType);

        void onAdDisplayNoAd(ADType adType);

        void onAdDisplayed(ADType adType);

        void onAdClicked(ADType adType);

        void onAdClosed(ADType adType);
    }

    public static void initialize(Context context) {
    }

    public static void setNetworkId(int networkId) {
    }

    public static void setUserCountryFromDeviceInfo(Context context) {
    }
}
