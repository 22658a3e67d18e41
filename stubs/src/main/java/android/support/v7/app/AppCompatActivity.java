// Stand-in for the Android support library's AppCompatActivity, over android.app.Activity.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    public void H() {
        invalidateOptionsMenu();
    }
}
