// Stand-in for Mintegral's SDK object: the configuration map and init.
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * A no-op here; the real call initializes the SDK.
     */
    public void init(Map<String, String> map, Context context) {
    }
}
