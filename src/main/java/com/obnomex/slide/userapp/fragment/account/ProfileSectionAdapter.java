/*
 * Feeds a sectioned header list. Each MyProfileItemList is a section whose name fills the header,
 * and its MyProfileItems are the rows under that header. Row views are reused through a
 * ProfileItemHolder kept in the view tag. Each bind sets the font, the texts, the colours for the
 * default or non-default state, and an image loaded by ImageLoader2. A row click goes first to the
 * base SectionAdapter and then to the ViewEventCallback given at construction.
 */
package com.obnomex.slide.userapp.fragment.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.callbacks.Marker;
import com.obnomex.slide.userapp.callbacks.ViewEventCallback;
import com.obnomex.slide.userapp.helper.TypefaceHelper;
import com.obnomex.slide.userapp.model.MyProfileItem;
import com.obnomex.slide.userapp.model.withdrawalrequestlist.MyProfileItemList;
import pasca.common.lib.helper.ImageLoader2;

import java.util.ArrayList;
import java.util.Locale;

public class ProfileSectionAdapter extends SectionAdapter{

	private Activity activity;
	
	private ArrayList<MyProfileItem> items = new ArrayList<MyProfileItem>();
	private ArrayList<MyProfileItemList> sections = new ArrayList<MyProfileItemList>();

	private boolean selectable = false;
	private Marker listener = null;
	private ViewEventCallback itemClickListener = null;

	@Override
	public Object getRowItem(int group, int child) {
		return getProfileItem(group, child);
	}

	/**
	 * The click callback is called without a null check in onRowItemClick, so it must be set
	 * before any row is clicked.
	 */
	public ProfileSectionAdapter(Activity activity,ArrayList<MyProfileItemList> itemLists, ViewEventCallback itemClick, Marker markers) {
		this.activity = activity;
		this.sections = itemLists;
		this.itemClickListener = itemClick;
		this.listener = markers;
	}

	@Override
	public int numberOfSections() {
		return sections.size();
	}

	@Override
	public int numberOfRows(int i) {
		// Row count comes from that section's item list, so a section index out of range throws.
		return sections.get(i).getMyProfileItems().size();
	}

	@Override
	public View getRowView(int indexPath, int elementIndex, View view, ViewGroup viewgroup) {
		MyProfileItem item = getProfileItem(indexPath, elementIndex);
		ProfileItemHolder holder;
		View v;

		// On reuse, the holder's row fields are taken from the tag; a fresh row fills those three
		// views and leaves dateLabel null.
		if (view == null) {
			holder = new ProfileItemHolder();
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.slide_cell_ewallet, viewgroup, false);
			holder.profileLabel = (TextView) v.findViewById(R.id.tvLeftSide);
			holder.flagImage = (ImageView) v.findViewById(R.id.ivFlag);
			holder.nameLabel = (TextView) v.findViewById(R.id.tvName);

			v.setTag(holder);

		} else {
			holder = (ProfileItemHolder) view.getTag();
			v = view;
		}

		try{
			// A new TypefaceHelper is created on every bind, and any exception in this block is
			// ignored silently, leaving the row partly filled.
			TypefaceHelper typefaceHelper = new TypefaceHelper(activity);
			typefaceHelper.loadDefaultFont(holder.profileLabel);
			holder.profileLabel.setTextLocale(Locale.ENGLISH);
			holder.profileLabel.setText(item.getProfile());
			holder.nameLabel.setText(item.getName());
			// Both branches set both colours, so a recycled row never keeps the colouring of the
			// item it showed before. The default item gets the primary colour and black, and other
			// items are grey.
			if(item.isDefault()){
				holder.profileLabel.setTextColor(activity.getResources().getColor(R.color.slide_primary_color));
				holder.nameLabel.setTextColor(activity.getResources().getColor(R.color.Black));
			}else{
				holder.profileLabel.setTextColor(activity.getResources().getColor(R.color.gray_transparent));
				holder.nameLabel.setTextColor(activity.getResources().getColor(R.color.gray_transparent));
			}
			ImageLoader2.loadImage(activity, item.getImgProfile(), holder.flagImage);

		}catch(Exception e){

		}
		return v;
	}

	/**
	 * The first index picks the section and the second picks the row inside it; for example, (1,
	 * 0) is the first row of the second section.
	 */
	public MyProfileItem getProfileItem(int i, int j) {
		return sections.get(i).getMyProfileItems().get(j);
	}
	
	public MyProfileItemList getSection(int location) {
		return sections.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}
	@Override
	public View getSectionHeaderView(int i, View convertView, ViewGroup viewgroup) {
		MyProfileItemList section = getSection(i);
		ProfileItemHolder holder;
		View v;
		// Headers reuse the same holder class but fill only dateLabel, and they are inflated with
		// no parent view.
		if (convertView == null) {
			holder = new ProfileItemHolder();
			v = activity.getLayoutInflater().inflate(activity.getResources().getLayout(R.layout.slide_cell_transactionadapter_headerview), null);
			holder.dateLabel = (TextView)v.findViewById(R.id.tvHeaderDate);
			v.setTag(holder);
		} else {
			holder = (ProfileItemHolder) convertView.getTag();
			v = convertView;
		}

		// The header label shows the section's name.
		holder.dateLabel.setText(section.getName());
		return v;

	}

	@Override
	public Object getSectionHeaderItem(int position) {
		return super.getSectionHeaderItem(position);
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		// Every section gets a header.
		return true;
	}

	@Override
	public void onRowItemClick(AdapterView<?> list, View v, int groupPosition, int childPosition, long id){
		// The base class handles the click first, and then the group and child positions go to the
		// callback unchanged.
		super.onRowItemClick(list, v, groupPosition, childPosition, id);
		itemClickListener.onItemSelected(list, v, groupPosition, childPosition, id);

	}

	/**
	 * Used for both rows and headers: row views fill the first three fields, and header views fill
	 * only dateLabel.
	 */
	public class ProfileItemHolder  {
		 public TextView profileLabel;
		 public ImageView flagImage;
		 public TextView  nameLabel;
		TextView dateLabel;
	}

}
