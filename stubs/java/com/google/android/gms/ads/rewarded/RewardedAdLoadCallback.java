// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): what a rewarded ad load reports.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(LoadAdError adError) {
    }
}
