package com.obnomex.slide.userapp.fragment.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.chat.ChatDbManager;
import com.obnomex.slide.userapp.fragment.chat.greendao.ContactRecord;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBChat;
import com.obnomex.slide.userapp.helper.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;

/**
 * Lists chat threads. Each row shows a name, the last message, a relative time, an unread badge
 * and an avatar chosen by channel.
 */
public class ChatListAdapter extends BaseAdapter {
    private Context context;
    private List<DBChat> messages;
    private ChatDbManager chatHelper;

    public ChatListAdapter(Context context, List<DBChat> dbChats) {
        this.context = context;
        chatHelper = new ChatDbManager(context);
        messages = dbChats;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled. A view is inflated, and its children cached in a ViewHolder, only
        // when none is passed in.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(AppResources.Layout.slide_chat_cell_chat, null);
            viewHolder.nameView = (TextView) convertView.findViewById(AppResources.Id.tvName);
            viewHolder.messageView = (TextView) convertView.findViewById(AppResources.Id.tvMessage);
            viewHolder.dateView = (TextView) convertView.findViewById(AppResources.Id.tvDate);
            viewHolder.avatarView = (ImageView) convertView.findViewById(AppResources.Id.ivAvatar);
            viewHolder.badgeText = (TextView) convertView.findViewById(AppResources.Id.tvBadge);
            viewHolder.badgeView = new com.badge.view.BadgeView(context, viewHolder.badgeText);
            viewHolder.badgeView.setBadgeBackgroundColor(context.getResources().getColor(AppResources.ColorRes.pink));
            viewHolder.badgeView.setTextColor(Color.WHITE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any exception here, such as a non-numeric unread count or a null channel, stops binding
        // the rest of this row without failing the list.
        try {
            DBChat chat = messages.get(position);
            // The badge shows, and the date turns pink, only for a count above zero. Otherwise
            // both are reset, because a recycled view may still carry the previous row's badge.
            if (Integer.parseInt(chat.getUnreadCount()) > 0) {
                viewHolder.badgeView.setText(chat.getUnreadCount());
                viewHolder.badgeView.setBadgePosition(5);
                viewHolder.badgeView.show();
                viewHolder.dateView.setTextColor(context.getResources().getColor(AppResources.ColorRes.pink));
            } else {
                viewHolder.badgeView.hide();
                viewHolder.dateView.setTextColor(context.getResources().getColor(AppResources.ColorRes.transparent_grey));
            }
            viewHolder.nameView.setText(chat.getName());

            viewHolder.messageView.setText(chat.getLastMessage());
            if (!CommonHelper.isNullOrBlank(chat.getLastMessageDate())) {
                // Created on each call, so no formatter instance is shared between rows.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dateTime = null;
                try {
                    dateTime = sdf.parse(chat.getLastMessageDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                viewHolder.dateView.setText(CommonHelper.relativeTime(dateTime));
            } else {
                viewHolder.dateView.setText("");
            }

            // Channel "1" prefers the address of the matching friend record and falls back to the
            // chat's own avatar. A blank value or the literal text "null" means no image, so a
            // name avatar is drawn.
            if (chat.getChannel().equals("1")) {
                String groupId = chat.getFriendUserId();
                List<ContactRecord> recordList = chatHelper.queryFriends(groupId);
                String image;
                if (recordList.size() > 0) {
                    image = recordList.get(0).getAddress();
                } else {
                    image = chat.getAvatar();
                }
                if (CommonHelper.isNullOrBlank(image) || image.equals("null")) {
                    AppUtils.setLetterAvatar(context, chat.getName(), chat.getName(), viewHolder.avatarView);
                } else {
                    ImageLoader2.loadRoundedImage(context, image, viewHolder.avatarView, AppResources.DrawableRes.slide_image_avatar);
                }
            } else if (chat.getChannel().equals("4")) {
                // Channels "4", "6" and "7" all show the same logo, "5" has its own icon, and any
                // other channel gets a name avatar for "Group".
                ImageLoader2.loadCircleResource(context, AppResources.DrawableRes.icn_helpdesk_logo, viewHolder.avatarView);
            } else if (chat.getChannel().equals("6") || chat.getChannel().equals("7")) {
                ImageLoader2.loadCircleResource(context, AppResources.DrawableRes.icn_helpdesk_logo, viewHolder.avatarView);
            } else if (chat.getChannel().equals("5")) {
                ImageLoader2.loadCircleResource(context, AppResources.DrawableRes.icon_helpdesk, viewHolder.avatarView);
            } else {
                AppUtils.setLetterAvatar(context, "Group", "Group", viewHolder.avatarView);
            }

        } catch (Exception e) {

        }
        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
        TextView messageView;
        TextView dateView;
        ImageView avatarView;
        TextView badgeText;
        com.badge.view.BadgeView badgeView;
    }
}
