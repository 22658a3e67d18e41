// Stand-in for ShowHidePasswordEditText: a password EditText whose right-hand icon toggles showing the text.
package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * The toggle uses system menu icons and reads no attributes, unlike the library's custom show and
 * hide drawables and tint.
 */
public class ShowHidePasswordEditText extends EditText {
    private boolean visible;

    public ShowHidePasswordEditText(Context context) {
        this(context, null);
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        show(false);
    }

    private void show(boolean visible) {
        this.visible = visible;
        int selection = getSelectionEnd();
        setInputType(InputType.TYPE_CLASS_TEXT | (visible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        setCompoundDrawablesWithIntrinsicBounds(0, 0, visible ? android.R.drawable.ic_menu_close_clear_cancel : android.R.drawable.ic_menu_view, 0);
        if (selection >= 0) setSelection(selection);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - getCompoundDrawables()[2].getBounds().width()) {
            show(!visible);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
