/*
 * Dialog button handler that only cancels the dialog; as the rate prompt's No button, it leaves
 * showAlert untouched.
 */
package com.cymetra.booster.volume;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final VolumeActivity activity;

    CancelClickListener(VolumeActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which){
        dialog.cancel();
    }
}
