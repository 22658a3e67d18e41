/*
 * Splits its height into 27 equal slots, A to Z and then "#", and draws each letter centred in its
 * slot, with the touched one in blue. A touch is mapped from the finger's height to a slot. The
 * listener and the dialog text hear of a slot only when it changes. Lifting or cancelling hides
 * the dialog and clears the highlight.
 */
package com.obnomex.slide.userapp.fragment.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z index beside a contact list: touching a letter shows it in the dialog text and tells
 * the listener.
 */
public class ContactsSideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView dialog;
    /**
     * -1 means no letter is touched; 0 to 26 is the highlighted slot.
     */
    private int chosen = -1;

    public ContactsSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView dialog) {
        this.dialog = dialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = (float) getHeight() / LETTERS.length;
        // The text is sized to 80 percent of whichever is smaller, the slot height or the bar
        // width.
        paint.setTextSize(Math.min(slot * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.BLUE : Color.GRAY);
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            // The baseline sits at the slot's bottom edge, so letter i occupies the band from
            // slot*i to slot*(i+1).
            canvas.drawText(LETTERS[i], x, slot * (i + 1), paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: a 540 pixel bar has 20 pixel slots, so y = 45 gives 45/540*27 = 2.25, which is
        // index 2, "C". A y at or below the bottom edge gives 27 or more, which the range check
        // ignores.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Only a new index in range notifies the listener, so sliding within one slot fires once.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (dialog != null) dialog.setVisibility(View.INVISIBLE);
        } else if (index != chosen && index >= 0 && index < LETTERS.length) {
            chosen = index;
            if (dialog != null) {
                dialog.setText(LETTERS[index]);
                dialog.setVisibility(View.VISIBLE);
            }
            if (listener != null) listener.onTouchingLetterChanged(LETTERS[index]);
        }
        invalidate();
        // Returning true keeps the whole gesture here, so the moves and the final up keep
        // arriving.
        return true;
    }
}
