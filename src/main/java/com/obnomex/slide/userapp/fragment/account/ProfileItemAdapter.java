/*
 * Adapts a list of profile items for a ListView, choosing a row layout from each item's type (0 to
 * 3) and filling only the views that layout holds. Rows are recycled by keeping a CellHolder in
 * each row view's tag, so a reused row skips inflating and lookups. Type 2 rows make their icon
 * clickable. A click there builds a TopUpFragment with the stored login and pushes it through the
 * MeTabFragment callback, so those rows need the four-argument constructor.
 */
package com.obnomex.slide.userapp.fragment.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.home.topup.TopUpFragment;
import com.obnomex.slide.userapp.model.MyProfileItem;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import java.util.ArrayList;

public class ProfileItemAdapter extends BaseAdapter{

	private Activity activity;

	/**
	 * Each constructor replaces this initial list with the one passed in, and the adapter then
	 * reads that list as given.
	 */
	private ArrayList<MyProfileItem> items = new ArrayList<MyProfileItem>();
	private MeTabFragment callback;
	private NewUserLogin userLogin;

	@Override
	public Object getItem(int i) {
		// Delegates to getItemAt, so a position outside the list throws IndexOutOfBoundsException.
		return getItemAt(i);	}

	public ProfileItemAdapter(Activity activity, ArrayList<MyProfileItem> items) {
		this.activity = activity;
		this.items = items;

	}
	public ProfileItemAdapter(Activity activity, ArrayList<MyProfileItem> items, NewUserLogin userLogin, MeTabFragment callback) {
		this.activity = activity;
		this.items = items;
		this.userLogin = userLogin;
		this.callback = callback;
	}



	@Override
	public int getCount() {

		int count = 0;
		// A null list makes size() throw, and the empty catch then reports zero rows.
		try {
			count = items.size();
		}catch(Exception e){}
		return count;
	}

	public MyProfileItem getItemAt(int location) {
		return items.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id of 0.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {

		// Types 0 to 3 map to themselves as the view type, which keeps layouts apart when rows are
		// recycled.
		if(getItemAt(position).getType()==0){
			return 0;

		}

		else  if(getItemAt(position).getType()==1){
			return 1;
		}

		else if(getItemAt(position).getType()==2){
			return 2;
		}

		else if(getItemAt(position).getType()==3){
			return 3;
		}
		// other item types fall back to the position
		return position;
	}


	@Override
	public int getViewTypeCount() {
		// Item types 0 to 3 always need four view types, and other types use their position. For
		// example, 5 items give 5 types and 0 items give 4.
		if	(getCount()>4)
			return getCount();

		return 4;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		MyProfileItem item = getItemAt(position);


		CellHolder holder;
		View v;
		// Only a fresh row is inflated here; types 0 and 1 share one layout, but only type 1 looks
		// up the second right-hand label.
		if (convertView == null) {
			holder = new CellHolder();
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			try{
				if(getItemViewType(position)==0){
					convertView = inflater.inflate(R.layout.slide_cell_me, viewgroup, false);
					holder.titleLabel = (TextView) convertView.findViewById(R.id.tvLeftSide); 
					holder.detailLabel = (TextView) convertView.findViewById(R.id.tvRightSide);
					holder.iconImage = (ImageView) convertView.findViewById(R.id.tvimg);

				}
				else if(getItemViewType(position)==1){
					convertView = inflater.inflate(R.layout.slide_cell_me, viewgroup, false);
					holder.titleLabel = (TextView) convertView.findViewById(R.id.tvLeftSide); 
					holder.detailLabel = (TextView) convertView.findViewById(R.id.tvRightSide);
					holder.extraLabel = (TextView) convertView.findViewById(R.id.tvRightSide2);
					holder.iconImage = (ImageView) convertView.findViewById(R.id.tvimg);

				}
				else if(getItemViewType(position)==2){
					convertView = inflater.inflate(R.layout.slide_cell_card, viewgroup, false);
					holder.titleLabel = (TextView) convertView.findViewById(R.id.tvLeftSide);
					holder.iconImage = (ImageView) convertView.findViewById(R.id.tvimg);
				}
				else if(getItemViewType(position)==3){
					convertView = inflater.inflate(R.layout.slide_cell_info, viewgroup, false);
					holder.titleLabel = (TextView) convertView.findViewById(R.id.tvLeftSide);
					holder.detailLabel = (TextView) convertView.findViewById(R.id.tvRightSide);

				}
				convertView.setTag(holder);
			}catch(Exception e){
				e.printStackTrace();
			}
		} else {
			// ListView passes back only a view of the same view type, so the tagged holder already
			// has the fields this type fills.
			holder = (CellHolder) convertView.getTag();
		}
		v = convertView;

		// Binding errors are printed and swallowed, so the row is still returned with whatever was
		// set before the failure.
		try{
			if(getItemViewType(position)==0){
				holder.titleLabel.setText(item.getProfile());
				holder.detailLabel.setText(item.getDetailprofile());
				holder.iconImage.setImageResource(item.getImgResourceId());
			}
			else if(getItemViewType(position)==1){
				holder.titleLabel.setText(item.getProfile());
				holder.detailLabel.setText(item.getDetailprofile());
				holder.extraLabel.setText(item.getDetail());
				// Made visible on every bind, so a type 1 row always shows its extra detail.
				holder.extraLabel.setVisibility(View.VISIBLE);
				holder.iconImage.setImageResource(item.getImgResourceId());
			}
			else if(getItemViewType(position)==2){
				holder.titleLabel.setText(item.getProfile());
				holder.iconImage.setImageResource(item.getImgResourceId());

				// tag identifying the card icon for the click listener
				holder.iconImage.setTag(7991);
				holder.iconImage.setOnClickListener(clickListener);
			}else if(getItemViewType(position)==3){
				holder.titleLabel.setText(item.getProfile());
				holder.detailLabel.setText(item.getDetailprofile());
			}
		}catch( Exception e){
			e.printStackTrace();
		}

		return v;
	}

	/**
	 * Shared by all card icons and dispatched on the view's tag, which must be an Integer. Tag
	 * 7991 opens the top-up screen with the login and listener given to the four-argument
	 * constructor.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch((Integer) v.getTag()){
			case 7991:
				TopUpFragment fragment = new TopUpFragment();
				fragment.setUserLogin(userLogin);
				fragment.setFragmentListener(callback);
				callback.pushFragment(fragment);
				break;
			}
		}
	};

	/**
	 * Caches a row's child views. Fields that the row's type does not use stay null.
	 */
	public class CellHolder  {
		public TextView titleLabel;
		public TextView detailLabel;
		public TextView extraLabel;
		public ImageView iconImage;
	}

}
