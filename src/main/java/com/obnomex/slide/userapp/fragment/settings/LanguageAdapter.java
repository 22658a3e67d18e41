/*
 * Adapts a list of Setting items into rows of two kinds: a plain row with an arrow, or a row whose
 * switch is bound to the fingerprint preference in UserPrefs. getItemViewType reports the kind, so
 * a recycled row comes back with the matching layout. A ViewHolder stored as the row's tag caches
 * the row's views.
 */
package com.obnomex.slide.userapp.fragment.settings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources.Id;
import com.obnomex.slide.userapp.AppResources.Layout;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.Setting;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {
	
	private Activity activity;
	private ArrayList<Setting> items = new ArrayList<Setting>();
	
	@Override
	public Object getItem(int position) {
		return getSetting(position);
	}
	
	public LanguageAdapter(Activity activity, ArrayList<Setting> items) {
		this.activity = activity;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, because the exception from size() is caught.
		int count = 0;
		try {
			count = items.size();
		} catch (Exception e) {}
		return count;
	}
	
	public Setting getSetting(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two layouts are used, type 1 for switch rows and 0 for plain rows; this count must cover
		// every value getItemViewType returns.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return getSetting(position).isHaveSwitch() ? 1 : 0;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		Setting setting = getSetting(position);
		ViewHolder holder = null;
		
		View v = view;
		if (view == null) {
			holder = new ViewHolder();
			
			LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Only the switch layout has a toggle, so holder.toggle stays null on plain rows and
			// is read only when isHaveSwitch is true.
			if (!setting.isHaveSwitch()){
				v = vi.inflate(Layout.slide_cell_settingadapter, parent, false);
			}else{
				v = vi.inflate(Layout.slide_cell_setting_switch_layout, parent, false);
				holder.toggle = (Switch)v.findViewById(Id.mSwitch);
			}

			holder.title = (TextView)v.findViewById(Id.tvTitle);
			holder.arrow = (ImageView)v.findViewById(Id.ivArrow);
			holder.icon = (ImageView)v.findViewById(Id.ivIcon);

			v.setTag(holder);
		} else {
			holder = (ViewHolder)v.getTag();
		}

		holder.title.setText(setting.getName());

		if (setting.isHaveSwitch()){
			holder.arrow.setVisibility(View.GONE);
			// On each bind, the switch mirrors the stored fingerprint flag.
			if (UserPrefs.getInstance((Context) activity).isFingerprintEnabled()){
				holder.toggle.setChecked(true);
			}else{
				holder.toggle.setChecked(false);
			}
			// setChecked above runs before this listener replaces the old one, so on a recycled
			// row the previous listener may fire, writing back the value just read. Both branches
			// store isChecked.
			holder.toggle.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked){
						UserPrefs.getInstance((Context) activity).setFingerprintEnabled(isChecked);
					}else{
						UserPrefs.getInstance((Context) activity).setFingerprintEnabled(false);
					}
				}
			});
		}else{
			holder.arrow.setVisibility(View.VISIBLE);
		}

		// The icon is hidden yet still loaded, so getImgRes must return a drawable id that
		// resolves.
		holder.icon.setVisibility(View.GONE);
		holder.icon.setImageDrawable(activity.getResources().getDrawable(setting.getImgRes()));
		return v;
	}

	public static class ViewHolder {
		TextView title;
		ImageView arrow;
		ImageView icon;
		Switch toggle;
	}
	
}
