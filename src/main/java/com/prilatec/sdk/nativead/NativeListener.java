/*
 * Two callbacks that report whether a native ad succeeded or failed.
 */
package com.prilatec.sdk.nativead;

public interface NativeListener {
    void onSuccessAd();

    void onFailedAd();
}
