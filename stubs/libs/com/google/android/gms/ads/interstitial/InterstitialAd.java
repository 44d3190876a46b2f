/* Stand-in for the Google Mobile Ads SDK (not served here; there is no ad service). */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/** No interstitial is ever loaded: every load ends in onAdFailedToLoad. */
public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // The callback runs on the caller's thread before load returns, whereas the SDK reports
        // load results later, asynchronously.
        callback.onAdFailedToLoad(new LoadAdError("No ad service in this build: " + adUnitId + " not loaded"));
    }

    public abstract void show(Activity activity);

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
}
