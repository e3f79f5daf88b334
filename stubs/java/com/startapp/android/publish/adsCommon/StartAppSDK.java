// Stand-in for the StartApp SDK (not served on Maven Central): logs what it is given.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

    /**
     * Only logs, unlike StartApp, which initializes its SDK here.
     */
    public static void init(Context context, String appId, boolean returnAds) {
        Log.i("StartAppSDK", "init " + appId + " returnAds=" + returnAds);
    }
}
