/*
 * Shows a list of strings as rows whose layout and decoration depend on an integer mode. items
 * sets the row count and the primary text. subtitles and icons are parallel lists, read at the
 * same position by the modes that use them. Each row view picks its layout and holder fields when
 * it is first inflated, and every getView call then binds text, an icon or a numbered badge
 * according to the current mode. Any failure while binding, such as a missing subtitle or icon at
 * that position, is caught and logged, leaving that row partly bound.
 */
package com.obnomex.slide.userapp.fragment.home.topup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.TextDrawable;

import java.util.ArrayList;

public class InfoAdapter extends BaseAdapter {
	private ArrayList<String> items = new ArrayList<String>();
	private ArrayList<String> subtitles = new ArrayList<String>();
	private ArrayList<Integer> icons = new ArrayList<Integer>();
	private Context context;
	/**
	 * Layout and binding by mode: 1 and 2 show text with a subtitle, 3 and 6 show an icon from
	 * icons, 4 shows a coloured number icon, 5 shows text alone, and any other value shows a
	 * numbered badge.
	 */
	private int mode = 0;

	public InfoAdapter(ArrayList<String> arraylist, Context context) {
		this.items = arraylist;
		this.context = context;
	}

	/**
	 * In modes 1 and 2 this list needs an entry at every position shown. It is stored as given, so
	 * later changes to the caller's list show up here.
	 */
	public void setSubtitles(ArrayList<String> subs) {
		this.subtitles = subs;
	}
	
	/**
	 * Drawable resource ids, one per position, read in modes 3 and 6.
	 */
	public void setIcons(ArrayList<Integer> icons) {
		this.icons = icons;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String name = items.get(position);
		InfoHolder holder;
		// This is the 1-based number shown on the default badge: position 0 shows "1".
		int number = position + 1;
		View v = convertView;

		// The layout is chosen only when a view is first inflated, so a recycled view keeps the
		// layout and holder fields of the mode it was built under. Set the mode before the list
		// first draws.
		if (v == null) {
			holder = new InfoHolder();

			if (this.mode == 1) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(
						AppResources.Layout.cell_info_text_view,
						parent, false);
				holder.secondaryText = (TextView) v
						.findViewById(AppResources.Id.tvInfo1);
				holder.primaryText = (TextView) v
						.findViewById(AppResources.Id.tvInfo);

			} else if (this.mode == 2) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(AppResources.Layout.simple_text_item, parent, false);
				
				holder.secondaryText = (TextView) v
						.findViewById(AppResources.Id.tvInfo1);
				holder.primaryText = (TextView) v
						.findViewById(AppResources.Id.tvInfo);
			}  else if(this.mode == 5){
                // Each time mode 5 builds a new row view it empties the list given to
                // setSubtitles. Rows in this mode never read it.
                subtitles.clear();

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(
                        AppResources.Layout.simple_text_item,
                        parent, false);

                holder.secondaryText = (TextView) v
                        .findViewById(AppResources.Id.tvInfo1);
                // Mode 5 shows only the primary line, so the secondary line is hidden.
                holder.secondaryText.setVisibility(View.GONE);
                holder.primaryText = (TextView) v
                        .findViewById(AppResources.Id.tvInfo);
            } else if (this.mode == 3) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(AppResources.Layout.item_info_2, parent,
						false);
				holder.iconView = (ImageView) v
						.findViewById(AppResources.Id.ivSequence);
				holder.primaryText = (TextView) v
						.findViewById(AppResources.Id.tvInfo);
			} else if (this.mode == 4) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(AppResources.Layout.item_info_3, parent,
						false);
				holder.iconView = (ImageView) v
						.findViewById(AppResources.Id.ivSequence);
				holder.primaryText = (TextView) v
						.findViewById(AppResources.Id.tvInfo);
			} else{
                // Modes 0 and 6, and any other value not handled above, use the item_info layout
                // with an icon and one line of text.
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(AppResources.Layout.item_info, parent, false);

                holder.iconView = (ImageView) v.findViewById(AppResources.Id.ivSequence);
                holder.primaryText = (TextView) v.findViewById(AppResources.Id.tvInfo);
            }

			v.setTag(holder);
		} else {
			holder = (InfoHolder) v.getTag();
		}

		try {
			if (this.mode == 1 || this.mode == 2) {
				// Modes 1 and 2 read a subtitle at this position. If the subtitles list is
				// shorter, this throws and the catch below skips the rest of the binding.
				String subt = subtitles.get(position);

				holder.secondaryText.setText(subt);

				// The primary text is parsed as HTML so markup in items renders as styling. It is
				// selectable with no visible cursor, so users can copy it.
				holder.primaryText.setText(Html.fromHtml(name));
				holder.primaryText.setCursorVisible(false);
	            holder.primaryText.setTextIsSelectable(true);
			} else if(this.mode ==5) {

                holder.primaryText.setText(Html.fromHtml(name));
                holder.primaryText.setCursorVisible(false);
                holder.primaryText.setTextIsSelectable(true);
            } else if (this.mode == 3) {
                holder.iconView.setImageResource(icons.get(position));
                holder.primaryText.setText(name);
            } else if (this.mode == 6) {
                holder.iconView.setImageResource(icons.get(position));

                // Mode 6 styles the last nine characters of a name containing "Status". For a
                // 20-character name the spans cover indices 11 to 20. A name shorter than nine
                // characters gives a negative start, which throws and is caught below.
                if (name.contains("Status")) {
                    SpannableString styledName = new SpannableString(name);

                    // add bold
                    styledName.setSpan(new StyleSpan(Typeface.BOLD), (name.length() - 9), name.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    styledName.setSpan(new StyleSpan(Typeface.BOLD), (name.length() - 9), name.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // span to set text color
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#233A55"));
                    // set the span
                    styledName.setSpan(colorSpan, (name.length() - 9), name.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // LinkMovementMethod lets clickable spans in the text respond to taps.
                    holder.primaryText.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.primaryText.setText(styledName);

                }else if (name.contains("5550 0100")) {
                    SpannableString styledName = new SpannableString(name);

                    // add bold
                    styledName.setSpan(new StyleSpan(Typeface.BOLD), (name.length() - 9), name.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    styledName.setSpan(new StyleSpan(Typeface.BOLD), (name.length() - 9), name.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    //add underline
                    styledName.setSpan(new UnderlineSpan(), (name.length() - 9), name.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // span to set text color
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#233A55"));
                    // set the span
                    styledName.setSpan(colorSpan, (name.length() - 9), name.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.primaryText.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.primaryText.setText(styledName);

                } else {
                    holder.primaryText.setText(name);
                }
            } else if (this.mode == 4) {
				// Mode 4 draws the 1-based position as a number icon in the app's primary colour.
				AppUtils.setNumberIcon(context,
                        ContextCompat.getColor(context, AppResources.ColorRes.slide_primary_color),
				        String.valueOf(position + 1), holder.iconView);
				holder.primaryText.setText(name);
			} else {
				// Default rows get a round text badge with the row number in white on a fixed
				// colour.
				TextDrawable drawable = new TextDrawable.TextDrawableBuilder(
				        "" + number, Color.parseColor("#E6076F")).setTextColor(
				        Color.WHITE).build();

				holder.iconView.setImageDrawable(drawable);
				holder.primaryText.setText(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * iconView stays null for layouts built in modes 1, 2 and 5. secondaryText stays null for
	 * layouts built in modes 3, 4, 6 and the default.
	 */
	private class InfoHolder {
		ImageView iconView;
		TextView primaryText, secondaryText;

	}

}
