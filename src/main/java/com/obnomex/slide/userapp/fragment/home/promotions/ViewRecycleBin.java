package com.obnomex.slide.userapp.fragment.home.promotions;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * Holds page views that have left the screen, keyed by their last position and grouped by view
 * type, so they can be handed back for reuse.
 */
public class ViewRecycleBin {
    private View[] scrapViews = new View[0];
    private int viewTypeCount;
    private SparseArray<View> unTypedScrapViews;
    private SparseArray<View>[] typedScrapViews;
    private int[] scrapViewTypes = new int[0];

    /**
     * Must be called before any other method. Bin 0 doubles as the untyped bin used when there is
     * only one type.
     */
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        //noinspection unchecked
        SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        unTypedScrapViews = scrapViews[0];
        typedScrapViews = scrapViews;
    }

    /**
     * Negative types, such as the adapter's ignore type of -1, are never stored.
     */
    protected boolean isValidViewType(int viewType) {
        return viewType >= 0;
    }

    /**
     * Gets a scrap view for the given viewType. May return NULL if there is no matching scrap view.
     * The Adapter can re-use the returned scrap view.
     */
    View getScrapView(int position, int viewType) {
        // With a single type the viewType argument is ignored. An out-of-range type gets null.
        if (viewTypeCount == 1) {
            return retrieveFromScrap(unTypedScrapViews, position);
        } else if (viewType >= 0 && viewType < typedScrapViews.length) {
            return retrieveFromScrap(typedScrapViews[viewType], position);
        }
        return null;
    }

    /**
     * Put a view that is no longer displayed by the Adapter.
     *
     * @param scrap    The view that is no longer displayed.
     * @param position Position this view was at
     * @param viewType Type for this view, as returned by the Adapter
     */
    void addScrapView(View scrap, int position, int viewType) {
        // With several types, viewType is used as an array index unchecked, so it must lie in
        // 0..count-1.
        if (viewTypeCount == 1) {
            unTypedScrapViews.put(position, scrap);
        } else {
            typedScrapViews[viewType].put(position, scrap);
        }
        // Drops any accessibility delegate so a reused view does not carry its old one. The setter
        // exists only from API 14.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    /**
     * Move all remaining active views to the scrap views.
     */
    void reclaimViews() {
        int classes = 0;
        View[] activeViews = scrapViews;
        int[] activeViewTypes = scrapViewTypes;
        if (viewTypeCount > 1) {
            classes = viewTypeCount;
        }
        SparseArray<View> scrapViews = unTypedScrapViews;
        // Each active slot is cleared to null and -1. Views with an invalid type are dropped
        // rather than scrapped.
        for (int i = activeViews.length - 1; i >= 0; i--) {
            View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = activeViewTypes[i];
                activeViews[i] = null;
                activeViewTypes[i] = -1;
                if (isValidViewType(whichScrap)) {
                    // With a single type, everything goes into the untyped bin.
                    if (classes != 0) {
                        scrapViews = typedScrapViews[whichScrap];
                    }
                    scrapViews.put(i, victim);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        victim.setAccessibilityDelegate(null);
                    }
                }
            }
        }
        trimScrap();
    }

    /**
     * Makes sure that the size of each scrap list does not exceed the number of active views, which
     * can happen if an adapter does not recycle its views.
     */
    private void trimScrap() {
        // Each type's bin is cut down to the number of active slots, removing entries from the
        // highest key down.
        final int activeViewCount = scrapViews.length;
        final int typeCount = viewTypeCount;
        final SparseArray<View>[] scrapViews = typedScrapViews;
        for (int typeNum = 0; typeNum < typeCount; typeNum++) {
            final SparseArray<View> scrap = scrapViews[typeNum];
            final int scrapCount = scrap.size();
            final int excess = scrapCount - activeViewCount;
            if (excess <= 0) {
                continue;
            }
            // Remove from the end of the list. The ordering of these items
            // isn't all that important.
            for (int removed = 0, i = scrapCount - 1; removed < excess; removed++, i--) {
                scrap.remove(scrap.keyAt(i));
            }
        }
    }

    /**
     * Prefers the view last shown at this exact position, otherwise takes the highest-keyed one.
     * The view is removed either way, so it is never handed out twice. Returns null only when the
     * bin is empty.
     */
    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        int size = scrapViews.size();
        if (size > 0) {
            // See if we still have a view for this position.
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }
            int index = size - 1;
            View lastView = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return lastView;
        } else {
            return null;
        } // Nothing on the list to reclaim
    }
}
