/*
 * Runs a self-reposting tick on the main thread. Each run calls the listener if one is set, then
 * posts itself again after the delay. The chain continues until stop removes the pending tick. The
 * first call comes one delay after start.
 */
package pasca.common.lib.helper;

import android.os.Handler;
import android.os.Looper;

/** Calls its listener on the main thread every delay milliseconds between start() and stop(). */
public class Repeater {
    public interface OnRepeatListener {
        void onRepeat(long delay, String tag);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long delay;
    private final String tag;
    private OnRepeatListener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onRepeat(delay, tag);
            handler.postDelayed(this, delay);
        }
    };

    public Repeater() {
        this(2000, null);
    }

    public Repeater(long delay, String tag) {
        this.delay = delay;
        this.tag = tag;
    }

    public void setOnRepeatListener(OnRepeatListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Removing any pending tick first stops a repeated start from running two chains at once.
        stop();
        handler.postDelayed(tick, delay);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
