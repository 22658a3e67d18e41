package pasca.common.lib.helper;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/** A text field that, when it takes focus, asks its parents to pan it into view above the keyboard. */
public class PanEditText extends EditText {
    public PanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) post(() -> requestRectangleOnScreen(new Rect(0, 0, getWidth(), getHeight())));
    }
}
