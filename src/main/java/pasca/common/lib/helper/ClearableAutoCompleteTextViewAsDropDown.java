package pasca.common.lib.helper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;

import pasca.common.lib.R;

/**
 * A text field that picks from a drop-down list: it shows a drop-down arrow while empty and a clear
 * button once it holds text; touching the clear button empties it.
 */
public class ClearableAutoCompleteTextViewAsDropDown extends AutoCompleteTextView {
    private Drawable spinnerIcon;
    private Drawable clearIcon;
    private boolean clearDisabled;
    private boolean enoughToFilter;

    public ClearableAutoCompleteTextViewAsDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        spinnerIcon = getContext().getDrawable(R.drawable.slide_dropdown_arrow);
        clearIcon = getContext().getDrawable(R.drawable.abc_ic_clear_material);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateIcon();
    }

    private void updateIcon() {
        boolean clear = !clearDisabled && length() > 0;
        setCompoundDrawablesWithIntrinsicBounds(null, null, clear ? clearIcon : spinnerIcon, null);
    }

    private boolean onIcon(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        return right != null && event.getX() > getWidth() - getPaddingRight() - right.getIntrinsicWidth();
    }

    /** For the caller's touch listener: a tap on the clear button empties the field. */
    public void handleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !clearDisabled && length() > 0 && onIcon(event)) setText("");
    }

    public void setImgSpinner(int drawableRes) {
        spinnerIcon = getContext().getDrawable(drawableRes);
        updateIcon();
    }

    /** Tints both icons. */
    public void setColor(int color) {
        if (spinnerIcon != null) spinnerIcon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        if (clearIcon != null) clearIcon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        updateIcon();
    }

    /** The clear button is not shown again; the drop-down arrow stays. */
    public void disableClear() {
        clearDisabled = true;
        updateIcon();
    }

    /** When on, the list drops down whatever the field holds. */
    public void setEnoughToFilter(boolean enoughToFilter) {
        this.enoughToFilter = enoughToFilter;
    }

    @Override
    public boolean enoughToFilter() {
        return enoughToFilter || super.enoughToFilter();
    }

    /** Clears the adapter's filter so the next drop-down lists every item. */
    public void prepareDropDown() {
        if (getAdapter() instanceof Filterable) ((Filterable) getAdapter()).getFilter().filter(null);
    }
}
