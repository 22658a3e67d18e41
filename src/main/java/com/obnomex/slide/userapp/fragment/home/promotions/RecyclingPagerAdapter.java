package com.obnomex.slide.userapp.fragment.home.promotions;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter that gives getView a convertView taken from pages earlier removed in destroyItem,
 * in the way ListView does.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final ViewRecycleBin recycleBin;

    /**
     * Creates a new RecyclingPagerAdapter
     */
    public RecyclingPagerAdapter() {
        this(new ViewRecycleBin());
    }

    RecyclingPagerAdapter(ViewRecycleBin viewRecycleBin) {
        recycleBin = viewRecycleBin;
        // getViewTypeCount runs from this constructor, before subclass fields are initialised, so
        // overrides must not read them.
        recycleBin.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public void notifyDataSetChanged() {
        // Active views are moved to scrap first, so pages rebuilt after the change can reuse them.
        recycleBin.reclaimViews();
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        final int itemViewType = getItemViewType(position);

        View view = null;
        // Pages of the ignore type always get a null convertView and are never kept.
        if (itemViewType != IGNORE_ITEM_VIEW_TYPE) {
            view = recycleBin.getScrapView(position, itemViewType);
        }

        // getView must return a view. It is added to the container and also serves as the page
        // key.
        view = getView(position, view, container);

        container.addView(view);

        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        final View view = (View) object;
        container.removeView(view);

        // The type is recomputed here from the position. It must match the one used at creation,
        // or the view is filed under another type.
        final int itemViewType = getItemViewType(position);
        if (itemViewType != IGNORE_ITEM_VIEW_TYPE) {
            recycleBin.addScrapView(view, position, itemViewType);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, so identity is enough.
        return view == object;
    }

    /**
     * Get a View that displays the data at the specified position in the data set.
     * <p>
     * When {@link #getItemViewType(int)} returns {@link #IGNORE_ITEM_VIEW_TYPE}, {@code
     * convertView} will be {@code null}.
     *
     * @param position    The position of the item within the adapter's data set of the item whose
     *                    view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible
     *                    to convert this view to display the correct data, this method can create a
     *                    new view.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * Returns the number of types of Views that will be created by {@link
     * #getView(int, View, ViewGroup)}. If the adapter always returns the same
     * type of View for all items, this method should return 1.
     * <p>
     * This method is called from the constructor.
     *
     * @return The number of types Views that will be created by this adapter
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Return the type of view that will be created by {@link #getView(int, View, ViewGroup)} for the
     * specified item.
     *
     * @param position The position of the item within the adapter's data set whose view type we
     *                 want.
     * @return An integer representing the type of View. Two views should share the same type if one
     * can be converted to the other in {@link #getView(int, View, ViewGroup)}.
     * Note: Integers must be in the range 0 to {@link #getViewTypeCount()} - 1.
     * {@link #IGNORE_ITEM_VIEW_TYPE} can also be returned.
     * @see #IGNORE_ITEM_VIEW_TYPE
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Item type that informs the pager that the views in this position should not be recycled.
     *
     * @see #getItemViewType(int)
     */
    private static final int IGNORE_ITEM_VIEW_TYPE = -1;
}
