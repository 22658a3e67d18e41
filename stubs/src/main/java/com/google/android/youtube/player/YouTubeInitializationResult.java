// Stand-in for the YouTube player's YouTubeInitializationResult: this device has no YouTube service.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return true;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("YouTube is not installed on this device.")
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
