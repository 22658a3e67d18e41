/*
 * Shows friend records as rows with an avatar and a name, and marks the row whose subtitle equals
 * the user ID given to the constructor. getView reuses row views through a ViewHolder stored in
 * each view's tag. It sets every child it touches on each call, so recycled rows carry no stale
 * state. The list is kept by reference, not copied, so later changes to it show once
 * notifyDataSetChanged is called.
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

import java.util.List;

import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;

public class FriendListAdapter extends BaseAdapter {
    private List<ContactRecord> friends = null;
    private Context context;
    private String currentUserId;

    public FriendListAdapter(Context context, List<ContactRecord> friends, String currentUserId) {
        this.context = context;
        this.friends = friends;
        this.currentUserId = currentUserId;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs change whenever the list is reordered or edited.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        ContactRecord contact = friends.get(position);
        // A null convertView means there is no row to recycle: inflate a new one and cache its
        // child lookups in a ViewHolder tag. Otherwise the cached lookups are reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(AppResources.Layout.slide_chat_cell_friend, null);

            viewHolder.titleView = (TextView) convertView.findViewById(AppResources.Id.title);
            viewHolder.catalogView = (TextView) convertView.findViewById(AppResources.Id.catalog);
            viewHolder.adminView = (TextView) convertView.findViewById(AppResources.Id.tvAdmin);
            viewHolder.avatarView = (ImageView) convertView.findViewById(AppResources.Id.imgAvatar);
            viewHolder.tickView = (ImageView) convertView.findViewById(AppResources.Id.imgTick);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A blank address, or the literal text "null", falls back to a letter avatar built from
        // the name. Any other value is passed to loadRoundedImage along with slide_image_avatar.
        if (CommonHelper.isNullOrBlank(contact.getAddress()) || contact.getAddress().equals("null")) {
            AppUtils.setLetterAvatar(context, contact.getName(), contact.getName(), viewHolder.avatarView);
        } else {
            ImageLoader2.loadRoundedImage(context, contact.getAddress(), viewHolder.avatarView, AppResources.DrawableRes.slide_image_avatar);
        }

        // The catalog header and the tick are hidden on every row of this list.
        viewHolder.catalogView.setVisibility(View.GONE);
        viewHolder.titleView.setText(friends.get(position).getName());

        viewHolder.tickView.setVisibility(View.GONE);

        // The admin label shows only on the currentUserId row. The else branch is still needed
        // because a recycled row may have shown the label before.
        if (contact.getSubtitle().equals(currentUserId)) {
            viewHolder.adminView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.adminView.setVisibility(View.GONE);
        }

        return convertView;
    }

    static final class ViewHolder {
        TextView catalogView;
        TextView titleView;
        TextView adminView;
        ImageView avatarView;
        ImageView tickView;
    }

}
