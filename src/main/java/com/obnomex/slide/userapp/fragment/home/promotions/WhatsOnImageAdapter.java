/*
 * Lists WhatsOn items as rows of the cell_image layout, loading each item's
 * getImage_url().getUrl().getO() URL into the row's ImageView with Picasso. Recycled rows keep
 * their ImageViewHolder in the view tag, so the view lookup happens once per row view.
 */
package com.obnomex.slide.userapp.fragment.home.promotions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.whatson.WhatsOn;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WhatsOnImageAdapter extends BaseAdapter {
    private Activity activity;
    private List<WhatsOn> items;

    @Override
    public Object getItem(int position) {
        // Returns the list size from getImageCount, whatever the position.
        return getImageCount(position);
    }

    public WhatsOnImageAdapter(Activity activity, List<WhatsOn> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Integer getImageCount(int position) {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ImageViewHolder();
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
            convertView = ((LayoutInflater) activity.getSystemService("layout_inflater"))
                    .inflate(AppResources.Layout.cell_image, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(AppResources.Id.imageView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ImageViewHolder) convertView.getTag();
        }
        Picasso.with(activity).load(items.get(position).getImage_url().getUrl().getO()).into(viewHolder.imageView);
        return convertView;
    }

    public static class ImageViewHolder {
        ImageView imageView;
    }
}
