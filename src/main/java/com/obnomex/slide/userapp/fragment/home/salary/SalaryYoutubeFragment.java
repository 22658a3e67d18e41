/*
 * Plays a single YouTube video in a YouTubeBaseActivity, with a close label that goes back.
 * onCreate initializes the player view with this class as listener, and picks videoId from the
 * boolean "seven" intent extra. onInitializationSuccess hands videoId to the player unless the
 * player was restored. A user-recoverable failure shows the library's error dialog with request
 * code 1, and onActivityResult initializes again when that code returns.
 */
package com.obnomex.slide.userapp.fragment.home.salary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.obnomex.slide.userapp.AppResources;

public class SalaryYoutubeFragment extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Static, so shared by every instance, but each onCreate reassigns it from the "seven" extra,
     * so a previous launch does not decide the video.
     */
    private static String videoId = "R40sNDQCgHw";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.Layout.slide_youtube);
        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(AppResources.Id.youtube_view);
        TextView tvClose = (TextView) findViewById(AppResources.Id.tvClose);
        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to back handling, which finishes the activity unless onBackPressed is
                // overridden.
                onBackPressed();
            }
        });

        boolean isEligibility = getIntent().getBooleanExtra("seven", false);
        if (isEligibility) {
            videoId = "9gL73RcD5_Y";
        } else {
            videoId = "R40sNDQCgHw";
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // The code 1 passed to the error dialog must match the check in onActivityResult for the
        // retry to happen.
        int REQUEST_VIDEO = 1;
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, REQUEST_VIDEO).show();
        } else {
            Toast.makeText(this, "error",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
            YouTubePlayer player, boolean wasRestored) {
        // When wasRestored is true the player is left with its restored state, and videoId is not
        // passed to it.
        if (!wasRestored) {
            player.a(videoId);
            player.a(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            getPlayerView().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    /**
     * Returns the player view as a Provider, which YouTubePlayerView implements; it is used only
     * to initialize again after the error dialog.
     */
    private YouTubePlayer.Provider getPlayerView() {
        return (YouTubePlayerView) findViewById(AppResources.Id.youtube_view);
    }
}
