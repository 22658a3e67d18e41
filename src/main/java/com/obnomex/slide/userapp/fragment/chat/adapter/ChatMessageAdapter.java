/*
 * Binds stored chat messages to list rows using one of three layouts: an ordinary message cell, a
 * rate block with two buttons, or a rate list built from a JSON message body. getItemViewType
 * picks the layout from the message type. getView inflates that layout only for a fresh view,
 * caches its widgets in a holder stored as the view tag, and then fills them for the current item.
 * Ordinary rows choose one of four blocks (system, prompt, sent, received), add a day divider by
 * comparing with the previous item, and take the other party's name and avatar from the contact
 * store or the message's members JSON. Buttons send broadcasts instead of calling a listener.
 */
package com.obnomex.slide.userapp.fragment.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ChatActions;
import com.obnomex.slide.userapp.fragment.chat.ChatDbManager;
import com.obnomex.slide.userapp.fragment.chat.greendao.ContactRecord;
import com.obnomex.slide.userapp.fragment.chat.greendao.MessageRecord;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.chatBot.ExchangeList;
import com.fenroren.util.log.helper.LogWriter;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

/**
 * ArrayAdapter is given the message cell as its item resource, but getView inflates every layout
 * itself, so that resource is never used for rows.
 */
public class ChatMessageAdapter extends ArrayAdapter<MessageRecord> {

    /**
     * Must equal the number of distinct values getItemViewType returns (0, 1 and 2). The list
     * recycles a view only into rows of the same type, which is what lets getView cast the tag
     * without checking it.
     */
    private int viewTypeCount = 3;

    private ChatDbManager chatManager;

    public ChatMessageAdapter(Context context, List<MessageRecord> items) {
        super(context, AppResources.Layout.slide_chat_cell_message, items);

        // Created once per adapter and reused for every contact lookup when binding received
        // messages.
        chatManager = new ChatDbManager(getContext());
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Any message type other than "5" or "6", compared ignoring case, uses the ordinary cell
        // (0).
        MessageRecord entity = getItem(position);

        //type 5 - rate block
        if (entity.getMessageType().compareToIgnoreCase("5") == 0)
            return 1;

        //type 6 - rate list block
        if (entity.getMessageType().compareToIgnoreCase("6") == 0)
            return 2;

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflation and holder setup run only for a fresh view. A recycled convertView already
        // carries the holder for this same type as its tag.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 0:
                    // One layout holds the four message blocks and the date divider. Binding later
                    // makes exactly one block visible.
                    MessageHolder holder = new MessageHolder();
                    convertView = LayoutInflater.from(getContext()).inflate(AppResources.Layout.slide_chat_cell_message, null);
                    holder.receivedLayout = (LinearLayout) convertView.findViewById(AppResources.Id.llReceivedMsg);
                    holder.sentLayout = (LinearLayout) convertView.findViewById(AppResources.Id.llSentMsg);
                    holder.systemLayout = (LinearLayout) convertView.findViewById(AppResources.Id.llSystemMsg);
                    holder.promptLayout = (LinearLayout) convertView.findViewById(AppResources.Id.llPromptMsg);
                    holder.dateLayout = (LinearLayout) convertView.findViewById(AppResources.Id.llDate);
                    holder.receivedText = (TextView) convertView.findViewById(AppResources.Id.tvReceivedMsg);
                    holder.receivedName = (TextView) convertView.findViewById(AppResources.Id.tvReceivedMsgName);
                    holder.receivedDate = (TextView) convertView.findViewById(AppResources.Id.tvReceivedMsgDate);
                    holder.systemText = (TextView) convertView.findViewById(AppResources.Id.tvSystemMsg);
                    holder.sentText = (TextView) convertView.findViewById(AppResources.Id.tvSentMsg);
                    holder.sentDate = (TextView) convertView.findViewById(AppResources.Id.tvSentMsgDate);
                    holder.promptText = (TextView) convertView.findViewById(AppResources.Id.tvPromptMsg);
                    holder.dateText = (TextView) convertView.findViewById(AppResources.Id.tvDate);
                    holder.friendAvatar = (ImageView) convertView.findViewById(AppResources.Id.ivFriendAvatar);
                    holder.myAvatar = (ImageView) convertView.findViewById(AppResources.Id.ivMyAvatar);
                    convertView.setTag(holder);

                    break;
                case 1:
                    RateHolder rateHolder = new RateHolder();
                    convertView = LayoutInflater.from(getContext()).inflate(AppResources.Layout.slide_chat_cell_message_rate, null);

                    rateHolder.avatar = (ImageView) convertView.findViewById(AppResources.Id.ivFriendAvatar);
                    rateHolder.text = (TextView) convertView.findViewById(AppResources.Id.tvReceivedMsg);
                    rateHolder.name = (TextView) convertView.findViewById(AppResources.Id.tvReceivedMsgName);
                    rateHolder.date = (TextView) convertView.findViewById(AppResources.Id.tvReceivedMsgDate);

                    rateHolder.exchangeRateButton = (Button) convertView.findViewById(AppResources.Id.btn_exhange_rate);
                    rateHolder.sendOverseasButton = (Button) convertView.findViewById(AppResources.Id.btn_send_overseas);
                    convertView.setTag(rateHolder);

                    break;

                case 2:
                    RateListHolder rateListHolder = new RateListHolder();
                    convertView = LayoutInflater.from(getContext()).inflate(AppResources.Layout.slide_chat_cell_message_rate_list, null);

                    rateListHolder.avatar = (ImageView) convertView.findViewById(AppResources.Id.ivFriendAvatar);
                    rateListHolder.text = (TextView) convertView.findViewById(AppResources.Id.tvReceivedMsg);
                    rateListHolder.name = (TextView) convertView.findViewById(AppResources.Id.tvReceivedMsgName);
                    rateListHolder.date = (TextView) convertView.findViewById(AppResources.Id.tvReceivedMsgDate);

                    rateListHolder.viewDetailButton = (Button) convertView.findViewById(AppResources.Id.btn_view_detail);
                    rateListHolder.helpButton = (Button) convertView.findViewById(AppResources.Id.btn_help);
                    rateListHolder.container = (LinearLayout) convertView.findViewById(AppResources.Id.content);

                    convertView.setTag(rateListHolder);
                    break;
                default:
                    break;

            }
        }

        MessageRecord entity = getItem(position);

        // The second switch on the same type binds data, for fresh and recycled views alike.
        switch (getItemViewType(position)) {
            case 0:
                MessageHolder holder = (MessageHolder) convertView.getTag();

                // If parsing fails, the raw stored string is shown as the time. Otherwise a time
                // part of 14:05:00 becomes "2:05 PM".
                String time = entity.getDate();
                try {
                    time = AppUtils.formatDate(AppUtils.parseDate(time, "yyyy-MM-dd HH:mm:ss"), "h:mm a");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //date divider
                try {
                    // Builds a day key for this row to compare with the row above. Any exception
                    // hides dateLayout.
                    String date = AppUtils.formatDate(AppUtils.parseDate(entity.getDate(), "yyyy-MM-dd"), "dd-MM-yyyy");

                    // The first row always gets a divider. A later row gets one only when its day
                    // key differs from the previous item's, so rows from the same day share one
                    // header. The shown text is the key reformatted as "dd MMM yyyy".
                    if (position == 0) {
                        holder.dateLayout.setVisibility(View.VISIBLE);
                        holder.dateText.setText(AppUtils.formatDate(AppUtils.parseDate(date, "dd-MM-yyyy"), "dd MMM yyyy"));
                    } else {
                        // A previous item with an unparsable date also throws here, so the divider
                        // is hidden.
                        String date2 = AppUtils.formatDate(AppUtils.parseDate(getItem(position - 1).getDate(), "yyyy-MM-dd"), "dd-MM-yyyy");
                        if (!date.equals(date2)) {
                            holder.dateLayout.setVisibility(View.VISIBLE);
                            holder.dateText.setText(AppUtils.formatDate(AppUtils.parseDate(date, "dd-MM-yyyy"), "dd MMM yyyy"));
                        } else {
                            holder.dateLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    holder.dateLayout.setVisibility(View.GONE);
                }

                // Branches are tested in order, so room type "4" wins: such a message is drawn as
                // system text even when its sender matches the current user. Every branch sets all
                // four blocks, because a recycled view may still show a different one.
                if (entity.getRoomType().equals("4")) {
                    holder.sentLayout.setVisibility(View.GONE);
                    holder.receivedLayout.setVisibility(View.GONE);
                    holder.systemLayout.setVisibility(View.VISIBLE);
                    holder.promptLayout.setVisibility(View.GONE);

                    holder.systemText.setText(entity.getMessage());

                } else if (entity.getRoomType().equals("2") && (entity.getInviteType().equals("8") || entity.getInviteType().equals("10")
                        || entity.getInviteType().equals("9") || entity.getInviteType().equals("11") || entity.getInviteType().equals("12"))) {
                    // Group rooms ("2") with invite types 8 through 12 show only the prompt text,
                    // with no avatar or time.
                    holder.systemLayout.setVisibility(View.GONE);
                    holder.receivedLayout.setVisibility(View.GONE);
                    holder.sentLayout.setVisibility(View.GONE);
                    holder.promptLayout.setVisibility(View.VISIBLE);

                    holder.promptText.setText(entity.getMessage());

                } else if (entity.getSenderId().equals(UserPrefs.getInstance(getContext()).getSecret())) {
                    // A message counts as sent when its sender id equals the value of UserPrefs
                    // getSecret.
                    holder.systemLayout.setVisibility(View.GONE);
                    holder.receivedLayout.setVisibility(View.GONE);
                    holder.sentLayout.setVisibility(View.VISIBLE);
                    holder.promptLayout.setVisibility(View.GONE);

                    holder.sentText.setText(entity.getMessage());
                    holder.sentDate.setText(time);

                    // A blank avatar or the literal string "null" falls back to a letter avatar
                    // built from the display name.
                    if (!CommonHelper.isNullOrBlank(UserPrefs.getInstance(getContext()).getAvatar()) &&
                            !UserPrefs.getInstance(getContext()).getAvatar().equals("null")) {
                        ImageLoader2.loadRoundedImage(getContext(), UserPrefs.getInstance(getContext()).getAvatar(), holder.myAvatar, AppResources.DrawableRes.slide_image_avatar);
                    } else {

                        String name = UserPrefs.getInstance(getContext()).getDisplayName();

                        AppUtils.setLetterAvatar(getContext(), name, name, holder.myAvatar);
                    }

                } else {

                    // Room type "5" uses the helpdesk icon, hides the name and skips the contact
                    // lookup.
                    if (entity.getRoomType().equals("5")) {
                        holder.receivedName.setVisibility(View.GONE);
                        ImageLoader2.loadCircleResource(getContext(), AppResources.DrawableRes.icon_helpdesk, holder.friendAvatar);
                    } else {

                        String friendAvatar = "";
                        String friendName = "";
                        String userId = entity.getSenderId();

                        // Only the first matching contact is used. Its getAddress value is what
                        // gets passed to the image loader as the avatar.
                        List<ContactRecord> entities = chatManager.queryFriends(userId);

                        if (entities.size() > 0) {
                            ContactRecord result = entities.get(0);
                            friendAvatar = result.getAddress();
                            friendName = result.getName();
                        } else {

                            // Used when the sender is not a stored contact: getMembers is parsed
                            // as a JSON object with "name" and "avatar" keys. On a parse error,
                            // any value already read is kept and the others stay empty. An empty
                            // avatar then gives a letter avatar.
                            try {
                                String note = entity.getMembers();
                                JSONObject json = new JSONObject(note);
                                friendName = json.getString("name");
                                friendAvatar = json.getString("avatar");
                            } catch (Exception e) {

                            }
                        }

                        if (!CommonHelper.isNullOrBlank(friendAvatar) &&
                                !friendAvatar.equals("null")) {
                            ImageLoader2.loadRoundedImage(getContext(), friendAvatar, holder.friendAvatar, AppResources.DrawableRes.slide_image_avatar);
                        } else {
                            AppUtils.setLetterAvatar(getContext(), friendName, friendName, holder.friendAvatar);
                        }

                        // The sender's name is shown only in group rooms (type "2").
                        if (entity.getRoomType().equals("2")) {
                            holder.receivedName.setVisibility(View.VISIBLE);
                            holder.receivedName.setText(friendName);
                        } else {
                            holder.receivedName.setVisibility(View.GONE);
                        }
                    }

                    // Runs for helpdesk rows and contact rows alike.
                    holder.systemLayout.setVisibility(View.GONE);
                    holder.sentLayout.setVisibility(View.GONE);
                    holder.receivedLayout.setVisibility(View.VISIBLE);

                    holder.promptLayout.setVisibility(View.GONE);

                    holder.receivedText.setText(entity.getMessage());
                    holder.receivedDate.setText(time);
                }

                break;
            case 1:
                // Both button listeners are replaced on every bind, so a recycled row never keeps
                // an earlier row's handler. Each broadcast carries only its action, with no
                // extras.
                RateHolder rateHolder = (RateHolder) convertView.getTag();
                rateHolder.text.setText(entity.getMessage());

                String time3 = entity.getDate();
                try {
                    time3 = AppUtils.formatDate(AppUtils.parseDate(time3, "yyyy-MM-dd HH:mm:ss"), "h:mm a");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rate rows never show a sender name, and their avatar is always the helpdesk
                // icon.
                rateHolder.name.setVisibility(View.GONE);
                rateHolder.date.setText(time3);

                rateHolder.exchangeRateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent exchangeRatesIntent = new Intent(ChatActions.chatExchangeRates);
                        getContext().sendBroadcast(exchangeRatesIntent);
                    }
                });

                rateHolder.sendOverseasButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent sendOverseaIntent = new Intent(ChatActions.chatSendOverseas);
                        getContext().sendBroadcast(sendOverseaIntent);
                    }
                });

                ImageLoader2.loadCircleResource(getContext(), AppResources.DrawableRes.icon_helpdesk, rateHolder.avatar);
                break;

            case 2:
                // All rate-list binding sits in one try, so a malformed body falls through to the
                // catch below and the list keeps drawing.
                try {
                    Gson gson = new GsonBuilder().create();
                    ExchangeList result = gson.fromJson(entity.getMessage(), ExchangeList.class);

                    // Keeps the part after the first hyphen, so "AB-CD" gives "CD". A value with
                    // no hyphen throws ArrayIndexOutOfBoundsException and ends in the outer catch.
                    String from = result.getFrom().split("-")[1];
                    String to = result.getTo().split("-")[1];
                    List<ExchangeList.AvailableRate> availableRate = result.getAvailable_rate();

                    RateListHolder rateListHolder = (RateListHolder) convertView.getTag();

                    String time4 = entity.getDate();
                    try {
                        time4 = AppUtils.formatDate(AppUtils.parseDate(time4, "yyyy-MM-dd HH:mm:ss"), "h:mm a");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Clears the item rows a recycled view kept from its previous item. Without
                    // this, rows would pile up on each rebind.
                    rateListHolder.container.removeAllViews();
                    // An exception inside the loop stops it there, and the rows already added
                    // stay.
                    try {

                        for (int i = 0; i < result.getAvailable_rate().size(); i++) {
                            ExchangeList.AvailableRate rate = availableRate.get(i);

                            RelativeLayout view = (RelativeLayout) LayoutInflater.from(getContext()).inflate(AppResources.Layout.slide_chat_cell_message_rate_list_item, null);

                            ImageView icon = (ImageView) view.findViewById(AppResources.Id.company_photo);
                            TextView companyName = (TextView) view.findViewById(AppResources.Id.company_name);
                            TextView rateText = (TextView) view.findViewById(AppResources.Id.rate);

                            // The display rate is parsed as a double and shown with four decimals
                            // and at least one integer digit. With from "AB", to "CD" and rate
                            // 1.5, the line reads "1 AB : 1.5000 CD". A non-numeric rate throws
                            // NumberFormatException and ends the loop.
                            rateText.setText("1 " + from + " : " + new DecimalFormat("#0.0000").format(Double.valueOf(rate.getDisplay_rate())) + " " + to);
                            companyName.setText(TextUtils.isEmpty(rate.getCompany_name()) ? "" : rate.getCompany_name());

                            // A missing or failing logo only leaves the icon empty; the row is
                            // still added.
                            try {
                                ImageLoader2.loadImage(getContext(), rate.getLogo().getUrl().getO(), icon);

                            } catch (Exception e) {

                            }

                            rateListHolder.container.addView(view);
                        }
                    } catch (Exception e) {

                    }

                    rateListHolder.name.setVisibility(View.GONE);
                    rateListHolder.date.setText(time4);

                    rateListHolder.viewDetailButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent viewDetailIntent = new Intent(ChatActions.chatViewDetail);
                            getContext().sendBroadcast(viewDetailIntent);
                        }
                    });

                    rateListHolder.helpButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent helpIntent = new Intent(ChatActions.chatHelp);
                            getContext().sendBroadcast(helpIntent);
                        }
                    });

                    ImageLoader2.loadCircleResource(getContext(), AppResources.DrawableRes.icon_helpdesk, rateListHolder.avatar);
                } catch (Exception e) {
                    // On failure the raw subtitle is logged. The rate list is emptied and the raw
                    // date shown.
                    RateListHolder failedHolder = (RateListHolder) convertView.getTag();
                    failedHolder.container.removeAllViews();
                    failedHolder.name.setVisibility(View.GONE);
                    failedHolder.date.setText(entity.getDate());
                    // The value logged is the message body that could not be bound.
                    LogWriter.logChat(getContext(), "jdoe ********** CHAT", entity.getMessage());

                }
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Widgets of the ordinary cell. The sent, received, system and prompt layouts are alternatives
     * toggled by visibility in getView.
     */
    private class MessageHolder {
        TextView receivedText;
        TextView receivedName;
        TextView receivedDate;
        TextView sentText;
        TextView sentDate;
        TextView systemText;
        TextView promptText;
        TextView dateText;

        ImageView friendAvatar;
        ImageView myAvatar;

        LinearLayout receivedLayout;
        LinearLayout sentLayout;
        LinearLayout systemLayout;
        LinearLayout promptLayout;
        LinearLayout dateLayout;
    }

    private class RateHolder {
        TextView text;
        TextView name;
        TextView date;
        ImageView avatar;
        Button exchangeRateButton;
        Button sendOverseasButton;
    }

    private class RateListHolder {
        TextView text;
        TextView name;
        TextView date;
        ImageView avatar;
        Button viewDetailButton;
        Button helpButton;
        LinearLayout container;
    }
}
