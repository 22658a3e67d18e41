// Stand-in for the YouTube player's YouTubePlayer.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    /** Cues a video. */
    void a(String videoId);

    /** Sets full screen. */
    void a(boolean fullscreen);
}
