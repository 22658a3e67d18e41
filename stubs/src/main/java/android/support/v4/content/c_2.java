// Stand-in for the support library's ContextCompat under its shrunk name and members.
package android.support.v4.content;

import android.content.Context;

public class c_2 extends ContextCompat {

    public static int b(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    public static int c(Context context, int id) {
        return getColor(context, id);
    }
}
