/*
 * Initialises the StartApp ad SDK with its splash turned off and gives Back no effect, so this
 * screen is left only through its button.
 */
package com.cymetra.booster.volume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

/**
 * Entry screen. The start button opens MainMenu.
 */
public class MainActivity extends BaseAdActivity
        implements View.OnClickListener {
    private ImageView startButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view are ignored.
        if (view.getId() != R.id.bt_start) {
            return;
        }
        openMainMenu();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When the launch only brought an existing task to the front, this new instance finishes
        // at once instead of stacking a second entry screen.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        StartAppSDK.init(this, getResources().getString(R.string.startapp_id), true);
        StartAppAd.disableSplash();
        // Skipped when the instance finishes early, so startButton stays null in that case.
        this.startButton = (ImageView) findViewById(R.id.bt_start);
        this.startButton.setOnClickListener(this);
    }

    public void openMainMenu() {
        Intent intent = new Intent(this, MainMenu.class);
        overridePendingTransition(0, 0);
        startActivity(intent);
    }
}
