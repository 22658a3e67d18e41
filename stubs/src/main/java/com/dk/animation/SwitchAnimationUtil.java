// Stand-in for SwitchAnimationUtil: plays an entrance animation on each view of a layout in turn.
package com.dk.animation;

import android.view.View;
import android.view.ViewGroup;

public class SwitchAnimationUtil {

    public enum AnimationType { SCALE }

    private int order;

    /** startAnimation(): every leaf view of root scales up from nothing, one after another. */
    public void a(View root, AnimationType type) {
        order = 0;
        animate(root, type);
    }

    private void animate(View view, AnimationType type) {
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) animate(group.getChildAt(i), type);
            return;
        }
        view.setScaleX(0);
        view.setScaleY(0);
        view.animate().scaleX(1).scaleY(1).setDuration(300).setStartDelay(order++ * 50L).start();
    }
}
