/*
 * Menu screen with two image buttons: one opens VolumeActivity and the other EqualizerActivity.
 * Both request no transition animation and leave this screen in the back stack.
 */
package com.cymetra.booster.volume;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class MainMenu extends BaseAdActivity
        implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.mainmenu;
    }

    @Override
    public void onBackPressed() {
        // Finishes and then runs the default Back handling, which also closes the screen.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; any other id does nothing.
        int id = view.getId();
        if (id == R.id.bt_equalizer) {
            openEqualizer();
        } else if (id == R.id.bt_volume) {
            openVolumeBooster();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both buttons share this activity as their listener, so onClick tells them apart by id.
        ImageView imageView = (ImageView) findViewById(R.id.bt_volume);
        ImageView imageView2 = (ImageView) findViewById(R.id.bt_equalizer);
        imageView.setOnClickListener(this);
        imageView2.setOnClickListener(this);
    }

    public void openEqualizer() {
        Intent intent = new Intent(this, EqualizerActivity.class);
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    public void openVolumeBooster() {
        Intent intent = new Intent(this, VolumeActivity.class);
        overridePendingTransition(0, 0);
        startActivity(intent);
    }
}
