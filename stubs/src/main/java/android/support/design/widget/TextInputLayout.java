// Stand-in for the Android support library's TextInputLayout: a vertical LinearLayout holding its EditText, hint and error.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {

    private EditText editText;
    private CharSequence hint;
    private TextView counter;
    private int counterMax = -1;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.hint});
        hint = a.getText(0);
        a.recycle();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof EditText && editText == null) {
            editText = (EditText) child;
            // The hint goes on the EditText here; the library draws it itself as a floating label.
            if (hint != null) editText.setHint(hint);
            else hint = editText.getHint();
            if (counter != null) watch();
        }
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (editText != null) editText.setHint(hint);
    }

    public CharSequence getHint() {
        return hint;
    }

    public void setError(CharSequence error) {
        // The error is shown through the EditText's own error popup, whereas the library writes it
        // in a text line below the field.
        if (editText != null) editText.setError(error);
    }

    public void setCounterEnabled(boolean enabled) {
        if (enabled && counter == null) {
            counter = new TextView(getContext());
            counter.setGravity(Gravity.END);
            addView(counter);
            if (editText != null) watch();
        } else if (!enabled && counter != null) {
            removeView(counter);
            counter = null;
        }
    }

    public void setCounterMaxLength(int max) {
        counterMax = max;
        updateCounter();
    }

    private void watch() {
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                updateCounter();
            }
        });
        updateCounter();
    }

    private void updateCounter() {
        if (counter != null && editText != null) counter.setText(editText.length() + (counterMax > 0 ? " / " + counterMax : ""));
    }
}
