/*
 * Shrinks a label's text size one pixel at a time until the text fits the width inside its
 * padding, stopping at a third of the size it started with; it fits again after each layout and
 * each text change.
 */
package pasca.common.lib.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A one-line label whose text size shrinks (down to a third of its own) until the text fits its width. */
public class AutoResizeTextView extends TextView {
    private float maxSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The starting point of every fit. It is still zero while the superclass constructor sets
        // the first text, so onTextChanged skips fitting then.
        maxSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (maxSize > 0) fit();
    }

    private void fit() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0) return;
        float size = maxSize;
        getPaint().setTextSize(size);
        String text = getText().toString();
        while (size > maxSize / 3 && getPaint().measureText(text) > width) getPaint().setTextSize(--size);
        // Set only when the size changed, because setTextSize causes another layout.
        if (size != getTextSize()) setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
