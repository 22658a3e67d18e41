package android.support.v4.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentLifecycleTest {

    static final int CONTAINER = 0x7f0f0001;

    public static class HostActivity extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
        }
    }

    public static class ShortNamedFragment extends Fragment {
        boolean viewCreated;
        boolean resumed;

        @Override
        public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(container.getContext());
        }

        @Override
        public void a(View view, Bundle savedInstanceState) {
            viewCreated = true;
        }

        @Override
        public void z() {
            resumed = true;
        }
    }

    @Test
    public void replacedFragmentShowsItsViewAndGetsItsShortNamedLifecycle() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ShortNamedFragment fragment = new ShortNamedFragment();

        activity.f().a().b(CONTAINER, fragment, "shown").c();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(fragment, activity.f().a("shown"));
        assertSame(activity, fragment.o());
        assertSame(fragment.getView(), ((ViewGroup) activity.findViewById(CONTAINER)).getChildAt(0));
        assertTrue(fragment.viewCreated);
        assertTrue(fragment.resumed);
    }
}
