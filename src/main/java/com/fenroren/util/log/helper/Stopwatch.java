/*
 * Counts elapsed time on a Handler and reports each tick to a listener as milliseconds plus an
 * HH:MM:SS string. start posts the ticker after one interval, and each run adds interval to
 * elapsed, reposts itself and calls the listener; stop removes the pending post.
 */
package com.fenroren.util.log.helper;

import android.os.Handler;

public class Stopwatch {

    /**
     * Static, so it is shared by every instance, and stopping any one sets it false for all.
     */
    public static boolean running = false;
    /**
     * Posts to the looper of the thread that creates the Stopwatch.
     */
    private Handler handler = new Handler();
    private int elapsed;
    private long interval;
    private OnTickListener listener;

    public Stopwatch() {
        this.elapsed = 0;
        this.interval = (long)1000;
    }

    public Stopwatch(long interval) {
        this.interval = interval;
    }

    public void start() {
        // Removing first stops a repeated start from scheduling two tickers. elapsed is not reset,
        // so stop then start resumes the count.
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, interval);
        running = true;

    }

    public void stop() {
        handler.removeCallbacks(ticker);
        running = false;
    }

    /**
     * For 3725 seconds: mins 62, hrs 1, then mins 2 and seconds 5, giving "01:02:05".
     */
    private String formatTime(int seconds) {
        int mins = seconds / 60;
        int hrs = mins / 60;
        mins = mins % 60;
        if (seconds >= 60) {
        	seconds = seconds % 60;
        }

        String hrsText;
        String minsText;
        String secText;

        if (hrs < 0) {
        	hrsText = "00";
        } else if (hrs < 10) {
        	hrsText = "0" + hrs;
        } else {
        	hrsText = String.valueOf(hrs);
        }

        if (mins < 0) {
        	minsText = "00";
        } else if (mins < 10) {
        	minsText = "0" + mins;
        } else {
        	minsText = String.valueOf(mins);
        }

        if (seconds < 10) {
        	secText = "0" + seconds;
        } else {
        	secText = String.valueOf(seconds);
        }

        return hrsText + ":" + minsText + ":" + secText;
    }

    private Runnable ticker = new Runnable() {

        @Override
        public void run() {
            elapsed += interval;
            handler.postDelayed(this, interval);
            // The listener must be set before the first tick, or this line throws.
            listener.onTick(elapsed, formatTime(elapsed / 1000));

        }
    };

    public void setListener(OnTickListener listener) {
        this.listener = listener;

    }

    public interface OnTickListener {

        public void onTick(long elapsedTime, String formattedTime);
    }
}
