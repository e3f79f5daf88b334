/*
 * Application subclass whose startup adds nothing to the platform default.
 */
package com.cymetra.booster.volume;

import android.app.Application;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
