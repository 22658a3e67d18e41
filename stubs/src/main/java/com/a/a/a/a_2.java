// Stand-in for the fragment animations library's MoveAnimation (shrunk name com.a.a.a.a_2): a slide in or out.
package com.a.a.a;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class a_2 {
    public static final int UP = 1, DOWN = 2, LEFT = 3, RIGHT = 4;

    /** A move in the given direction, entering (to its place) or leaving (from it). */
    public static Animation a(int direction, boolean enter, long duration) {
        float from = enter ? 1f : 0f, to = enter ? 0f : -1f;
        if (direction == RIGHT || direction == DOWN) {
            from = -from;
            to = -to;
        }
        boolean horizontal = direction == LEFT || direction == RIGHT;
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, horizontal ? from : 0f, Animation.RELATIVE_TO_SELF, horizontal ? to : 0f,
                Animation.RELATIVE_TO_SELF, horizontal ? 0f : from, Animation.RELATIVE_TO_SELF, horizontal ? 0f : to);
        animation.setDuration(duration);
        return animation;
    }
}
