/*
 * Backs a single-line list of Result entries that shows each entry's address and supports
 * substring search and fast-scroll letter indicators. Two list fields hold the data. The
 * constructor sets both to the same list passed in. The filter replaces only displayedResults, and
 * only while filtering is true. getCount, getView, getItem and the scroll indicator all read
 * displayedResults, so after a filter pass they see only the matches.
 */
package com.obnomex.slide.userapp.fragment.home.topup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.andraskindler.quickscroll.Scrollable;
import com.obnomex.slide.userapp.model.supportedstores.Result;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter implements Filterable, Scrollable{
	
	/**
	 * allResults is the source that each filter pass searches, and nothing in this class reassigns
	 * it.
	 */
	private ArrayList<Result> allResults;
	private ArrayList<Result> displayedResults;
    private Context context;
    /**
     * While this is false, a filter pass produces no values and publishResults keeps the current
     * list, only refreshing the view.
     */
    private boolean filtering = false;

	
	private class AddressHolder{
		private TextView addressText;
	}

	public Object getItem(int position) {
		return getResultAt(position);
	}

    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
    }

	
	public AddressAdapter( Context context, ArrayList<Result> all){
        this.context = context;
        this.displayedResults = all;
        this.allResults = all;
	}
	

	@Override
	public int getCount() {
		// Any failure reading the size, such as a null list, yields zero rows instead of an
		// exception.
		int count = 0;
		try {
			count = displayedResults.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Returns null instead of throwing when position is out of range.
	 */
	public Result getResultAt(int position){
		Result result = null;
		try {
			result = displayedResults.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView carries its holder in the tag, so findViewById runs only when a
		// row view is first inflated.
		Result result = getResultAt(position);
        AddressHolder holder;
        if (convertView == null) {
        	holder = new AddressHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            holder.addressText = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);

        } else {
            holder = (AddressHolder) convertView.getTag();
        }

        holder.addressText.setText(result.getAddress());
		return convertView;
	}
	
	private Filter addressFilter = new Filter(){

		@Override
        public String convertResultToString(Object resultValue) {
			// This is the text put into an auto-complete field when an entry is picked: the
			// address, or an empty string if the value is not a Result.
			String selection = "";
			try {
				selection = ((Result) resultValue).getAddress();
			} catch (Exception e) {
			}
            return selection;
        }

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResult = new FilterResults();
            // Matching ignores case and surrounding spaces: the constraint "  Main " becomes
            // "main", which matches "12 Main St" because that lowercased address contains it.
            constraint = constraint.toString().toLowerCase().trim();
            if (filtering) {
                ArrayList<Result> countrieCodes = allResults;
                int count = countrieCodes.size();
                ArrayList<Result> newCountriesCodes = new ArrayList<Result>(count);

                String filterableString;
                for (int i = 0; i < count; i++) {
                    filterableString = countrieCodes.get(i)
                            .getAddress()
                            .toLowerCase()
                            .trim();
                    if (filterableString.contains(constraint)) {
                        newCountriesCodes.add(countrieCodes.get(i));
                    }
                }

                filterResult.values = newCountriesCodes;
                filterResult.count = newCountriesCodes.size();
            }
            return filterResult;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            try {
                if (filtering) {
                    // This runs on the UI thread after performFiltering. While filtering, it swaps
                    // in the matched list. allResults stays untouched, so a wider query later
                    // searches the full list again.
                    displayedResults = (ArrayList<Result>) results.values;
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	};

	@Override
	public Filter getFilter() {
		return addressFilter;
	}

	@Override
	public String getIndicatorForPosition(int previewPosition, int indexPosition) {
		String first = "";
		try {
			// The indicator is the first character of the address at previewPosition, for example
			// "B" for "Baker Street". An empty address or an out-of-range position gives "".
			first = Character.toString(displayedResults.get(previewPosition).getAddress().charAt(0));
		} catch (Exception e) {
			// nothing happen
		}
		return first;
	}

	@Override
	public int getScrollPosition(int previewPosition, int indexPosition) {
		// Each preview entry maps straight to the list row at the same index.
		return previewPosition;
	}

}
