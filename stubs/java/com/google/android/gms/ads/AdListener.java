// Stand-in for AdMob's ad listener (not served on Maven Central): callbacks that do nothing.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
