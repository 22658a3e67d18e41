// Stand-in for ExpandableLayout's Utils: the interpolator for an interpolator number.
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public class Utils {

    /** 0 accelerate-decelerate, 1 accelerate, 2 anticipate, 3 anticipate-overshoot, 4 bounce, 5 decelerate, 6 linear, 7 overshoot. */
    public static TimeInterpolator createInterpolator(int type) {
        switch (type) {
            case 1: return new AccelerateInterpolator();
            case 2: return new AnticipateInterpolator();
            case 3: return new AnticipateOvershootInterpolator();
            case 4: return new BounceInterpolator();
            case 5: return new DecelerateInterpolator();
            case 6: return new LinearInterpolator();
            case 7: return new OvershootInterpolator();
            default: return new AccelerateDecelerateInterpolator();
        }
    }
}
