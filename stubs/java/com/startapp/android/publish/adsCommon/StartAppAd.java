// Stand-in for the StartApp SDK's ad class (not served on Maven Central): logs the call.
package com.startapp.android.publish.adsCommon;

import android.util.Log;

public class StartAppAd {

    /**
     * Only logs, unlike StartApp, which disables its splash ad.
     */
    public static void disableSplash() {
        Log.i("StartAppAd", "splash disabled");
    }
}
