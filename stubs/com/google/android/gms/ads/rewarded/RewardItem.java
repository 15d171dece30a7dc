// Stand-in for the AdMob ad service: the reward a rewarded ad hands out.
package com.google.android.gms.ads.rewarded;

/**
 * Lacks the real getType and getAmount.
 */
public class RewardItem {
}
