// Stand-in for Cauly's shared native ad helper: holds nothing, so destroy has nothing to free.
package com.fsn.cauly;

public class CaulyNativeAdHelper {
    private static final CaulyNativeAdHelper instance = new CaulyNativeAdHelper();

    public static CaulyNativeAdHelper getInstance() {
        return instance;
    }

    public void destroy() {
    }
}
