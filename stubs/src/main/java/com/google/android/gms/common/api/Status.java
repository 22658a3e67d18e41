// Stand-in for Play Services' Status.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public class Status {
    public static final Status SUCCESS = new Status(0);
    private final int code;

    public Status(int code) {
        this.code = code;
    }

    /** Whether the call succeeded. */
    public boolean d() {
        return code <= 0;
    }

    /** The status code. */
    public int e() {
        return code;
    }

    /** No resolution is offered here. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for status " + code);
    }
}
