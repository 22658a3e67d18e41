// Stand-in for the Android support library's Snackbar: a message bar added at the bottom of the view's nearest FrameLayout.
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {

    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final int duration;
    private Button action;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new LinearLayout(parent.getContext());
        view.setBackgroundColor(Color.DKGRAY);
        TextView message = new TextView(parent.getContext());
        message.setTextColor(Color.WHITE);
        message.setText(text);
        view.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        View v = view;
        while (!(v instanceof FrameLayout) && v.getParent() instanceof View) v = (View) v.getParent();
        return new Snackbar((ViewGroup) v, text, duration);
    }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        action = new Button(view.getContext());
        action.setText(text);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        view.addView(action);
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        if (action != null) action.setTextColor(color);
        return this;
    }

    public View getView() {
        return view;
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Any duration but LENGTH_LONG closes after 1500 ms here, unlike the library's custom and
        // indefinite durations.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, duration == LENGTH_LONG ? 2750 : 1500);
    }

    public void dismiss() {
        parent.removeView(view);
    }
}
