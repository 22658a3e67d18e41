/*
 * Lists stored contacts, each row with an optional alphabetical section header, a name, an
 * optional phone line, an avatar and a tick mark. Rows are grouped by the first character of each
 * contact's sort key. getView gets the row's code from getSectionCode and the first row with that
 * code from getPositionForSection, and shows the header only when that first row is the current
 * one. The header therefore appears only at the first occurrence of each character, which groups
 * correctly only when the list is ordered by sort key.
 */
package com.obnomex.slide.userapp.fragment.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.chat.greendao.ContactRecord;
import com.obnomex.slide.userapp.helper.AppUtils;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;

import java.util.ArrayList;

public class FriendAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<ContactRecord> items = null;

    public FriendAdapter(Context context, ArrayList<ContactRecord> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives 0, because the exception is caught and ignored.
        int count = 0;
        try {
            count = items.size();
        } catch (Exception ex) {

        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FriendHolder holder;
        if (view == null) {
            holder = new FriendHolder();
            view = LayoutInflater.from(context).inflate(AppResources.Layout.slide_chat_cell_friend, null);
            holder.titleText = (TextView) view.findViewById(AppResources.Id.title);
            holder.catalogText = (TextView) view.findViewById(AppResources.Id.catalog);
            holder.avatarText = (TextView) view.findViewById(AppResources.Id.tvAvatar);
            holder.mobileText = (TextView) view.findViewById(AppResources.Id.tvMobileNumber);
            holder.avatarImage = (ImageView) view.findViewById(AppResources.Id.imgAvatar);
            holder.tickImage = (ImageView) view.findViewById(AppResources.Id.imgTick);
            view.setTag(holder);
        } else {
            holder = (FriendHolder) view.getTag();
        }

        try {

            ContactRecord entity = items.get(position);

            // show the section header only on the first item of its section
            int section = getSectionCode(position);
            // Only the first row whose key starts with the same character shows the
            // header.
            int ref = getPositionForSection(section);
            // With sort keys "A", "Apple" and "B": row 1 has code 65 and its first match is row 0,
            // so its header is hidden. Row 2 has code 66 and its first match is itself, so its
            // header is shown.
            if (position == ref) {
                holder.catalogText.setVisibility(View.VISIBLE);

                // The header shows the whole sort key of that first row, not only its first
                // character.
                holder.catalogText.setText(entity.getSortKey());
            } else {
                holder.catalogText.setVisibility(View.GONE);
            }

            holder.titleText.setText(items.get(position).getName());

            // With city "X" and country "Y", the line reads "+X Y". It is shown only when country
            // is not empty.
            if (!AppUtils.isEmpty(items.get(position).getCountry())) {
                holder.mobileText.setVisibility(View.VISIBLE);
                holder.mobileText.setText("+" + items.get(position).getCity() + " " + items.get(position).getCountry());
            } else {
                holder.mobileText.setVisibility(View.GONE);
            }

            // getAddress is the avatar source. A blank value or the string "null" falls back to a
            // letter avatar from the name.
            if (!CommonHelper.isNullOrBlank(entity.getAddress()) && !entity.getAddress().equals("null")) {
                ImageLoader2.loadRoundedImageAlt(context, entity.getAddress(), holder.avatarImage, AppResources.DrawableRes.slide_image_avatar);
            } else
                AppUtils.setLetterAvatar(context, entity.getName(), entity.getName(), holder.avatarImage);

            // The tick is shown exactly when isDeleted returns true.
            if (entity.isDeleted()) {
                holder.tickImage.setVisibility(View.VISIBLE);
            } else {
                holder.tickImage.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // Any exception is printed and the rest of this row's binding is skipped.
            ex.printStackTrace();
        }

        return view;
    }

    static final class FriendHolder {
        TextView catalogText;
        TextView titleText;
        TextView avatarText;
        ImageView avatarImage;
        ImageView tickImage;
        TextView mobileText;
    }

    /**
     * Returns the char code of the sort key's first character, so "A..." gives 65. A null or
     * empty key gives 0.
     */
    public int getSectionCode(int position) {

        int sectionNumber = 0;

        if (items.get(position).getSortKey() != null && items.get(position).getSortKey().length() > 0)
            sectionNumber = items.get(position).getSortKey().charAt(0);

        return sectionNumber;
    }

    /**
     * Linear scan run once per bound row. Returns -1 when nothing matches.
     */
    public int getPositionForSection(int sectionCode) {
        try {
            for (int i = 0; i < getCount(); i++) {

                if (getSectionCode(i) == sectionCode)
                    return i;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return -1;

    }
}
