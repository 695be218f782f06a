// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the reward a watched video earns.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
