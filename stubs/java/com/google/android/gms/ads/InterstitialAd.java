// Stand-in for AdMob's interstitial (not served on Maven Central): a load reports "loaded" to the
// listener later on the main thread, and showing logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Never fails, unlike AdMob, which fetches an ad.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        Log.i(TAG, "shown " + adUnitId);
    }
}
