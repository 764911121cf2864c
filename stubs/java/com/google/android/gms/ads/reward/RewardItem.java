// Stand-in for Google Mobile Ads' reward grant, handed to onRewarded.
package com.google.android.gms.ads.reward;

/**
 * Lacks the real getType and getAmount.
 */
public interface RewardItem {
}
