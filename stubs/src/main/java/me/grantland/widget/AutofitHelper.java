// Stand-in for the autofit library's AutofitHelper: shrinks a TextView's text size until its text fits one line.
package me.grantland.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class AutofitHelper {
    /**
     * This minimum is in pixels here, while the autofit library's default minimum is 8 sp.
     */
    private static final float MIN_SIZE = 8f;
    private final TextView view;
    private final float maxSize;

    private AutofitHelper(TextView view) {
        this.view = view;
        this.maxSize = view.getTextSize();
    }

    public static AutofitHelper create(TextView view) {
        final AutofitHelper helper = new AutofitHelper(view);
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                helper.refit();
            }
        });
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (r - l != or - ol) helper.refit();
            }
        });
        return helper;
    }

    void refit() {
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        if (width <= 0) return;
        android.text.TextPaint paint = new android.text.TextPaint(view.getPaint());
        float size = maxSize;
        String text = view.getText().toString();
        paint.setTextSize(size);
        // This steps down one pixel at a time and measures a single line, while the library
        // searches sizes against the view's max lines.
        while (size > MIN_SIZE && paint.measureText(text) > width) {
            size -= 1f;
            paint.setTextSize(size);
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
