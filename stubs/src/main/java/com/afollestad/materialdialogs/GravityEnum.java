// Stand-in for material-dialogs' GravityEnum: where a dialog's title, content or buttons sit.
package com.afollestad.materialdialogs;

import android.view.Gravity;

public enum GravityEnum {
    START(Gravity.START), CENTER(Gravity.CENTER_HORIZONTAL);

    final int gravity;

    GravityEnum(int gravity) {
        this.gravity = gravity;
    }
}
