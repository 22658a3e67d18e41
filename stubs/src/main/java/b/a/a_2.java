// Stand-in for the Timber logger (shrunk name b.a.a_2), over android.util.Log.
package b.a;

import android.util.Log;

public class a_2 {
    private static final String TAG = "Timber";

    /** Debug message. */
    public static void a(String message, Object... args) {
        Log.d(TAG, args.length == 0 ? message : String.format(message, args));
    }

    /** Error with its exception. */
    public static void a(Throwable t, String message, Object... args) {
        Log.e(TAG, message == null || args.length == 0 ? String.valueOf(message) : String.format(message, args), t);
    }
}
