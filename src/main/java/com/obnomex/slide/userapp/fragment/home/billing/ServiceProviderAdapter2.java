/*
 * Backs a list of service providers, each row showing a name and a logo loaded from the provider's
 * image URL. Providers of type 1 get a rounded image, with a flag drawable passed to the loader,
 * and all others get a plain one. The attached filter never narrows the list; it only turns a
 * provider into its name and asks the list to redraw.
 */
package com.obnomex.slide.userapp.fragment.home.billing;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.ServiceProvider;
import pasca.common.lib.helper.ImageLoader2;

import java.util.ArrayList;

public class ServiceProviderAdapter2 extends BaseAdapter implements Filterable
{
    private Activity activity;
    private ArrayList<ServiceProvider> serviceProviders;

    public ServiceProviderAdapter2(Activity hostActivity, ArrayList<ServiceProvider> providers)
    {
        activity = hostActivity;
        serviceProviders = providers;
    }

    public int getCount()
    {
        // A null list throws here and is caught, so the adapter reports zero rows.
        int size=0;;
        try
        {
            size=serviceProviders.size();
        }
        catch (Exception e)
        {
            size=0;
        }
        return size;
    }

    public ServiceProvider getServiceProvider(int position)
    {
        return serviceProviders.get(position);
    }

    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Type 1 maps to view type 1, while 0 and every other type map to 0, so only those two values
     * ever come back.
     */
    public int getItemViewType(int position) {
        if (getServiceProvider(position).getType() == 0) {
            return 0;
        } else if (getServiceProvider(position).getType() == 1) {
            return 1;
        }

        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder vh;
        if (convertView == null)
        {
            vh = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Both view types inflate the same layout and look up the same ids, so a recycled row
            // can be bound to either type.
            if (getItemViewType(position) == 0) {
                convertView = inflater.inflate(AppResources.Layout.slide_cell_serviceprovideradapter, parent, false);
                vh.nameView = (TextView) convertView.findViewById(AppResources.Id.tvText);
                vh.logoView = (ImageView) convertView.findViewById(AppResources.Id.ivLogo);
                convertView.setTag(vh);
            } else if (getItemViewType(position) == 1) {
                convertView = inflater.inflate(AppResources.Layout.slide_cell_serviceprovideradapter, parent, false);
                vh.nameView = (TextView) convertView.findViewById(AppResources.Id.tvText);
                vh.logoView = (ImageView) convertView.findViewById(AppResources.Id.ivLogo);
                convertView.setTag(vh);
            }
        }
        else
        {
            vh = (ViewHolder) convertView.getTag();
        }

        try
        {
            if (getItemViewType(position) == 0) {
                vh.nameView.setText(serviceProviders.get(position).getName());
                try
                {
                    // A loader failure clears the logo rather than leaving the image from the row
                    // this view showed before.
                    ImageLoader2.loadImage(activity, serviceProviders.get(position).getImgurl(), vh.logoView);
                }
                catch (Exception e)
                {
                    vh.logoView.setImageDrawable(null);
                    e.printStackTrace();
                }
            } else if (getItemViewType(position) == 1) {
                vh.nameView.setText(serviceProviders.get(position).getName());
                try
                {
                    // Type 1 rows use the rounded loader, passing slide_icn_flag as its drawable
                    // argument.
                    ImageLoader2.loadRoundedImage(activity, serviceProviders.get(position).getImgurl(), vh.logoView, AppResources.DrawableRes.slide_icn_flag);
                }
                catch (Exception e)
                {
                    vh.logoView.setImageDrawable(null);
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            // Any other binding failure is logged, and the row is returned as it stands.
            e.printStackTrace();
        }

        return convertView;
    }

    public static class ViewHolder
    {
        TextView nameView;
        ImageView logoView;
    }

    @Override
    public Object getItem(int position) {
        return getServiceProvider(position);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * One filter instance is created per adapter and returned on every getFilter call.
     */
    private Filter filter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return toDisplayString(resultValue);
        }

        public String toDisplayString(Object observable) {
            return ((ServiceProvider)observable).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // No filtering is done; the results stay empty
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Since the results are always empty, this only redraws the current, unchanged list.
            notifyDataSetChanged();
        }
    };
}
