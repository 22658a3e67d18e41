package android.support.v4.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentPagerTest {

    public static class PageFragment extends Fragment {
        @Override
        public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(container.getContext());
            text.setText(getArguments().getString("title"));
            return text;
        }
    }

    private static String visibleText(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) return ((TextView) pager.getChildAt(i)).getText().toString();
        }
        return null;
    }

    @Test
    public void pagerShowsTheFragmentItsAdapterGivesForTheCurrentItem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(0x7f0f0002);
        activity.setContentView(pager);

        pager.setAdapter(new s(activity.f()) {
            @Override
            public Fragment a(int position) {
                Bundle args = new Bundle();
                args.putString("title", "page " + position);
                PageFragment fragment = new PageFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int b() {
                return 3;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("page 0", visibleText(pager));

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("page 2", visibleText(pager));
    }
}
