/*
 * Feeds a list of Home entries into an Android AdapterView, inflating one row per entry that shows
 * a name and a logo drawable. Rows are recycled through a ViewHolder stored in the row's tag, so
 * views are looked up only once per inflated row. A compact flag, which should be set before rows
 * are created, stretches newly inflated rows to the parent's full width.
 */
package com.obnomex.slide.userapp.dg.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.userapp.dg.R;
import com.obnomex.slide.userapp.model.Home;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter
{
	private Activity activity;
	private ArrayList<Home> homes = new ArrayList<Home>();
	private boolean compact;

	/**
	 * The list is used as given, not copied, so later changes to it show up after the adapter is
	 * notified.
	 */
	public HomeAdapter(Activity activity, ArrayList<Home> homes)
	{
		this.activity = activity;
		this.homes = homes;
	}

	public void setCompact(boolean compact)
	{
		this.compact = compact;
	}

	@Override
	public int getCount()
	{
		// A null list makes size() throw; the catch turns that into zero rows instead of a crash.
		int count = 0;
		try
		{
			count = homes.size();
		}
		catch(Exception e)
		{
		}
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		return getHome(position);
	}

	public Home getHome(int position)
	{
		// Throws IndexOutOfBoundsException for positions outside the list.
		return homes.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder vh;
		final Home home = getHome(position);
		if(convertView == null)
		{
			vh = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.slide_cell_homeadapter, parent, false);
			vh.logoView = (ImageView) convertView.findViewById(R.id.ivLogo);
			vh.titleView = (TextView) convertView.findViewById(R.id.tvTitle);

			// Compact width is applied only when a row is first inflated; recycled rows keep the
			// width they were created with, so toggling compact later affects new rows only.
			if(compact)
			{
				ViewGroup.LayoutParams lp = convertView.getLayoutParams();
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				convertView.setLayoutParams(lp);
			}

			convertView.setTag(vh);
		}
		else
		{
			// A recycled row already carries its ViewHolder, so no findViewById lookups are
			// repeated.
			vh = (ViewHolder) convertView.getTag();
		}

		// Any exception here, such as from an invalid drawable id, is swallowed and the row's
		// logo is cleared.
		try
		{
			vh.titleView.setText(home.getName());
			vh.logoView.setImageDrawable(ContextCompat.getDrawable(activity, home.getImgResourceId()));
		}
		catch(Exception e)
		{
			vh.logoView.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * Caches the two child views of one row so rebinding a recycled row only sets text and image.
	 */
	public static class ViewHolder
	{
		ImageView logoView;
		TextView titleView;
	}

}
