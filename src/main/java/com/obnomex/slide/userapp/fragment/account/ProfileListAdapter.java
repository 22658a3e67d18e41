/*
 * Binds grouped profile items to a sectioned list: each MyProfileItemList is a section whose
 * header shows its name, and each MyProfileItem is a row. Two flags on each item, isDefault and
 * isActivated, set the row's colours and the " (Not Activated)" suffix. They also decide which of
 * the icon and top-up area are visible and which report taps to itemListener as (section,
 * position). Whole-row clicks go to headerListener instead. Row and header views are recycled
 * through a ProfileViewHolder kept in each view's tag.
 */
package com.obnomex.slide.userapp.fragment.account;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.localizationactivity.a_2;
import com.applidium.headerlistview.SectionAdapter;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.callbacks.IntPairCallback;
import com.obnomex.slide.userapp.callbacks.ViewEventCallback;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.TypefaceHelper;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.MyProfileItem;
import com.obnomex.slide.userapp.model.withdrawalrequestlist.MyProfileItemList;

import java.util.ArrayList;

import pasca.common.lib.helper.ImageLoader2;

public class ProfileListAdapter extends
		SectionAdapter {
	private Activity activity;
	private ArrayList<MyProfileItem> profileItems = new ArrayList<MyProfileItem>();
	/**
	 * The caller's list is kept by reference, not copied; section and row lookups index into it
	 * directly and throw on an out-of-range index.
	 */
	private ArrayList<MyProfileItemList> groups = new ArrayList<MyProfileItemList>();
	private boolean activeOnly = false;
	private IntPairCallback itemListener = null;
	private ViewEventCallback headerListener = null;
 
	public ProfileListAdapter(Activity activity,
			ArrayList<MyProfileItemList> groups, ViewEventCallback headerListener,
			IntPairCallback itemListener) {
		this.activity = activity;
		this.groups = groups;
		this.headerListener = headerListener;
		this.itemListener = itemListener;
	}
	
	public void setActiveOnly(boolean activeOnly) {
		this.activeOnly = activeOnly;
	}

	@Override
	public int numberOfSections() {
		return groups.size();
	}

	/**
	 * Assumes getMyProfileItems() is non-null for every group; unlike TransactionListAdapter,
	 * there is no fallback to 0.
	 */
	@Override
	public int numberOfRows(int section) {
		return (groups.get(section).getMyProfileItems().size());
	}

	@Override
	public Object getRowItem(int section, int position) {
		return getProfileItem(section, position);
	}
	
	public MyProfileItemList getGroup(int section) {
		return groups.get(section);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

	@Override
	public android.view.View getRowView(final int section, final int position, View convertView, ViewGroup parent) {
		MyProfileItem profileItem = getProfileItem(section, position);
		ProfileViewHolder holder;
		// A new row inflates the layout and caches its six views in the holder. A recycled row
		// reuses them, so any property not set for the current item keeps the value the previous
		// item left.
		if (convertView == null) {
			holder = new ProfileViewHolder();
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.slide_cell_balance_with_topup,
					parent, false);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tvLeftSide);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.tvimg);

			holder.topUpLayout = (LinearLayout) convertView
					.findViewById(R.id.LLTopUp);

			holder.statusView = (TextView) convertView
					.findViewById(R.id.tv);

			holder.flagView = (ImageView) convertView
					.findViewById(R.id.ivFlag);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ProfileViewHolder) convertView.getTag();
		}
		
		try {
			// convert the status text for the "my" language
			if (a_2.b().compareToIgnoreCase("my") == 0) {
				// Encoding applies only when Unicode is off in the session; with it on, the status
				// text is left unchanged.
				boolean tl = SessionHelper.getInstance(activity).isUnicodeEnabled();
				if (!tl) {
					ViewHelper vh = ViewHelper.getInstance(activity);
					// On the first pass the untouched status text is stored in the view's tag.
					// Each later bind of a recycled row encodes that stored text, not text that is
					// already encoded.
					Object originalStatus = holder.statusView.getTag();
					if (originalStatus == null) {
						originalStatus = holder.statusView.getText().toString();
						holder.statusView.setTag(originalStatus);
					}
					String status = vh.encode(originalStatus.toString());
					holder.statusView.setText(status);
				} 
			}

			// A new TypefaceHelper is built on every bind to apply the default font to the title.
			new TypefaceHelper(activity).loadDefaultFont(holder.titleView);
			holder.titleView.setText(profileItem.getProfile());

			// For example, a default, activated item gets the primary colour and a visible,
			// clickable icon and top-up area, both calling itemListener.onValues(section,
			// position). A default item that is not activated is grey, with " (Not Activated)"
			// appended to its name.
			if (profileItem.isDefault()) {
				if (profileItem.isActivated()) {
					holder.titleView.setTextColor(activity.getResources().getColor(R.color.slide_primary_color));
					holder.topUpLayout.setVisibility(View.VISIBLE);
					
					holder.iconView.setVisibility(View.VISIBLE);
					holder.iconView
							.setImageResource(profileItem.getImgResourceId());

					holder.statusView.setVisibility(View.VISIBLE);
					// section and position are final parameters captured by these listeners, and
					// each bind replaces them, so a recycled row always reports its current
					// indices.
					holder.iconView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (itemListener != null) {
								itemListener.onValues(section, position);
								
							}
						}
					});
					
					holder.topUpLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (itemListener != null) {
								itemListener.onValues(section, position);
							}
						}
					});

					holder.nameView.setText(profileItem.getName());
					
				} else {
					holder.nameView.setText(profileItem.getName()+ " (Not Activated)");
					holder.titleView.setTextColor(activity.getResources().getColor(R.color.gray_transparent));
					// Only the top-up area is hidden here; icon and status visibility stay as the
					// recycled row left them, but the icon no longer reports clicks.
					holder.topUpLayout.setVisibility(View.GONE);
					holder.iconView.setOnClickListener(null);
					holder.iconView.setClickable(false);
				}
				
			} else {
				// Non-default, activated items are drawn in black.
				if (profileItem.isActivated()) {
					holder.titleView.setTextColor(activity.getResources().getColor(R.color.Black));
					holder.nameView.setText(profileItem.getName());
					holder.topUpLayout.setVisibility(View.VISIBLE);

					holder.iconView.setVisibility(View.VISIBLE);
					holder.iconView
							.setImageResource(profileItem.getImgResourceId());

					holder.statusView.setVisibility(View.VISIBLE);
					// On a non-default item only the top-up area reports clicks; the icon's
					// listener is cleared here.
					holder.iconView.setOnClickListener(null);
					holder.iconView.setClickable(false);
					holder.topUpLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (itemListener != null) {
								itemListener.onValues(section, position);
								
							}
						}
					});
				} else {
					// Icon, status and the top-up area are hidden.
					holder.topUpLayout.setVisibility(View.GONE);
					holder.iconView.setVisibility(View.GONE);
					holder.statusView.setVisibility(View.GONE);
					holder.titleView.setTextColor(activity.getResources().getColor(R.color.gray_transparent));
					holder.nameView.setText(profileItem.getName()+ " (Not Activated)");
				}
			}
			
			// The name colour is reset to black whichever branch ran, and the flag image is loaded
			// from getImgProfile() into flagView.
			holder.nameView.setTextColor(activity.getResources().getColor(R.color.Black));
			ImageLoader2.loadImage(activity,profileItem.getImgProfile(), holder.flagView);
			
		} catch (Exception e) {
		}
		// Any exception during binding is swallowed, so a partly bound row is still returned.
		return convertView;
	}

	/**
	 * Shared by rows and headers: headers fill only headerView, and rows fill only the other
	 * fields.
	 */
	public class ProfileViewHolder {
		TextView headerView;
		public TextView titleView, statusView, nameView;
		public ImageView iconView, flagView;
		public LinearLayout topUpLayout;
	}

	public MyProfileItem getProfileItem(int section, int position) {
		return groups.get(section).getMyProfileItems().get(position);
	}

	@Override
	public Object getSectionHeaderItem(int position) {
		return super.getSectionHeaderItem(position);
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, android.view.ViewGroup parent) {
		final MyProfileItemList group = getGroup(section);
		ProfileViewHolder holder;
		// Header views are inflated without a parent and cached with a holder whose only field set
		// is headerView.
		if (convertView == null) {
			holder = new ProfileViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.slide_cell_transactionadapter_headerview,
					null);
			holder.headerView = (TextView) convertView
					.findViewById(R.id.tvHeaderDate);
			convertView.setTag(holder);
		} else {
			holder = (ProfileViewHolder) convertView.getTag();
		}

		holder.headerView.setText(group.getName());
		
		return convertView;
	}

	/**
	 * Row clicks go to headerListener after the superclass handling, and headerListener must be
	 * non-null here; itemListener only receives taps on the icon or top-up area.
	 */
	@Override
	public void onRowItemClick(AdapterView<?> parent, View view, int section,
			int position, long id) {
		super.onRowItemClick(parent, view, section, position, id);
		headerListener.onItemSelected(parent, view, section, position, id);
	}

}
