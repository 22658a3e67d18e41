/*
 * An edit text that passes every key event arriving before the input method to an optional
 * listener and then returns false, so the event carries on as it would otherwise. The listener is
 * set with setKeyImeChangeListener and may be null.
 */
package com.obnomex.slide.userapp.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class CustomEditText extends android.support.v7.widget.l {

    public interface KeyImeChangeListener {
        void onKeyEvent(int keyCode, KeyEvent event);
    }

    private KeyImeChangeListener keyImeListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyImeChangeListener(KeyImeChangeListener listener) {
        keyImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        if (keyImeListener != null)
            keyImeListener.onKeyEvent(keyCode, event);

        return false;
    }

}
