/*
 * Yes-button handler for the rate dialog: it stores showAlert as false through the editor it was
 * given, which stops showRateDialog from asking again, then opens the app's store page with a
 * market: URI built from the package name.
 */
package com.cymetra.booster.volume;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

class RateClickListener implements DialogInterface.OnClickListener {
    final VolumeActivity activity;
    final SharedPreferences.Editor editor;

    RateClickListener(VolumeActivity activity, SharedPreferences.Editor editor){
        this.activity = activity;
        this.editor = editor;
    }

    public void onClick(DialogInterface dialog, int which){
        editor.putBoolean("showAlert", false);
        editor.apply();

        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // With no app for market: links the choice stays stored and the dialog just closes.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
