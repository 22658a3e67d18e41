package pasca.common.lib.helper;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/** The app's text field with a clear button (see CustomClearableEditText) and its listener types. */
public class ClearableEditText extends CustomClearableEditText {

    public interface ClearListener {
        void onClear();
    }

    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    public interface AfterTextListener {
        void afterTextChanged(String text);
    }

    public interface ViewTextChangeListener {
        void onTextChanged(View view, String text);
    }

    private boolean clearDisabled;
    private ViewTextChangeListener viewTextListener;

    public ClearableEditText(Context context) {
        super(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Like setOnTextListener, but the listener is also told which field changed. */
    public void setOnTextListener2(ViewTextChangeListener listener) {
        this.viewTextListener = listener;
    }

    /** Shows the clear button when there is text, else hides it. */
    public void updateClearButton() {
        if (length() > 0) showClearButton();
        else hideClearButton();
    }

    /** The clear button is not shown again. */
    public void disableClear() {
        clearDisabled = true;
        hideClearButton();
    }

    @Override
    public void showClearButton() {
        if (!clearDisabled) super.showClearButton();
    }

    @Override
    public void onTextUpdated(String newText) {
        super.onTextUpdated(newText);
        if (viewTextListener != null && !ignoreTextChange) viewTextListener.onTextChanged(this, newText);
    }

    /** Whether the text length is one of the mandatory lengths. */
    public boolean hasMandatoryLength() {
        for (String n : mandatoryLengths) {
            try {
                if (length() == Integer.parseInt(n.trim())) return true;
            } catch (NumberFormatException ignored) {
            }
        }
        return false;
    }

    public void clearMandatoryLength() {
        mandatoryLength = false;
        mandatoryLengths = new ArrayList<>();
        setFilters(new InputFilter[0]);
        updateClearButton();
    }

    public boolean isClearButtonTouched(View v, MotionEvent event) {
        return getCompoundDrawables()[2] != null && event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth();
    }
}
