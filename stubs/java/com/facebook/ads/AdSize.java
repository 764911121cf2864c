// Stand-in for Audience Network's banner sizes.
package com.facebook.ads;

public enum AdSize {
    /**
     * Only one size here; the real enum has more, such as BANNER_HEIGHT_90.
     */
    BANNER_HEIGHT_50
}
