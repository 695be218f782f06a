// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a rewarded video ad. There is no ad
// service here, so a load answers "no fill" on the main looper, unless a test has called setTestFill: then
// that one load succeeds, and show() opens the ad, earns the test's reward and closes it.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {
    private static RewardItem testFill;
    private RewardItem reward;

    public RewardedAd(Context context, String adUnitId) {
    }

    /** Makes the next load deliver an ad that earns this reward (tests only). */
    public static void setTestFill(RewardItem rewardItem) {
        testFill = rewardItem;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        final RewardItem fill = testFill;
        testFill = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill == null) {
                callback.onRewardedAdFailedToLoad(new LoadAdError("No fill."));
            } else {
                reward = fill;
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return reward != null;
    }

    /**
     * Where the SDK opens a full-screen ad and reports opening, reward and closing later as the
     * user watches, this stub calls all three at once, in that order, before show returns.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        RewardItem earned = reward;
        reward = null;
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(earned);
        callback.onRewardedAdClosed();
    }
}
