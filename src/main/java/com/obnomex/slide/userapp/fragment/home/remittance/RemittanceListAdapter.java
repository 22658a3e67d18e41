/*
 * Renders a list of remittance rows, where each row's integer type picks one of twenty layouts,
 * such as section headers, left/right detail lines, a button, a receipt header or a row of four
 * status images. getViewTypeCount and getItemViewType tell the list how many layouts exist and
 * which one a row needs, so the list only hands a recycled view back to a row of the same type.
 * getView inflates a layout once, caches its child views in a ViewHolder stored as the view's tag,
 * and on every call fills those views from the row's getters. The host activity is shared by
 * inflation, color lookups and font loading.
 */
package com.obnomex.slide.userapp.fragment.home.remittance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.TypefaceHelper;
import com.obnomex.slide.userapp.model.RemittanceList;

import java.util.ArrayList;

public class RemittanceListAdapter extends BaseAdapter {

	/**
	 * Host activity. It supplies the layout inflater service, the context for ContextCompat color
	 * lookups and the context for TypefaceHelper font loading.
	 */
	private Activity activity;
	/**
	 * Rows in display order. The constructor replaces this empty list with the caller's list by
	 * reference, so getCount and getView read whatever that list holds at the time of the call.
	 */
	private ArrayList<RemittanceList> items = new ArrayList<>();

	@Override
	public Object getItem(int position) {
		// Returns the row itself. An out-of-range position makes ArrayList.get throw
		// IndexOutOfBoundsException.
		return getRemittance(position);
	}

	public RemittanceListAdapter(Activity hostActivity, ArrayList<RemittanceList> rows) {
		activity = hostActivity;
		items = rows;
	}

	@Override
	public int getCount() {

		// A null list makes size() throw NullPointerException. The catch leaves the count at 0, so
		// the list simply shows no rows.
		int itemCount = 0;

		try {
			itemCount = items.size();
		} catch (Exception e) {
		}
		return itemCount;
	}

	public RemittanceList getRemittance(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Known row types map to their own view type; anything else falls back to 0
		int viewType = 0;

		// The row is fetched again for each test, and each test matches exactly one value, so the
		// order of tests does not change the result. For example, type 12 returns 12, while type
		// 20 or -3 returns 0 and is drawn as a plain section header.
		if (getRemittance(position).getType() == 0)
			viewType = 0;
		else if (getRemittance(position).getType() == 1)
			viewType = 1;
		else if (getRemittance(position).getType() == 2)
			viewType = 2;
		else if (getRemittance(position).getType() == 5)
			viewType = 5;
		else if (getRemittance(position).getType() == 3)
			viewType = 3;
		else if (getRemittance(position).getType() == 4)
			viewType = 4;
		else if (getRemittance(position).getType() == 6)
			viewType = 6;
		else if (getRemittance(position).getType() == 7)
			viewType = 7;
		else if (getRemittance(position).getType() == 8)
			viewType = 8;
		else if (getRemittance(position).getType() == 9)
			viewType = 9;
		else if (getRemittance(position).getType() == 10)
			viewType = 10;
		else if (getRemittance(position).getType() == 12)
			viewType = 12;
		else if (getRemittance(position).getType() == 11)
			viewType = 11;
		else if (getRemittance(position).getType() == 13)
			viewType = 13;
		else if (getRemittance(position).getType() == 14)
			viewType = 14;
		else if (getRemittance(position).getType() == 15)
			viewType = 15;
		else if (getRemittance(position).getType() == 16)
			viewType = 16;
		else if (getRemittance(position).getType() == 17)
			viewType = 17;
		else if (getRemittance(position).getType() == 18)
			viewType = 18;
		else if (getRemittance(position).getType() == 19)
			viewType = 19;

		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// This must exceed the largest value getItemViewType can return. Types run from 0 to 19,
		// giving 20 slots, and the list rejects a type outside 0 to count minus 1.
		return 20;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// Positions past the last row skip inflation and binding and return the view that was
		// passed in.
		if (position <= items.size() - 1) {
			final ViewHolder viewHolder;
			final RemittanceList remittance = getRemittance(position);

			// A null view means there is nothing to recycle, so the layout for this row's type is
			// inflated and its child views are looked up once. Inflating against parent without
			// attaching lets the parent's layout params apply.
			if (view == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Types 0 and 12 to 17 share the section layout and cache both its text and its
				// container, but only types 0 and 17 later recolor the container.
				if (getItemViewType(position) == 0) {
					view = inflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_section, parent, false);
					viewHolder.sectionText = (TextView) view.findViewById(AppResources.Id.tvSection);
					viewHolder.sectionLayout = (LinearLayout) view.findViewById(AppResources.Id.LLSection);
				}
				else if (getItemViewType(position) == 13) {
					view = inflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_section, parent, false);
					viewHolder.sectionText = (TextView) view.findViewById(AppResources.Id.tvSection);
					viewHolder.sectionLayout = (LinearLayout) view.findViewById(AppResources.Id.LLSection);
				}
				else if (getItemViewType(position) == 12) {
					view = inflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_section, parent, false);
					viewHolder.sectionText = (TextView) view.findViewById(AppResources.Id.tvSection);
					viewHolder.sectionLayout = (LinearLayout) view.findViewById(AppResources.Id.LLSection);
				}
				else if (getItemViewType(position) == 14) {
					view = inflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_section, parent, false);
					viewHolder.sectionText = (TextView) view.findViewById(AppResources.Id.tvSection);
					viewHolder.sectionLayout = (LinearLayout) view.findViewById(AppResources.Id.LLSection);
				}
				else if (getItemViewType(position) == 15) {
					view = inflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_section, parent, false);
					viewHolder.sectionText = (TextView) view.findViewById(AppResources.Id.tvSection);
					viewHolder.sectionLayout = (LinearLayout) view.findViewById(AppResources.Id.LLSection);
				}
				else if (getItemViewType(position) == 16) {
					view = inflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_section, parent, false);
					viewHolder.sectionText = (TextView) view.findViewById(AppResources.Id.tvSection);
					viewHolder.sectionLayout = (LinearLayout) view.findViewById(AppResources.Id.LLSection);
				}
				else if (getItemViewType(position) == 17) {
					view = inflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_section, parent, false);
					viewHolder.sectionText = (TextView) view.findViewById(AppResources.Id.tvSection);
					viewHolder.sectionLayout = (LinearLayout) view.findViewById(AppResources.Id.LLSection);
				}
				else if (getItemViewType(position) == 1) {
					view = inflater.inflate(AppResources.Layout.slide_cell_detail, parent, false);
					viewHolder.leftText = (TextView) view.findViewById(AppResources.Id.tvLeftSide);
					viewHolder.rightText = (TextView) view.findViewById(AppResources.Id.tvRightSide);
				}
				else if (getItemViewType(position) == 2) {
					// Types 1, 2, 5, 9 and 18 fill only leftText and rightText, each type with its
					// own layout.
					view = inflater.inflate(AppResources.Layout.slide_cell_detail_bold, parent, false);
					viewHolder.leftText = (TextView) view.findViewById(AppResources.Id.tvLeftSide);
					viewHolder.rightText = (TextView) view.findViewById(AppResources.Id.tvRightSide);
				}
				else if (getItemViewType(position) == 5) {
					view = inflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_transaction_totalpayable_pink, parent, false);
					viewHolder.leftText = (TextView) view.findViewById(AppResources.Id.tvLeftSide);
					viewHolder.rightText = (TextView) view.findViewById(AppResources.Id.tvRightSide);
				}
				else if (getItemViewType(position) == 3) {
					view = inflater.inflate(AppResources.Layout.slide_cell_button, parent, false);
					viewHolder.submitButton = (Button) view.findViewById(AppResources.Id.btnSubmit);
				}
				else if (getItemViewType(position) == 4) {
					view = inflater.inflate(AppResources.Layout.slide_cell_receipt_header, parent, false);
					viewHolder.amountText = (TextView) view.findViewById(AppResources.Id.tvAmount);
					// The default font is applied at inflation, so recycled type-4 views keep it
					// without reloading.
					new TypefaceHelper(activity).loadDefaultFont(viewHolder.amountText);
					viewHolder.trxIdText = (TextView) view.findViewById(AppResources.Id.tvTrxId);
					viewHolder.remitIdText = (TextView) view.findViewById(AppResources.Id.tvRemitId);
					viewHolder.trxDateText = (TextView) view.findViewById(AppResources.Id.tvTrxDate);
				}
				else if (getItemViewType(position) == 6) {
					// Types 6, 10 and 11 share the plain text layout and are bound the same way.
					view = inflater.inflate(AppResources.Layout.slide_cell_text, parent, false);
					viewHolder.sectionText = (TextView) view.findViewById(AppResources.Id.tvSection);
				}
				else if (getItemViewType(position) == 11) {
					view = inflater.inflate(AppResources.Layout.slide_cell_text, parent, false);
					viewHolder.sectionText = (TextView) view.findViewById(AppResources.Id.tvSection);
				}
				else if (getItemViewType(position) == 10) {
					view = inflater.inflate(AppResources.Layout.slide_cell_text, parent, false);
					viewHolder.sectionText = (TextView) view.findViewById(AppResources.Id.tvSection);
				}
				else if (getItemViewType(position) == 7) {
					view = inflater.inflate(AppResources.Layout.slide_cell_text_center, parent, false);
					// The centered text view is held in leftText even though its id is tvSection,
					// and the type-7 binding reads leftText.
					viewHolder.leftText = (TextView) view.findViewById(AppResources.Id.tvSection);
				}
				else if (getItemViewType(position) == 8) {
					// Type 8 caches four status images plus a left/right text pair.
					view = inflater.inflate(AppResources.Layout.remitrow_receiptimage, parent, false);
					viewHolder.status1Image = (ImageView) view.findViewById(AppResources.Id.remitstatus1);
					viewHolder.status2Image = (ImageView) view.findViewById(AppResources.Id.remitstatus2);
					viewHolder.status3Image = (ImageView) view.findViewById(AppResources.Id.remitstatus3);
					viewHolder.status4Image = (ImageView) view.findViewById(AppResources.Id.remitstatus4);

					viewHolder.leftText = (TextView) view.findViewById(AppResources.Id.tvLeftSide);
					viewHolder.rightText = (TextView) view.findViewById(AppResources.Id.tvRightSide);
				}
				else if (getItemViewType(position) == 9) {
					view = inflater.inflate(AppResources.Layout.slide_cell_remit_rate, parent, false);
					viewHolder.leftText = (TextView) view.findViewById(AppResources.Id.tvLeftSide);
					viewHolder.rightText = (TextView) view.findViewById(AppResources.Id.tvRightSide);
				}
				else if (getItemViewType(position) == 18) {
					// Type 18 reuses the pink total layout of type 5 but is bound without the
					// color, size and padding changes. Keeping it a separate type stops those
					// changes from leaking into its views through recycling.
					view = inflater.inflate(AppResources.Layout.slide_cell_quickpaymentadapter_transaction_totalpayable_pink, parent, false);
					viewHolder.leftText = (TextView) view.findViewById(AppResources.Id.tvLeftSide);
					viewHolder.rightText = (TextView) view.findViewById(AppResources.Id.tvRightSide);
				}
				else if (getItemViewType(position) == 19) {
					// Type 19 reuses the receipt header layout and font of type 4 but hides some
					// of its fields when bound.
					view = inflater.inflate(AppResources.Layout.slide_cell_receipt_header, parent, false);
					viewHolder.amountText = (TextView) view.findViewById(AppResources.Id.tvAmount);
					new TypefaceHelper(activity).loadDefaultFont(viewHolder.amountText);
					viewHolder.trxIdText = (TextView) view.findViewById(AppResources.Id.tvTrxId);
					viewHolder.remitIdText = (TextView) view.findViewById(AppResources.Id.tvRemitId);
					viewHolder.trxDateText = (TextView) view.findViewById(AppResources.Id.tvTrxDate);
				}
				// The holder travels with the view. When the list recycles this view for another
				// row of the same type, the else branch reads the holder back instead of searching
				// the view tree again.
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// Any exception while binding is printed, and the partly filled view is still
			// returned. For example, a color value that is not a resource id makes
			// ContextCompat.getColor throw Resources.NotFoundException.
			try {
				if (getItemViewType(position) == 0) {
					viewHolder.sectionText.setText(remittance.getSection());
					// Here getColor() goes straight to setBackgroundColor, so for type 0 rows it
					// must hold a packed color value. Otherwise the container resets to
					// slide_whitegrey, which also clears a color left over from a recycled row.
					if (remittance.isNeedChangeBackground())
						viewHolder.sectionLayout.setBackgroundColor(remittance.getColor());
					else
						viewHolder.sectionLayout.setBackgroundColor(ContextCompat.getColor(activity, AppResources.ColorRes.slide_whitegrey));
				}
				else if (getItemViewType(position) == 13) {
					viewHolder.sectionText.setText(remittance.getSection());
				}
				else if (getItemViewType(position) == 12) {
					viewHolder.sectionText.setText(remittance.getSection());
				}
				else if (getItemViewType(position) == 14) {
					viewHolder.sectionText.setText(remittance.getSection());
				}
				else if (getItemViewType(position) == 15) {
					viewHolder.sectionText.setText(remittance.getSection());
				}
				else if (getItemViewType(position) == 16) {
					viewHolder.sectionText.setText(remittance.getSection());
				}
				else if (getItemViewType(position) == 17) {
					viewHolder.sectionText.setText(remittance.getSection());
					// Type 17 uses the row's background color only when the row asks for it.
					if (remittance.isNeedChangeBackground())
						viewHolder.sectionLayout.setBackgroundColor(remittance.getColor());
					else
						viewHolder.sectionLayout.setBackgroundColor(ContextCompat.getColor(activity, AppResources.ColorRes.slide_whitegrey));
				}
				else if (getItemViewType(position) == 1) {

					viewHolder.leftText.setText(remittance.getDetailLeftSide());

					viewHolder.rightText.setText(remittance.getDetailRightSide());

					// For type 1, getColor() is a color resource id resolved through
					// ContextCompat, unlike types 0 and 17. Both sides share that color.
					viewHolder.leftText.setTextColor(ContextCompat.getColor(activity, remittance.getColor()));

					viewHolder.rightText.setTextColor(ContextCompat.getColor(activity, remittance.getColor()));
				}
				else if (getItemViewType(position) == 2) {
					viewHolder.leftText.setText(remittance.getDetailLeftSide());

					viewHolder.rightText.setText(remittance.getDetailRightSide());
				}
				else if (getItemViewType(position) == 5) {
					viewHolder.leftText.setText(remittance.getDetailLeftSide());

					viewHolder.rightText.setText(remittance.getDetailRightSide());

					viewHolder.leftText.setTextColor(ContextCompat.getColor(activity, remittance.getColor()));

					// setTextSize(float) takes scaled pixels, so 14 means 14sp. setPadding takes
					// raw pixels, so the right text gets 20px of right padding whatever the screen
					// density.
					viewHolder.rightText.setTextSize(14);

					viewHolder.rightText.setPadding(0, 0, 20, 0);
				}
				else if (getItemViewType(position) == 3) {
					// Here getImageButton() is a packed color value used for the button
					// background, and the button label comes from getTvButton().
					viewHolder.submitButton.setBackgroundColor(remittance.getImageButton());
					viewHolder.submitButton.setText(remittance.getTvButton());
				}
				else if (getItemViewType(position) == 4) {

					viewHolder.amountText.setText(remittance.getAmount());

					viewHolder.trxIdText.setText(remittance.getTrxid());

					viewHolder.remitIdText.setText(remittance.getRemitId());

					viewHolder.trxDateText.setText(remittance.getTrxdate());
					
					// Both visibilities are set on every bind because a recycled type-4 view may
					// still have the trx id hidden by an earlier pending row. A pending row shows
					// the remit id but not the trx id.
					if(remittance.isPendingPayment())
					{
						viewHolder.remitIdText.setVisibility(View.VISIBLE);
						viewHolder.trxIdText.setVisibility(View.GONE);
					}
					else
					{
						viewHolder.remitIdText.setVisibility(View.VISIBLE);
						viewHolder.trxIdText.setVisibility(View.VISIBLE);
					}
				}
				else if (getItemViewType(position) == 6) {
					viewHolder.sectionText.setText(remittance.getDetailLeftSide());
					viewHolder.sectionText.setTextColor(ContextCompat.getColor(activity, remittance.getColor()));
					// The text is 13sp in the color resolved from the row's color resource id, and
					// types 11 and 10 below do the same.
					viewHolder.sectionText.setTextSize(13);

				}
				else if (getItemViewType(position) == 11) {
					viewHolder.sectionText.setText(remittance.getDetailLeftSide());
					viewHolder.sectionText.setTextColor(ContextCompat.getColor(activity, remittance.getColor()));
					viewHolder.sectionText.setTextSize(13);

				}
				else if (getItemViewType(position) == 10) {
					viewHolder.sectionText.setText(remittance.getDetailLeftSide());
					viewHolder.sectionText.setTextColor(ContextCompat.getColor(activity, remittance.getColor()));
					viewHolder.sectionText.setTextSize(13);
				}
				else if (getItemViewType(position) == 7) {
					viewHolder.leftText.setText(remittance.getTextdetail());
					viewHolder.leftText.setTextColor(ContextCompat.getColor(activity, remittance.getColor()));
					// The centered text uses the row's getTextdetail() rather than the detail
					// sides, at 11sp in the row's resource color.
					viewHolder.leftText.setTextSize(11);
				}
				else if (getItemViewType(position) == 8) {

					// Each of the four status images gets its own getter value, which is passed
					// with the target ImageView and the activity as context to
					// ImageLoader2.loadResourceImage.
					pasca.common.lib.helper.ImageLoader2.loadResourceImage(activity, remittance.getImageButton(), viewHolder.status1Image);

					pasca.common.lib.helper.ImageLoader2.loadResourceImage(activity, remittance.getImageButton2(), viewHolder.status2Image);

					pasca.common.lib.helper.ImageLoader2.loadResourceImage(activity, remittance.getImageButton3(), viewHolder.status3Image);

					pasca.common.lib.helper.ImageLoader2.loadResourceImage(activity, remittance.getImageButton4(), viewHolder.status4Image);

					viewHolder.leftText.setText(remittance.getDetailLeftSide());
					viewHolder.rightText.setText(remittance.getDetailRightSide());
				}
				else if (getItemViewType(position) == 9) {
					viewHolder.leftText.setText(remittance.getDetailLeftSide());
					viewHolder.rightText.setText(remittance.getDetailRightSide());
				}
				else if (getItemViewType(position) == 18) {
					viewHolder.leftText.setText(remittance.getDetailLeftSide());
					viewHolder.rightText.setText(remittance.getDetailRightSide());
				}
				else if (getItemViewType(position) == 19) {
					// Type 19 shows the amount in the row's resource color and hides the remit id
					// and the date. The trx id keeps whatever visibility the layout gave it.
					viewHolder.amountText.setText(remittance.getAmount());

					viewHolder.amountText.setTextColor(ContextCompat.getColor(activity, remittance.getColor()));

					viewHolder.remitIdText.setVisibility(View.GONE);

					viewHolder.trxDateText.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Every type from 0 to 19 has an inflation branch, so an in-range position always gets a
		// non-null view here.
		return view;
	}

	/**
	 * Caches the child views of one inflated row. Only the fields looked up in that type's
	 * inflation branch are set and the rest stay null, which is why each bind branch touches only
	 * the fields from its own inflation branch.
	 */
	public class ViewHolder {
		public TextView sectionText, leftText, rightText, amountText, trxIdText, remitIdText, trxDateText;
		public Button submitButton;
		public ImageView status1Image, status2Image, status3Image, status4Image;
		public LinearLayout sectionLayout;
	}
}
