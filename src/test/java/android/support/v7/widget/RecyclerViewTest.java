package android.support.v7.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecyclerViewTest {

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    static class TextAdapter extends RecyclerView.Adapter<Holder> {
        final List<String> items;

        TextAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(new TextView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private RecyclerView laidOut(TextAdapter adapter) {
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        view.setAdapter(adapter);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, view.getMeasuredHeight());
        return view;
    }

    @Test
    public void showsOneBoundItemViewPerAdapterItem() {
        RecyclerView view = laidOut(new TextAdapter(Arrays.asList("a", "b", "c")));

        assertEquals(3, view.getChildCount());
        assertEquals("c", ((TextView) view.getChildAt(2)).getText().toString());
    }

    @Test
    public void notifyDataSetChangedRebindsToTheNewItems() {
        TextAdapter adapter = new TextAdapter(new ArrayList<>(Arrays.asList("a", "b", "c")));
        RecyclerView view = laidOut(adapter);

        adapter.items.remove(0);
        adapter.items.set(0, "x");
        adapter.notifyDataSetChanged();

        assertEquals(2, view.getChildCount());
        assertEquals("x", ((TextView) view.getChildAt(0)).getText().toString());
    }
}
