/*
 * Renders each salary service record as one list row and filters the rows by name. The list passed
 * to a constructor starts out both as the shown list (services) and the full source (allServices).
 * getView takes items from services and sets up a recycled row for one of the numbered display
 * modes. SalaryFilter searches allServices and swaps only services, so clearing the query brings
 * back every row. Taps on row buttons are reported through OnItemActionListener as a position plus
 * an action code, and that code is also kept in the actionType field.
 */
package com.obnomex.slide.userapp.fragment.home.salary;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.salary.attributes.SalaryService;
import pasca.common.lib.helper.ImageLoader2;

import java.util.ArrayList;

public class SalaryAdapter extends BaseAdapter implements Filterable {
	private Activity activity;
	/**
	 * The rows now shown; getCount, getService and getView read only this list, and publishResults
	 * replaces it after each filter pass.
	 */
	private ArrayList<SalaryService> services = new ArrayList<SalaryService>();
	/**
	 * The full source list that SalaryFilter always searches; nothing in this class ever reassigns
	 * it after the constructor.
	 */
	private ArrayList<SalaryService> allServices = new ArrayList<SalaryService>();
	private final int viewTypeNormal = 0;
	private final int viewTypeSelected = 1;
	private final int viewTypeHeader = 1;
	/**
	 * Picks which branch in getView sets up the row; it is fixed at construction, so every row in
	 * one adapter uses the same branch.
	 */
	private int displayMode;
	private SalaryFilter filter;
	public View.OnClickListener deleteClickListener;
	/**
	 * Set just before each listener callback to the same code it passes: in mode 4, 0 is a
	 * checkbox tap and 1 a text-area tap; in mode 10, 0 is the pay button; in mode 11, 0 is yes
	 * and 1 is no.
	 */
	private int actionType;
	private OnItemActionListener actionListener;

	/**
	 * Leaves actionListener null, so this constructor suits only modes whose rows make no listener
	 * callbacks (any mode other than 4, 10 and 11).
	 */
	public SalaryAdapter(Activity activity, ArrayList<SalaryService> services, int mode) {
		this.activity = activity;
		this.services = services;
		// Both fields point to the same list at first; filtering later builds a new list for
		// services, so the caller's list is never changed by a filter.
		this.allServices = services;
		this.displayMode = mode;
		this.activity = activity;
	}

	/**
	 * Needed for display modes 4, 10 and 11, whose click handlers call actionListener without a
	 * null check.
	 */
	public SalaryAdapter(Activity activity, ArrayList<SalaryService> services, int mode, OnItemActionListener actionListener) {
		this.activity = activity;
		this.services = services;
		this.allServices = services;
		this.displayMode = mode;
		this.actionListener = actionListener;
	}

	@Override
	public int getCount() {
		// If services is null, as it is after a filter pass with a null constraint, size() throws,
		// the catch swallows it and the row count stays 0.
		int count = 0;
		try {
			count = services.size();
		} catch (Exception e) {
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return getService(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the id can't tell rows apart; callers should use the position
		// instead.
		return 0;
	}

	public SalaryService getService(int position) {
		// Throws IndexOutOfBoundsException for a position outside the current, possibly filtered,
		// list.
		return services.get(position);
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {
		final ViewHolder holder;
		final SalaryService service = getService(position);

		// Child views are looked up only when a row is inflated for the first time; a recycled row
		// gets its holder back from its tag, so the branches below must set every state they rely
		// on again.
		if (rowView == null) {
			holder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(AppResources.Layout.slide_cell_salary, parent, false);

			holder.dateLayout = (LinearLayout) rowView.findViewById(AppResources.Id.LLDate);
			holder.buttonLayout = (LinearLayout) rowView.findViewById(AppResources.Id.LLButton);
			holder.rightLayout = (LinearLayout) rowView.findViewById(AppResources.Id.LLRight);
			holder.textLayout = (LinearLayout) rowView.findViewById(AppResources.Id.LLText);

			holder.logoImage = ((ImageView) rowView.findViewById(AppResources.Id.ivLogo));
			holder.logoBigImage = ((ImageView) rowView.findViewById(AppResources.Id.ivLogoBig));
			holder.logo2Image = ((ImageView) rowView.findViewById(AppResources.Id.ivLogo2));
			holder.arrowImage = ((ImageView) rowView.findViewById(AppResources.Id.ivArrow));
			holder.rightImage = ((ImageView) rowView.findViewById(AppResources.Id.ivImgRight));
			holder.deleteLayout = (LinearLayout) rowView.findViewById(AppResources.Id.ivDelete);

			holder.nameText = ((TextView) rowView.findViewById(AppResources.Id.tvName));
			holder.descText = ((TextView) rowView.findViewById(AppResources.Id.tvDesc));
			holder.desc1Text = ((TextView) rowView.findViewById(AppResources.Id.tvDesc1));
			holder.desc2Text = ((TextView) rowView.findViewById(AppResources.Id.tvDesc2));
			holder.rightSideText = ((TextView) rowView.findViewById(AppResources.Id.tvRightSide));
			holder.rightSmallText = ((TextView) rowView.findViewById(AppResources.Id.tvRightSmall));
			holder.dateText = ((TextView) rowView.findViewById(AppResources.Id.tvDate));
			holder.statusNotifText = ((TextView) rowView.findViewById(AppResources.Id.tvStatusNotif));
			holder.selectCheckBox = ((CheckBox) rowView.findViewById(AppResources.Id.cbSelect));
			holder.payButton = ((Button) rowView.findViewById(AppResources.Id.ivButton));
			holder.yesButton = ((Button) rowView.findViewById(AppResources.Id.ivButtonYes));
			holder.noButton = ((Button) rowView.findViewById(AppResources.Id.ivButtonNo));
			holder.catalogText = (TextView) rowView.findViewById(AppResources.Id.catalog);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		// The shared text fields are filled before the mode branch, because several branches test
		// what dateText, desc1Text or rightSideText now holds rather than reading the model.
		holder.nameText.setText(service.getName());
		holder.descText.setText(service.getDesc());
		holder.desc1Text.setText(service.getDesc1());
		holder.desc2Text.setText(service.getDesc2());
		holder.rightSideText.setText(service.getDescright());
		holder.dateText.setText(service.getDatedesc());

		// Each display mode configures which parts of the row are shown and how
		if (displayMode == 1) {
			holder.logoImage.setImageResource(service.getImgRes());
			holder.logoImage.setVisibility(View.VISIBLE);
			holder.arrowImage.setVisibility(View.GONE);
			holder.descText.setVisibility(View.GONE);
			holder.desc1Text.setVisibility(View.GONE);
			holder.desc2Text.setVisibility(View.GONE);
			if (holder.dateText.getText().toString().contains("Employees")) {
				holder.rightSideText.setVisibility(View.VISIBLE);
			}

		} else if (displayMode == 5) {
			// The remote image is loaded into logoImage first; an "Add Business Account" row then
			// replaces it with the local resource image.
			ImageLoader2.loadImagePlaceholder(activity, service.getImgUrl(), holder.logoImage, AppResources.DrawableRes.avatar);
			holder.logoImage.setVisibility(View.VISIBLE);
			holder.arrowImage.setVisibility(View.GONE);
			holder.descText.setVisibility(View.GONE);
			holder.desc1Text.setVisibility(View.GONE);
			holder.desc2Text.setVisibility(View.GONE);
			if (holder.dateText.getText().toString().contains("Add Business Account")) {
				holder.logoImage.setImageResource(service.getImgRes());
				holder.nameText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.holo_purple_dark));
				holder.nameText.setTypeface(Typeface.DEFAULT);
				holder.arrowImage.setVisibility(View.GONE);
				holder.descText.setVisibility(View.GONE);
				holder.desc1Text.setVisibility(View.GONE);
				holder.desc2Text.setVisibility(View.GONE);
			} else {
				holder.nameText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.Black));
			}

		} else if (displayMode == 0) {
			holder.logoImage.setImageResource(service.getImgRes());
			holder.logoImage.setVisibility(View.VISIBLE);
			holder.arrowImage.setVisibility(View.VISIBLE);
			holder.descText.setVisibility(View.GONE);
			holder.desc1Text.setVisibility(View.GONE);
			holder.desc2Text.setVisibility(View.GONE);

		} else if (displayMode == 8) {
			holder.arrowImage.setVisibility(View.VISIBLE);
			holder.logoImage.setVisibility(View.GONE);
			holder.descText.setVisibility(View.GONE);
			holder.desc1Text.setVisibility(View.GONE);
			holder.desc2Text.setVisibility(View.GONE);

		} else if (displayMode == 2) {
			// A letter header shows only on the first row whose uppercased sort letter equals this
			// row's name's first char. With names "Adam" and "Alice" and sort letters "A" and "A",
			// row 0 shows "A" and row 1 hides it. The name char is uppercased too, so a name
			// starting with "a" matches the sort letter "A".
			if (position == getPositionForSection(Character.toUpperCase(getNameFirstChar(position)))) {
				holder.catalogText.setVisibility(View.VISIBLE);
				holder.catalogText.setText(service.getSortLetters());
			} else {
				holder.catalogText.setVisibility(View.GONE);
			}
			ImageLoader2.loadImagePlaceholder(activity, service.getImgUrl(), holder.logoImage, AppResources.DrawableRes.avatar);
			holder.logoImage.setVisibility(View.VISIBLE);
			holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
			// desc1Text is hidden first so that a recycled row that showed "pending" before
			// doesn't keep it visible; it is shown again just below only when dateText equals
			// "pending", in any letter case.
			holder.desc1Text.setVisibility(View.GONE);
			holder.desc2Text.setVisibility(View.GONE);
			holder.arrowImage.setVisibility(View.VISIBLE);
			if (holder.dateText.getText().toString().equalsIgnoreCase("pending")) {
				holder.desc1Text.setVisibility(View.VISIBLE);
			}


		} else if (displayMode == 3) {
			holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
			holder.nameText.setTextSize(18);
			holder.nameText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.slide_primary_color));
			holder.descText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.Black));
			holder.desc1Text.setTextColor(activity.getResources().getColor(AppResources.ColorRes.Black));
			holder.desc2Text.setVisibility(View.GONE);
			holder.logoImage.setVisibility(View.GONE);
			holder.arrowImage.setVisibility(View.VISIBLE);

			// The first test lowercases the text, so any casing of "pending acknowledgement"
			// matches, while "Collected" must match its exact case.
			if (holder.desc1Text.getText().toString().toLowerCase().contains("pending acknowledgement")) {
				holder.desc2Text.setVisibility(View.VISIBLE);
				holder.desc2Text.setTextColor(activity.getResources().getColor(AppResources.ColorRes.Black));
			} else if (holder.desc1Text.getText().toString().contains("Collected")) {
				// For a collected row the two descriptions swap places: desc1Text shows the
				// model's desc2 and desc2Text shows desc1.
				holder.desc1Text.setText(service.getDesc2());
				holder.desc2Text.setText(service.getDesc1());
				holder.desc2Text.setVisibility(View.VISIBLE);
				holder.desc2Text.setTextColor(activity.getResources().getColor(AppResources.ColorRes.Black));
			}

		} else if (displayMode == 6) {
			holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			holder.logoImage.setVisibility(View.GONE);
			holder.descText.setVisibility(View.GONE);
			holder.desc1Text.setVisibility(View.GONE);
			holder.desc2Text.setVisibility(View.GONE);
			holder.rightImage.setImageResource(service.getImgRes());
			holder.rightImage.setVisibility(View.VISIBLE);
			holder.arrowImage.setVisibility(View.VISIBLE);

		} else if (displayMode == 4) {
			ImageLoader2.loadImagePlaceholder(activity, service.getImgUrl(), holder.logoImage, AppResources.DrawableRes.avatar);
			holder.logoImage.setVisibility(View.VISIBLE);
			holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
			holder.nameText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.slide_primary_color));
			holder.desc2Text.setVisibility(View.GONE);
			holder.selectCheckBox.setVisibility(View.VISIBLE);
			holder.arrowImage.setVisibility(View.VISIBLE);

			// The checkbox is always set from the model's isCheck, so a recycled row never shows
			// the tick state of the item it held before.
			if (services.get(position).isCheck()) {
				holder.selectCheckBox.setChecked(true);
			} else {
				holder.selectCheckBox.setChecked(false);
			}
			final ViewHolder finalHolder = holder;
			// Listeners are attached on every bind so they hold this row's current position and
			// not that of the item the recycled view showed earlier.
			holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					actionType = 0;
					// After the callback, the box is set again from isCheck, so what it shows
					// follows whatever the listener stored in the model rather than the raw tap.
					actionListener.onItemAction(position, actionType);
					if (services.get(position).isCheck()) {
						finalHolder.selectCheckBox.setChecked(true);
					} else {
						finalHolder.selectCheckBox.setChecked(false);
					}
				}
			});

			holder.textLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					actionType = 1;
					actionListener.onItemAction(position, actionType);
				}
			});

		} else if (displayMode == 14) {
			ImageLoader2.loadImagePlaceholder(activity, service.getImgUrl(), holder.logoBigImage, AppResources.DrawableRes.avatar);
			holder.logoBigImage.setVisibility(View.VISIBLE);
			holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
			holder.nameText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.slide_primary_color));
			holder.nameText.setTextSize(16);
			holder.descText.setTextSize(16);
			holder.desc1Text.setTextSize(16);
			holder.arrowImage.setVisibility(View.VISIBLE);

		} else if (displayMode == 12) {
			ImageLoader2.loadImagePlaceholder(activity, service.getImgUrl(), holder.logoBigImage, AppResources.DrawableRes.avatar);
			holder.logoBigImage.setVisibility(View.VISIBLE);
			holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
			holder.nameText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.slide_primary_color));
			holder.nameText.setTextSize(16);
			holder.descText.setTextSize(16);
			holder.desc1Text.setTextSize(16);
			holder.desc1Text.setVisibility(View.VISIBLE);
			holder.arrowImage.setVisibility(View.VISIBLE);
			holder.desc2Text.setVisibility(View.GONE);

		} else if (displayMode == 7) {
			holder.logoImage.setVisibility(View.GONE);
			holder.descText.setVisibility(View.GONE);
			holder.desc1Text.setVisibility(View.GONE);
			holder.desc2Text.setVisibility(View.GONE);

		} else if (displayMode == 17) {
			holder.logoImage.setVisibility(View.GONE);
			holder.descText.setVisibility(View.GONE);
			holder.desc1Text.setVisibility(View.GONE);
			holder.desc2Text.setVisibility(View.GONE);
			holder.rightSideText.setVisibility(View.GONE);
			holder.rightSmallText.setText(service.getDescright());
			holder.rightSmallText.setVisibility(View.VISIBLE);

			// In this mode dateText shows the alias in place of the date text, and the checks
			// below read that alias to choose how to style the row.
			holder.dateText.setText(service.getAlias());
			holder.nameText.setTypeface(Typeface.DEFAULT);
			holder.rightSmallText.setTypeface(Typeface.DEFAULT);
			// "Total" is checked before "Gross" and "NET", so an alias containing both gets the
			// bold primary style; all other rows get black names and gray amounts.
			if (holder.dateText.getText().toString().contains("Total")) {
				holder.nameText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.slide_primary_color));
				holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
				holder.rightSmallText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.slide_primary_color));
				holder.rightSmallText.setTypeface(Typeface.DEFAULT_BOLD);
			} else if (holder.dateText.getText().toString().contains("Gross") || holder.dateText.getText().toString().contains("NET")) {
				holder.nameText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.slide_primary_color));
				holder.rightSmallText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.slide_primary_color));
			} else {
				holder.nameText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.Black));
				holder.rightSmallText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.Gray));
			}

		} else if (displayMode == 16) {
			holder.logoImage.setVisibility(View.GONE);
			holder.descText.setVisibility(View.GONE);
			holder.desc1Text.setVisibility(View.GONE);
			holder.desc2Text.setVisibility(View.GONE);
			holder.rightSideText.setVisibility(View.GONE);
			holder.rightSmallText.setText(service.getDescright());
			holder.rightSmallText.setVisibility(View.VISIBLE);
			holder.nameText.setTextSize(16);

			holder.dateText.setText(service.getAlias());
			// Gross and NET rows hide the delete control; every other row gets the same shared
			// deleteClickListener, which is passed the tapped delete view and not a position, and
			// must be set before rows are drawn.
			if (holder.dateText.getText().toString().contains("Gross") || holder.dateText.getText().toString().contains("NET")) {
				holder.nameText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.slide_primary_color));
				holder.rightSmallText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.slide_primary_color));
				holder.deleteLayout.setVisibility(View.GONE);
			} else {
				holder.nameText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.Black));
				holder.rightSmallText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.Gray));
				holder.deleteLayout.setVisibility(View.VISIBLE);
				holder.deleteLayout.setOnClickListener(deleteClickListener);
			}

		} else if (displayMode == 13) {
			holder.logoImage.setVisibility(View.GONE);
			holder.descText.setVisibility(View.GONE);
			holder.desc1Text.setVisibility(View.GONE);
			holder.desc2Text.setVisibility(View.GONE);
			holder.nameText.setTextSize(16);

			// The green tick is shown only for checked items and hidden otherwise, so a recycled
			// row never keeps a stale tick.
			if (services.get(position).isCheck()) {
				holder.rightImage.setImageResource(AppResources.DrawableRes.slide_icn_tick_green_2);
				holder.rightImage.setVisibility(View.VISIBLE);
			} else {
				holder.rightImage.setVisibility(View.GONE);
			}

		} else if (displayMode == 9) {
			ImageLoader2.loadImagePlaceholder(activity, service.getImgUrl(), holder.logoBigImage, AppResources.DrawableRes.avatar);
			holder.logoBigImage.setVisibility(View.VISIBLE);
			holder.nameText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.slide_primary_color));
			holder.nameText.setTextSize(16);
			holder.descText.setTextSize(16);
			holder.desc1Text.setVisibility(View.GONE);
			holder.desc2Text.setVisibility(View.GONE);
			holder.arrowImage.setVisibility(View.VISIBLE);

		} else if (displayMode == 10) {
			holder.logoImage.setVisibility(View.GONE);
			holder.desc1Text.setVisibility(View.GONE);
			holder.desc2Text.setVisibility(View.GONE);
			holder.arrowImage.setVisibility(View.GONE);
			holder.nameText.setTextSize(16);
			holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
			holder.nameText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.Gray));
			holder.descText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.LightGray));
			// desc1Text is hidden in this mode, but its text still works as a flag: exactly "1"
			// (letter case ignored) shows the pay button in place of the right-side text.
			if (holder.desc1Text.getText().toString().equalsIgnoreCase("1")) {
				holder.payButton.setClickable(true);
				holder.payButton.setVisibility(View.VISIBLE);
				holder.payButton.setText(AppResources.StringRes.pay_now);
				holder.rightSideText.setVisibility(View.GONE);

				holder.payButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionType = 0;
						actionListener.onItemAction(position, actionType);
					}
				});
			} else {
				holder.rightSideText.setVisibility(View.VISIBLE);
				holder.payButton.setVisibility(View.GONE);
			}

		} else if (displayMode == 11) {
			ImageLoader2.loadImagePlaceholder(activity, service.getImgUrl(), holder.logo2Image, AppResources.DrawableRes.avatar);
			holder.selectCheckBox.setVisibility(View.GONE);
			holder.desc1Text.setVisibility(View.GONE);
			holder.desc2Text.setVisibility(View.GONE);
			holder.payButton.setVisibility(View.GONE);
			holder.rightLayout.setVisibility(View.GONE);
			holder.logoImage.setVisibility(View.GONE);
			holder.dateLayout.setVisibility(View.VISIBLE);
			holder.logo2Image.setVisibility(View.VISIBLE);

			// The status comes from the model's desc1; a "pending" status (letter case ignored)
			// hides the status label and shows the yes/no buttons in its place.
			holder.statusNotifText.setText(service.getDesc1());

			if (holder.statusNotifText.getText().toString().equalsIgnoreCase("pending")) {
				holder.statusNotifText.setVisibility(View.GONE);
				holder.buttonLayout.setVisibility(View.VISIBLE);

				holder.noButton.setText(AppResources.StringRes.slide_status_reject);
                // The yes button reads "acknowledge" only when the right-side text contains
                // "payslip_request_notification"; otherwise it reads "accept".
                if (holder.rightSideText.getText().toString().contains("payslip_request_notification")) {
                    holder.yesButton.setText(AppResources.StringRes.acknowledge);
                }else{
                    holder.yesButton.setText(AppResources.StringRes.min_accept);
                }

				holder.yesButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionType = 0;
						actionListener.onItemAction(position, actionType);
					}
				});

				holder.noButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionType = 1;
						actionListener.onItemAction(position, actionType);
					}
				});

			} else {
				holder.statusNotifText.setVisibility(View.VISIBLE);
				holder.buttonLayout.setVisibility(View.GONE);
			}

		} else if (displayMode == 15) {
			ImageLoader2.loadImagePlaceholder(activity, service.getImgUrl(), holder.logoImage, AppResources.DrawableRes.avatar);
			holder.logoImage.setVisibility(View.VISIBLE);
			holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);
			holder.desc1Text.setVisibility(View.GONE);
			holder.desc2Text.setVisibility(View.GONE);
			holder.arrowImage.setVisibility(View.VISIBLE);
			holder.descText.setTextColor(activity.getResources().getColor(AppResources.ColorRes.slide_primary_color));
		}

		return rowView;
	}

	@Override
	public Filter getFilter() {
		// One filter instance is created on first use and returned again on later calls.
		if (filter == null) {
			filter = new SalaryFilter();
		}
		return filter;
	}

	/**
	 * Returns the first character of the name as a char code, for example 'A' as 65; an empty name
	 * throws StringIndexOutOfBoundsException.
	 */
	public int getNameFirstChar(int position) {
		return getService(position).getName().charAt(0);
	}

	/**
	 * Returns the index of the first row whose sort letters, in upper case, begin with the given
	 * char code, or -1 if none does. With sort letters "a" and "b" and an argument of 'B' (66), it
	 * returns 1.
	 */
	public int getPositionForSection(int sortLetter) {
		for (int i = 0; i < getCount(); i++) {
			if (getService(i).getSortLetters().toUpperCase().charAt(0) == sortLetter) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Caches the child views of a row so rebinding doesn't repeat findViewById; it is stored as
	 * the row's tag.
	 */
	public static class ViewHolder {
		ImageView logoImage, logoBigImage, logo2Image, arrowImage, rightImage;
		TextView nameText, descText, desc1Text, desc2Text, rightSideText, rightSmallText, dateText, catalogText, statusNotifText;
		CheckBox selectCheckBox;
		Button payButton, yesButton, noButton;
		LinearLayout dateLayout, buttonLayout, rightLayout, textLayout, deleteLayout;
	}

	private class SalaryFilter extends
			Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			ArrayList<SalaryService> filteredArray = new ArrayList<>();
			if (constraint != null) {
				if (allServices != null && allServices.size() > 0) {
					for (int i = 0; i < allServices.size(); i++) {
						try {
							if (allServices.get(i).getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
								filteredArray.add(allServices.get(i));
							}
						} catch (Exception e) {
						}
					}
				}
				// results.values is set only for a non-null constraint; with a null constraint it
				// stays null and publishResults then sets services to null.
				results.values = filteredArray;
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// This runs on the UI thread and replaces only the shown list; allServices stays
			// whole, so the next query searches the full set again.
			services = (ArrayList<SalaryService>) results.values;
			notifyDataSetChanged();
		}
	}

	/**
	 * Gets the position in the current, possibly filtered, list and an action code whose meaning
	 * depends on the display mode, as listed for actionType.
	 */
	public interface OnItemActionListener {
		void onItemAction(int position, int actionType);
	}
}
