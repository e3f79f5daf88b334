/*
 * Listener for BaseAdActivity's interstitial: as soon as an ad finishes loading, it is shown
 * through the activity's interstitialAd field; load failures and closing add nothing.
 */
package com.cymetra.booster.volume;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
    final BaseAdActivity baseActivity;

    InterstitialAdListener(BaseAdActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        baseActivity.interstitialAd.show();
    }
}
