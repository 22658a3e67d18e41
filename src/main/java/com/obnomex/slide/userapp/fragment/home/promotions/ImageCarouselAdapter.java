/*
 * Pages through a list of WhatsOn items, showing each item's image in a plain ImageView that
 * Picasso fills from getImage_url().getUrl().getO(). getView reuses a recycled page by reading its
 * CarouselViewHolder from the view tag. It picks the scale type from AppConfig.environment and
 * sends taps to the ImageClickListener given at construction. In infinite mode the pager sees
 * Integer.MAX_VALUE pages, and toRealPosition folds each page back onto the list.
 */
package com.obnomex.slide.userapp.fragment.home.promotions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.model.whatson.WhatsOn;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageCarouselAdapter extends RecyclingPagerAdapter{

    private Context context;
    private List<WhatsOn> items;
    /**
     * List size captured once in the constructor; toRealPosition divides by it, so later changes
     * to the list do not change the modulus.
     */
    private int count;
    private boolean infinite;
    private ImageClickListener listener;

    public ImageCarouselAdapter(Context context, List<WhatsOn> items, ImageClickListener listener) {
        this.context = context;
        this.items = items;
        count = items.size();
        infinite = false;
        this.listener = listener;
    }
    public interface ImageClickListener{
        public void onImageClick(int position);
    }
    @Override
    public int getCount() {
        return infinite?Integer.MAX_VALUE:items.size();
    }

    // Wraps the position back into the list when the carousel loops
    private int toRealPosition(int position){
        // With count 3, page 7 maps to 7 % 3 = 1, the second item; outside infinite mode the
        // position is used unchanged.
        return infinite? position % count:position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        CarouselViewHolder holder;
        if(view==null){
            holder = new CarouselViewHolder();
            view = holder.imageView = new ImageView(context);
            view.setTag(holder);
        }else{
            holder = (CarouselViewHolder) view.getTag();
        }

        // Environments 1, 6 and 7 stretch the image to fill the view; any other value keeps its
        // aspect ratio and aligns it to the end with FIT_END.
        if (AppConfig.environment == 1 || AppConfig.environment == 6 || AppConfig.environment == 7) {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }else {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_END);
        }

        Picasso.with(context).load(items.get(toRealPosition(position)).getImage_url().getUrl().getO()).into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the position passed to getView, as the pager numbers it.
                listener.onImageClick(position);
            }
        });


        return view;
    }

    private static class CarouselViewHolder{
        ImageView imageView;
    }
}
