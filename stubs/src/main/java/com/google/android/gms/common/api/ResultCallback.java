// Stand-in for Play Services' ResultCallback.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
