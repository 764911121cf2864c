// Stand-in for Audience Network's SDK start-up: nothing to start here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing here; the real call starts the Audience Network SDK.
     */
    public static void initialize(Context context) {
    }
}
