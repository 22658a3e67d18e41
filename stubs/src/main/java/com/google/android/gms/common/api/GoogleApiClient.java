// Stand-in for Play Services' GoogleApiClient: connects at once (the services are the local stand-ins) and tells its callbacks on the main thread.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
    }

    public Context getContext() {
        return context;
    }

    /** Connects. */
    public void b() {
        if (connected) return;
        connected = true;
        // Connecting always succeeds, posting onConnected with a null hint, where Play Services
        // can report failure to its failed listeners.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks c : callbacks) c.onConnected(null);
            }
        });
    }

    /** Disconnects. */
    public void c() {
        connected = false;
    }

    /** Whether connected. */
    public boolean d() {
        return connected;
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private Activity autoManage;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            // The API is ignored, as is the failed listener below, so nothing can fail to connect.
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /** The client connects when built, as it would with the activity started. */
        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) {
            // The activity is never watched, so stopping it leaves the client connected, unlike
            // Play Services, which disconnects on stop.
            autoManage = activity;
            return this;
        }

        /** Builds the client. */
        public GoogleApiClient b() {
            GoogleApiClient client = new GoogleApiClient(this);
            if (autoManage != null) client.b();
            return client;
        }
    }
}
