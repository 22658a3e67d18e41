// Stand-in for the Android support library's AppCompatDelegate; the app only asks for the day theme, the framework's default.
package android.support.v7.app;

public class AppCompatDelegate {

    public static final int MODE_NIGHT_NO = 1;

    public static void setDefaultNightMode(int mode) {
    }
}
