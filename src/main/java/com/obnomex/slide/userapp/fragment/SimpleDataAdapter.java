/*
 * Backs a list of SimpleData rows that can be narrowed by a name search and answers Scrollable
 * indicator and position queries. Two references share the constructor's list: allItems keeps the
 * full set, and displayedItems is what getCount, getView and getData read. The filter builds a new
 * list from allItems. Only after setFilterEnabled(true) does it swap that list into
 * displayedItems; the view is refreshed either way.
 */
package com.obnomex.slide.userapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.andraskindler.quickscroll.Scrollable;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.SimpleData;

import java.util.ArrayList;

public class SimpleDataAdapter extends BaseAdapter implements Filterable, Scrollable
{
    /**
     * Rows currently shown; starts as the same list object as allItems and is replaced, not
     * edited, by filtering.
     */
    private ArrayList<SimpleData>displayedItems;
    /**
     * The filter always searches this full list, so a shorter query widens the result again.
     */
    private ArrayList<SimpleData>allItems;
    private Activity activity;
    /**
     * Read only when a row view is first inflated, so set it before the list draws; recycled views
     * keep the gravity they were created with.
     */
    private boolean leftAligned = false;
    /**
     * When false the filter does no matching and leaves displayedItems as is, only calling
     * notifyDataSetChanged.
     */
    private boolean filterEnabled = false;
    @Override
    public Object getItem(int i) {

        return this.getData(i);
    }

	public SimpleDataAdapter(Activity activity, ArrayList<SimpleData> items)
	{
		this.activity = activity;
		this.displayedItems = items;
        allItems = displayedItems;
	}

    public void setLeftAligned(boolean leftAligned) {
        this.leftAligned = leftAligned;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    @Override
	public int getCount()
    {
        // A null list yields zero rows instead of an exception.
        int itemCount = 0;

		try
        {
            itemCount = displayedItems.size();
		}
        catch (Exception e) {}

		return itemCount;
	}

	public SimpleData getData(int position)
    {
		return displayedItems.get(position);
	}
	
	@Override
	public long getItemId(int position)
    {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
		ViewHolder v;
		// A view is inflated only when no recycled one is given; the holder stored as its tag
		// saves the findViewById call on reuse.
		if (convertView == null)
        {
			v = new ViewHolder();

			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(AppResources.Layout.slide_cell_simpleadapter, parent, false);

			v.label = (TextView) convertView.findViewById(AppResources.Id.tvTitle);
            if(leftAligned)
                v.label.setGravity(Gravity.LEFT);

			convertView.setTag(v);
		}
        else
        {
			v = (ViewHolder) convertView.getTag();
		}

		v.label.setText(displayedItems.get(position).getName());

		return convertView;
	}

    private Filter filter = new Filter()
    {
        public String nameOf(Object o)
        {
            return ((SimpleData) o).getName();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return nameOf(resultValue);
        }


        @Override
        protected FilterResults performFiltering(CharSequence s) {
            // Matching is a case-insensitive substring test on trimmed text: query " AN " becomes
            // "an", which keeps "Banana" and drops "Cherry".
            String filterSeq = s.toString().toLowerCase().trim();
            FilterResults result = new FilterResults();

            // With filtering off, result.values stays null and count stays 0; publishResults
            // ignores them in that case.
            if(filterEnabled) {
                final ArrayList<SimpleData> list = allItems;

                int count = list.size();
                // Sized to the full count, the most rows that can match.
                final ArrayList<SimpleData> nlist = new ArrayList<SimpleData>(
                        count);

                String filterableString;

                for (int i = 0; i < count; i++) {
                    filterableString = list.get(i).getName().toLowerCase().trim();
                    if (filterableString.contains(filterSeq)) {
                        nlist.add(list.get(i));
                    }
                }
                result.values = nlist;
                result.count = nlist.size();
            }
            return result;
        }


        @Override
        protected void publishResults(CharSequence s, FilterResults results) {
            if(filterEnabled)
                displayedItems = (ArrayList<SimpleData>) results.values;
            notifyDataSetChanged();

        }
    };


    static public class ViewHolder
    {
        TextView label;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public String getIndicatorForPosition(int position, int max) {
        String sec = "";
        try {
            // The indicator is the first character of the row's name; an empty name or a bad
            // position gives an empty string.
            sec =Character.toString(displayedItems.get(position).getName().charAt(0));
        }catch (Exception ignore)
        {

        }
        return sec;
    }

    @Override
    public int getScrollPosition(int position, int max) {
        // Scroll positions map one to one onto displayed rows; max is not used.
        return position;
    }
}
