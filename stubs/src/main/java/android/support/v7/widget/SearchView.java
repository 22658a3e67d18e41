// Stand-in for the Android support library's SearchView, over android.widget.SearchView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SearchView extends android.widget.SearchView {

    public interface c_2 {
        boolean a(String query);

        boolean b(String newText);
    }

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQueryTextListener(final c_2 listener) {
        setOnQueryTextListener(new OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.a(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.b(newText);
            }
        });
    }

    public void a() {
        onActionViewExpanded();
    }
}
