// Stand-in for Google Mobile Ads: the reward for watching an ad.
package com.google.android.gms.ads.reward;

/**
 * Empty here; the real reward has a type and an amount.
 */
public class RewardItem {
}
