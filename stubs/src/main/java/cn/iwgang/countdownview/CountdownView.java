// Stand-in for CountdownView: a TextView that counts down to zero, once a second.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {
    private CountDownTimer timer;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** start(): counts down the given milliseconds. */
    public void a(long millis) {
        if (timer != null) timer.cancel();
        show(millis);
        if (millis <= 0) return;
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                show(left);
            }

            @Override
            public void onFinish() {
                show(0);
            }
        }.start();
    }

    private void show(long millis) {
        long s = Math.max(0, millis) / 1000;
        setText(String.format(Locale.US, "%d:%02d:%02d:%02d", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) timer.cancel();
    }
}
