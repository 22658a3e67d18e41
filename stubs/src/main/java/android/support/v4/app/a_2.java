// Stand-in for the support library's ActivityCompat under its shrunk name and members; requests go to the framework.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class a_2 extends ActivityCompat {

    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static int b(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }
}
