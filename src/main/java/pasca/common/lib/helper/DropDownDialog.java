/*
 * Shows a dialog with a title and a ListView over the given adapter, plus a QuickScroll bar along
 * its end edge. Tapping an item passes the click to the given listener and then dismisses the
 * dialog.
 */
package pasca.common.lib.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andraskindler.quickscroll.QuickScroll;
import com.andraskindler.quickscroll.Scrollable;

/** A dialog listing an adapter's items for the field it was made for; a pick goes to the listener and closes it. */
public class DropDownDialog extends Dialog {

    public DropDownDialog(Context context, String title, TextView field, BaseAdapter adapter, Scrollable scrollable,
                          final AdapterView.OnItemClickListener listener) {
        super(context);
        setTitle(title);
        FrameLayout content = new FrameLayout(context);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        // The listener runs before dismiss, so it still sees the list and the dialog as they were
        // at the tap.
        list.setOnItemClickListener((parent, view, position, id) -> {
            listener.onItemClick(parent, view, position, id);
            dismiss();
        });
        content.addView(list);
        QuickScroll scroll = new QuickScroll(context);
        scroll.init(3, list, scrollable, 1);
        // 48 dp converted to pixels, so 96 px at density 2; the bar fills the height at the end
        // edge.
        int width = (int) (48 * context.getResources().getDisplayMetrics().density);
        content.addView(scroll, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.END));
        setContentView(content);
    }
}
