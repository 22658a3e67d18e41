/*
 * Shows each result of a RemittanceCompany as a row with logo, name, member id, status and a store
 * button, reusing row widgets through RemittanceViewHolder. A single click listener given through
 * setClickListener is attached to every store button. The row position is stored as the button tag
 * so the listener can look up the row with getResultAt. Missing logo or user status data is caught
 * row by row and replaced by an empty image or a not-member text.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.remittancecompany.RemittanceCompany;
import com.obnomex.slide.userapp.model.remittancecompany.Result;

import pasca.common.lib.helper.ImageLoader2;

public class RemittanceCompanyAdapter extends BaseAdapter {
	RemittanceCompany company;
	private Activity activity;
	private View.OnClickListener clickListener;
	
	public RemittanceCompanyAdapter(Activity activity, RemittanceCompany company2){
		this.company = company2;
        this.activity=activity;
	}
	
	public void setClickListener(View.OnClickListener click) {
		clickListener = click;
	}
	
	@Override
	public int getCount() {
		// Assumes the company and its result list are non-null; a null here throws, since there is
		// no catch.
		return company.getResult().size();
	}

	@Override
	public Object getItem(int position) {
		return getResultAt(position);
	}
	
	public Result getResultAt(int position) {
		return company.getResult().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	RemittanceViewHolder holder;
        if(convertView==null){
            LayoutInflater mInflater = activity.getLayoutInflater();
            convertView = mInflater.inflate(AppResources.Layout.slide_cell_membershipadapter, parent, false);
            
            holder = new RemittanceViewHolder();

            holder.logoView = (ImageView) convertView.findViewById(AppResources.Id.ivCompany);
            holder.nameText = (TextView) convertView.findViewById(AppResources.Id.tv1);
            holder.memberIdText = (TextView) convertView.findViewById(AppResources.Id.tv2);
            holder.statusText = (TextView) convertView.findViewById(AppResources.Id.tv3);
            holder.storeButton = (Button) convertView.findViewById(AppResources.Id.btnStore);
            
            convertView.setTag(holder);
        }
        else {
        	holder = (RemittanceViewHolder) convertView.getTag();
        }
        
        // The listener is attached only while binding, so it has to be set before rows are drawn;
        // rows bound earlier have no listener until they are bound again.
        if (clickListener != null) {
        	holder.storeButton.setTag(String.valueOf(position));
        	holder.storeButton.setOnClickListener(clickListener);
        }
        
        try {
	        ImageLoader2.loadImage(activity, 
	        		company.getResult().get(position).getLogo().getUrl().getO(), holder.logoView);
		} catch (Exception e) {
			// Clearing the image keeps a recycled row from showing another company's logo when
			// this one has none.
			holder.logoView.setImageDrawable(null);
			e.printStackTrace();
		}
        
        try {
	        holder.nameText.setText(company.getResult().get(position).getName());
	        // The name is set first, so a result with no user status still shows its name, while
	        // the catch below replaces the member id with the not-member text and the status with
	        // an empty string.
	        holder.memberIdText.setText(activity.getString(AppResources.StringRes.member_id_) + " " + company.getResult().get(position).getUserStatus().getCustomerID());
	        holder.statusText.setText(activity.getString(AppResources.StringRes.status_) + " " + company.getResult().get(position).getUserStatus().getUserStatus());
		} 
		catch (Exception e) {
			holder.memberIdText.setText(activity.getString(AppResources.StringRes.member_id_not_member));
	        holder.statusText.setText("");
		}
        
        return convertView;
    }
    
    private class RemittanceViewHolder {
    	ImageView logoView;
    	TextView nameText;
    	TextView memberIdText;
    	TextView statusText;
    	Button storeButton;
    }
}
