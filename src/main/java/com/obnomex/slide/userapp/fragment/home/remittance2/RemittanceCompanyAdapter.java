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

/**
 * One row per company result, showing its logo, name, member id and status, plus a store button.
 */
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
		// Assumes company and its result list are non-null, because nothing catches the exception
		// here.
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
    public View getView(int i, View v, ViewGroup vg) {
    	RemittanceViewHolder holder;
        if(v==null){
            LayoutInflater mInflater = activity.getLayoutInflater();
            v = mInflater.inflate(AppResources.Layout.slide_cell_membershipadapter, vg, false);
            
            holder = new RemittanceViewHolder();

            holder.logoView = (ImageView) v.findViewById(AppResources.Id.ivCompany);
            holder.nameText = (TextView) v.findViewById(AppResources.Id.tv1);
            holder.memberIdText = (TextView) v.findViewById(AppResources.Id.tv2);
            holder.statusText = (TextView) v.findViewById(AppResources.Id.tv3);
            holder.storeButton = (Button) v.findViewById(AppResources.Id.btnStore);
            
            v.setTag(holder);
        }
        else {
        	holder = (RemittanceViewHolder) v.getTag();
        }
        
        if (clickListener != null) {
        	// The position is stored as a string tag so one shared click listener can tell which
        	// row's button was pressed.
        	holder.storeButton.setTag(String.valueOf(i));
        	holder.storeButton.setOnClickListener(clickListener);
        }
        
        // A missing logo URL is caught separately, so the text fields still get bound.
        try {
	        ImageLoader2.loadImage(activity, 
	        		company.getResult().get(i).getLogo().getUrl().getO(), holder.logoView);
		} catch (Exception e) {
			holder.logoView.setImageDrawable(null);
			e.printStackTrace();
		}
        
        try {
	        holder.nameText.setText(company.getResult().get(i).getName());
	        holder.memberIdText.setText(activity.getString(AppResources.StringRes.member_id_) + " " + company.getResult().get(i).getUserStatus().getCustomerID());
	        holder.statusText.setText(activity.getString(AppResources.StringRes.status_) + " " + company.getResult().get(i).getUserStatus().getUserStatus());
		} 
		catch (Exception e) {
			// Any missing value, such as a null user status, shows the not-member text and a blank
			// status. A name set before the failure stays on the row.
			holder.memberIdText.setText(activity.getString(AppResources.StringRes.member_id_not_member));
	        holder.statusText.setText("");
		}
        
        return v;
    }
    
    private class RemittanceViewHolder {
    	ImageView logoView;
    	TextView nameText;
    	TextView memberIdText;
    	TextView statusText;
    	Button storeButton;
    }
}
