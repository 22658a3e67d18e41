/*
 * Feeds a list view with rows built from an ArrayList of Collection objects, each row showing the
 * item's name and the drawable named by its image resource id. getView inflates a row layout only
 * when no recycled view is passed in, keeps that row's two child views in a ViewHolder stored as
 * the view's tag, and reads them back from the tag on later reuse.
 */
package com.obnomex.slide.userapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.Collection;

import java.util.ArrayList;

public class CollectionAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The empty list from the initializer is replaced by the constructor argument, so passing null
     * leaves this field null.
     */
    private ArrayList<Collection> collections = new ArrayList<Collection>();

    public CollectionAdapter(Activity activity,ArrayList<Collection> collections) {
        this.activity = activity;
        this.collections = collections;
    }

    public int getCount() {
        // Starts at 0 so that if size() throws, for example on a null list, the adapter reports no
        // rows instead of crashing the list.
        int size = 0;
        try {
            size = collections.size();
        } catch (Exception ex) {
        }
        return size;
    }

    public Object getItem(int position) {
        return getCollection(position);
    }

    public Collection getCollection(int position) {
        // No bounds check here: position must lie in 0..size-1, or get throws
        // IndexOutOfBoundsException.
        return collections.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public static class ViewHolder {
        ImageView logo;
        TextView title;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        Collection object = getCollection(position);

        // Inflating with attachToRoot false leaves attaching the row to the list view; a recycled
        // row already carries its holder as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            vi = inflater.inflate(AppResources.Layout.slide_cell_collectionadapter, parent, false);
            holder.logo = (ImageView) vi.findViewById(AppResources.Id.ivLogo);
            holder.title = (TextView) vi.findViewById(AppResources.Id.tvTitle);

            vi.setTag(holder);
        }else{
            holder = (ViewHolder) vi.getTag();
        }

        // Both views are set on every call, recycled rows included, so no name or image from an
        // earlier position stays visible.
        holder.title.setText(object.getName());
        holder.logo.setImageDrawable(activity.getResources().getDrawable(object.getImgResourceId()));
        return vi;
    }

}
