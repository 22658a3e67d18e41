// Stand-in for the Android support library's LinearLayoutManager: the orientation a RecyclerView lays its items out in.
package android.support.v7.widget;

import android.content.Context;
import android.os.Parcelable;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    int orientation;
    RecyclerView view;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (view != null) view.setOrientation(orientation);
    }

    // The stand-in's RecyclerView does not scroll, so there is no position to save or restore.
    public Parcelable d() {
        return null;
    }

    public void a(Parcelable state) {
    }
}
