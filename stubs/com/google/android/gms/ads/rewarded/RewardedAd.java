// Stand-in for the mobile ads service's rewarded ad. It loads for any non-empty unit id; shown,
// it runs the full-screen callbacks, one paid event and the reward, then is dismissed, all later
// on the main thread.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Each show reports a fixed paid value, 15000 micros of USD (0.015 dollars), and a fixed reward, 1
 * of type "reward", unlike the mobile ads service, where these vary by ad and ad unit.
 */
public class RewardedAd {
    private OnPaidEventListener paidEventListener;
    private FullScreenContentCallback fullScreenContentCallback;

    private RewardedAd() {
    }

    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        later(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError("no ad unit id"));
            } else {
                callback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback callback = fullScreenContentCallback != null
                ? fullScreenContentCallback : new FullScreenContentCallback() { };
        later(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            if (paidEventListener != null) {
                paidEventListener.onPaidEvent(new AdValue(15000, "USD"));
            }
            rewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
            callback.onAdDismissedFullScreenContent();
        });
    }
}
