/*
 * Shows friend-request rows and passes the row button's actions to an OnFriendActionListener. For
 * each record, getView derives one of three states from getRemark: a pending request, an accepted
 * one, or a new contact. Depending on the state it shows either a status text or the action
 * button. The click handler repeats the same checks when clicked and reports TYPE_ACCEPT with the
 * subtitle or TYPE_ADD with the name, along with the row position.
 */
package com.obnomex.slide.userapp.fragment.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.chat.greendao.FriendRecord;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.UserPrefs;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class NewFriendAdapter extends BaseAdapter {

    private Context context;
    private List<FriendRecord> friends = new ArrayList<>();
    private OnFriendActionListener listener;

    /**
     * Type codes passed as the second argument of onFriendAction.
     */
    private static int TYPE_ADD = 0;
    private static int TYPE_ACCEPT = 1;

    public NewFriendAdapter(Context context, List<FriendRecord> friends, OnFriendActionListener listener) {
        this.context = context;
        this.friends = friends;
        this.listener = listener;
    }

    /**
     * Only swaps the list reference. Nothing here notifies the list, so rows change only after
     * notifyDataSetChanged runs.
     */
    public void setFriends(List<FriendRecord> friends) {
        this.friends = friends;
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final NewFriendHolder holder;
        final FriendRecord entity = friends.get(position);

        if (view == null) {
            holder = new NewFriendHolder();
            view = LayoutInflater.from(context).inflate(AppResources.Layout.slide_chat_cell_new_friend, null);
            holder.nameText = (TextView) view.findViewById(AppResources.Id.tvName);
            holder.remarkText = (TextView) view.findViewById(AppResources.Id.tvRemark);
            holder.statusText = (TextView) view.findViewById(AppResources.Id.tvStatus);
            holder.avatar = (ImageView) view.findViewById(AppResources.Id.imgAvatar);
            holder.addButton = (Button) view.findViewById(AppResources.Id.btnAdd);
            view.setTag(holder);
        } else {
            holder = (NewFriendHolder) view.getTag();
        }

        // The phone value is both the row title and the source for the letter avatar.
        holder.nameText.setText(entity.getPhone());

        if (!CommonHelper.isNullOrBlank(entity.getAvatar()) && !entity.getAvatar().equals("null"))
            ImageLoader2.loadRoundedImage(context, entity.getAvatar(), holder.avatar, AppResources.DrawableRes.slide_image_avatar);
        else {
            AppUtils.setLetterAvatar(context, entity.getPhone(), entity.getPhone(), holder.avatar);
        }

        // The status text and the button are mutually exclusive. This flag, set per state below,
        // decides which one is visible.
        boolean isStatusVisible = true;

        // For a pending request, a subtitle different from UserPrefs getSecret gets the accept
        // button. A subtitle equal to it gets the pending-accept status instead.
        if (entity.getRemark().equals("friends_request_pending")) {
            if (!entity.getSubtitle().equals(UserPrefs.getInstance(context).getSecret())) {
                holder.addButton.setText(context.getString(AppResources.StringRes.new_friend_accept));
                isStatusVisible = false;
            }
            //for pending accept
            else {
                holder.statusText.setText(context.getString(AppResources.StringRes.new_friend_pending_accept));
                isStatusVisible = true;
            }
        }
        //for accept
        else if (entity.getRemark().equals("friends_request_accept")) {
            holder.statusText.setText(context.getString(AppResources.StringRes.new_friend_added));
            isStatusVisible = true;
        }
        //for new
        else {
            // Any other remark, including an empty one, shows the button. Only an empty remark
            // sets the add label here, and only an empty remark does anything on click.
            if (AppUtils.isEmpty(entity.getRemark())) {
                holder.addButton.setText(context.getString(AppResources.StringRes.new_friend_add));
            }
            isStatusVisible = false;
        }

        if (isStatusVisible) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
        } else {
            holder.statusText.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);
        }

        // The remark line shows the phone-contact label plus email when the record is enabled.
        // Otherwise it shows the address when that is not empty, and otherwise it is hidden.
        if (entity.isEnabled()) {
            holder.remarkText.setVisibility(View.VISIBLE);
            holder.remarkText.setText(context.getString(AppResources.StringRes.new_friend_phone_contact) + " " + entity.getEmail());
        } else if (!AppUtils.isEmpty(entity.getAddress())) {
            holder.remarkText.setVisibility(View.VISIBLE);
            holder.remarkText.setText(entity.getAddress());
        } else {
            holder.remarkText.setVisibility(View.GONE);
        }

        // Set again on each bind so the click uses this row's entity and position. Pending
        // requests with a foreign subtitle report TYPE_ACCEPT with the subtitle. Empty remarks
        // report TYPE_ADD with the name. All other states ignore the click.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (entity.getRemark().equals("friends_request_pending")) {
                    if (!entity.getSubtitle().equals(UserPrefs.getInstance(context).getSecret()))
                        listener.onFriendAction(position, TYPE_ACCEPT, entity.getSubtitle());
                } else {
                    if (AppUtils.isEmpty(entity.getRemark()))
                        listener.onFriendAction(position, TYPE_ADD, entity.getName());
                }
            }
        });

        return view;
    }

    public interface OnFriendActionListener {
        /**
         * position is the adapter row and type is TYPE_ADD or TYPE_ACCEPT. data is the name for
         * add and the subtitle for accept.
         */
        void onFriendAction(int position, int type, String data);
    }

    final static class NewFriendHolder {
        TextView nameText;
        TextView remarkText;
        TextView statusText;
        ImageView avatar;
        Button addButton;
    }
}
