/*
 * Shows a list of BillPayment items as grid or list rows, each with the item's name and image
 * resource. getView inflates a row only when no recycled view is passed in, caching its two child
 * views in a ViewHolder stored as the view's tag, so recycled rows skip the view lookups.
 */
package com.obnomex.slide.userapp.fragment.account;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.BillPayment;

import java.util.ArrayList;

public class BillPaymentAdapter  extends BaseAdapter{
	
	private Activity activity;
	
	private ArrayList<BillPayment> items = new ArrayList<>();
	
	@Override
	public Object getItem(int position) {
		return getPaymentAt(position);
	}
	
	public BillPaymentAdapter(Activity activity, ArrayList<BillPayment> items) {
		this.activity = activity;
		// The caller's list is stored by reference, so later changes to that list show up in the
		// adapter's count and rows.
		this.items = items;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		// A null list makes size() throw, and the catch leaves count at 0, so the grid shows no
		// rows instead of crashing.
		try {
			count = this.items.size();
		} catch (Exception e) {
		}
		return count;
	}
	
	public BillPayment getPaymentAt(int position) {
		return this.items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillPayment category = getPaymentAt(position);
		BillPaymentAdapter.ViewHolder holder;
    	// A null convertView means there is no row to recycle, so one is inflated and its child
    	// views are cached in the tag; otherwise the holder is read back from the tag.
    	if (convertView == null) {
    		holder = new BillPaymentAdapter.ViewHolder();
    		convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
    				.inflate(AppResources.Layout.slide_cell_meadapters, parent, false);
    		holder.logoView = ((ImageView) convertView.findViewById(AppResources.Id.ivLogo));
    		holder.titleView = ((TextView) convertView.findViewById(AppResources.Id.tvTitle));
    		convertView.setTag(holder);
    	} else {
    		holder = (BillPaymentAdapter.ViewHolder) convertView.getTag();
    	}
        holder.titleView.setText(category.getName());
        holder.logoView.setImageResource(category.getImgResourceId());
        return convertView;
	}
	
	public static class ViewHolder {
		ImageView logoView;
		TextView titleView;
	}
	
}
