// Stand-in for AdMob's banner view (not served on Maven Central): shows a plain placeholder
// once an ad is loaded, and logs pause, resume and destroy.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private static final String TAG = "AdView";

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows "AD" at once, whereas the real AdView loads asynchronously.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setText("AD");
        Log.i(TAG, "loaded");
    }

    public void destroy() {
        setText("");
        setBackgroundColor(Color.TRANSPARENT);
        Log.i(TAG, "destroyed");
    }

    public void pause() {
        Log.i(TAG, "paused");
    }

    public void resume() {
        Log.i(TAG, "resumed");
    }
}
