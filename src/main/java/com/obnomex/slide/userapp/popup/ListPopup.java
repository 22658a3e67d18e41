/*
 * Shows a full-width, focusable popup that lists adapter items under a toolbar and is placed
 * centered over the anchor view's window. Item taps are forwarded to the caller's
 * OnItemClickListener, while the right-hand title acts as a confirm button that calls
 * SelectListener.onConfirm and then dismisses. The listType code picks which adapter subclass or
 * item type the tap handler casts to when reading the tapped item's name, so the adapter passed in
 * must match listType or the tap throws ClassCastException.
 */
package com.obnomex.slide.userapp.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.SimpleDataAdapter;
import com.obnomex.slide.userapp.fragment.home.AddressAdapter;
import com.obnomex.slide.userapp.fragment.home.ValueAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.city.CityList;
import com.obnomex.slide.userapp.model.countrylist.Result;
import com.obnomex.slide.userapp.model.loan.LoanService;
import com.obnomex.slide.userapp.model.province.ProvinceList;

public class ListPopup extends PopupWindow
{
	public static interface SelectListener
	{
		void onConfirm();
	}
	private Context context;
	private View contentView;
	private View anchorView;
	private String title;
	private ListView listView;
	private TextView rightTitleView;
	private BaseAdapter adapter;
	private static final int layoutId = AppResources.Layout.loan_list_check;
	/**
	 * Only a default; the constructor overwrites it with the listType argument.
	 */
	private int listType = 11001;

	public ListPopup(Activity context, String title, String rightTitle, String payload, final int listType, View anchorView, final BaseAdapter adapter, final AdapterView.OnItemClickListener listener, final SelectListener callback)
	{
		super(context);
		this.context = context;
		this.title = title;
		this.listType = listType;
		this.adapter = adapter;
		this.anchorView = anchorView;
		// The callback may be null; the confirm click checks for that before calling it.
		this.callback = callback;

		LayoutInflater inflater = LayoutInflater.from(context);
		this.contentView = inflater.inflate(layoutId, null);

		setContentView(contentView);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// A non-null background lets the popup react to outside touches and close when tapped
		// outside.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);

		Toolbar toolbar = (Toolbar) contentView.findViewById(AppResources.Id.toolbar);
		toolbar.setNavigationIcon(AppUtils.getBackIcon(context));
		// closeListener is already non-null here because field initializers run after super() and
		// before the rest of the constructor body.
		toolbar.setNavigationOnClickListener(closeListener);

		TextView titleView = (TextView) contentView.findViewById(AppResources.Id.tvTitle);
		titleView.setText(title);

		rightTitleView = (TextView) contentView.findViewById(AppResources.Id.tvRightTitle);
		rightTitleView.setText(rightTitle);
		rightTitleView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The popup is dismissed after confirm whether or not a callback was supplied.
				if(callback != null)
				{
					callback.onConfirm();
				}
				dismiss();
			}
		});

		listView = (ListView) contentView.findViewById(AppResources.Id.lv);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String name = "";
				// Code 11001 expects a SimpleDataAdapter and 11004 a ValueAdapter.
				if(listType == 11001)
				{
					name = ((SimpleDataAdapter) adapter).getData(position).getName();
				}
				else if(listType == 11004)
				{
					name = ((ValueAdapter) adapter).getValueAt(position).getValue();
				}
				else if(listType == 11005)
				{
					// For code 11005 the adapter's address level selects the item type: 0 is a
					// country list Result, 1 a ProvinceList, 2 a CityList, and any other level
					// falls back to toString.
					int level = ((AddressAdapter) adapter).getAddressLevel();
					if(level == 0)
					{
						Result result = (Result) adapter.getItem(position);
						name = result.getName();
					}
					else if(level == 1)
					{
						name = ((ProvinceList)adapter.getItem(position)).getName();
					}
					else if(level == 2)
					{
						name = ((CityList)adapter.getItem(position)).getName();
					}
					else
					{
						name = adapter.getItem(position).toString();
					}
				}
				else 
				if(listType == 1106)
				{
					LoanService data = (LoanService) adapter.getItem(position);
					name = data.getName();
				}
				else
				{
					name = adapter.getItem(position).toString();
				}
				// The listener is called on every tap whatever the list type; a null listener
				// throws NullPointerException here.
				listener.onItemClick(parent, view, position, id);
			}
		});
	}

	/**
	 * Declared after the constructor but assigned inside it.
	 */
	SelectListener callback;

	protected View.OnClickListener closeListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			dismiss();
		}
	};

	/**
	 * Zero offsets with CENTER gravity place the popup in the middle of the anchor's window.
	 */
	public void show()
	{
		showAtLocation(anchorView, Gravity.CENTER, 0, 0);
	}
}
