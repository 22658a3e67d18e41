/*
 * Feeds a ListView of recipients, drawing one row per entry and narrowing the rows through a text
 * filter. getView binds each part of a row in its own try block, so a failure in one field leaves
 * the others drawn. The filter reads from filteredRecipients, writes its result into recipients
 * (which getCount, getRecipient and getView all read), then notifies the list. The first filter
 * pass stores the constructor's list in filteredRecipients, so every later search runs over that
 * full list rather than over the previous result.
 */
package com.obnomex.slide.userapp.fragment.home.recipient;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;

import java.util.ArrayList;

import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;

public class SendRecipientAdapter extends BaseAdapter implements Filterable {
    /**
     * Rows currently shown; each filter result replaces this list, so positions index into the
     * latest result.
     */
    private ArrayList<Recipient> recipients = null;
    private Context context;
    private RecipientFilter filter;
    /**
     * Source list for filtering, unset until the first filter pass copies the reference from
     * recipients.
     */
    private ArrayList<Recipient> filteredRecipients;


    @Override
    public int getCount() {
        return recipients.size();
    }

    public SendRecipientAdapter(Context context, ArrayList<Recipient> recipients) {
        this.context = context;
        this.recipients = recipients;
    }

    public Recipient getRecipient(int position) {
        return recipients.get(position);
    }

    /**
     * The row position doubles as its id, so an entry's id changes when a filter result moves it.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Holds a row's views so a recycled row skips its findViewById lookups; stored as the row
     * view's tag.
     */
    static final class ViewHolder {
        TextView title, catalog, type;
        TextView mobileNumber;
        ImageView avatar, tick;
        TextView avatarText;
    }

    @Override
    public Object getItem(int position) {
        return this.getRecipient(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        /**cache the recipient object*/
        Recipient recipient = recipients.get(position);

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(AppResources.Layout.slide_cell_friend_n_contact, null);

            holder.title = (TextView) convertView.findViewById(AppResources.Id.title);
            holder.catalog = (TextView) convertView.findViewById(AppResources.Id.catalog);
            holder.avatarText = (TextView) convertView.findViewById(AppResources.Id.tvAvatar);
            holder.avatar = (ImageView) convertView.findViewById(AppResources.Id.imgAvatar);
            holder.mobileNumber = (TextView) convertView.findViewById(AppResources.Id.tvMobileNumber);
            holder.tick = (ImageView) convertView.findViewById(AppResources.Id.imgTick);
            holder.type = (TextView) convertView.findViewById(AppResources.Id.tvType);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // Only section rows show the header with their sort letters; any exception hides it,
            // so a recycled row never keeps an old header.
            if (recipient.isSection()) {
                holder.catalog.setVisibility(View.VISIBLE);
                holder.catalog.setText(recipient.getSortLetters());

            } else {
                holder.catalog.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.catalog.setVisibility(View.GONE);
        }

        try {
            // Aliases over 20 characters are cut to 17 plus an ellipsis, so a 25-character alias
            // shows as 20 characters in total.
            if (recipient.getAlias().length() > 20) {
                String shorten = recipient.getAlias().substring(0, 17) + "...";
                holder.title.setText(shorten);
            } else {
                holder.title.setText(recipient.getAlias());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!AppUtils.isEmpty(recipient.getMobile_number())) {
                holder.mobileNumber.setVisibility(View.VISIBLE);
                // With dialing code 65 and number 91234567 the row reads +65 91234567.
                String dialingCode = "+" + recipient.getDialing_code();
                holder.mobileNumber.setText(dialingCode + " " + recipient.getMobile_number());
            } else {
                // Clearing the text as well as hiding the view keeps a recycled row from carrying
                // an old number.
                holder.mobileNumber.setText("");
                holder.mobileNumber.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Avatar sources in order: a remote avatar URL that is neither blank nor the literal
            // text null, then a local photo URI, then a letter avatar from the full name, then one
            // from the alias.
            if (!CommonHelper.isNullOrBlank(recipient.getAvatar()) && !recipient.getAvatar().equals("null")) {
                ImageLoader2.loadRoundedImage(context, recipient.getAvatar(), holder.avatar, AppResources.DrawableRes.slide_image_avatar);

            } else {
                if (!CommonHelper.isNullOrBlank(recipient.getPhotoUri())) {
                    ImageLoader2.loadUriImage(context, Uri.parse(recipient.getPhotoUri()), holder.avatar, AppResources.DrawableRes.slide_image_avatar);
                } else if (!CommonHelper.isNullOrBlank(recipient.getFull_name())) {
                    AppUtils.setLetterAvatar(context, recipient.getFull_name(), recipient.getFull_name(), holder.avatar);
                } else {
                    //Default show alias name on photo circle
                    AppUtils.setLetterAvatar(context, recipient.getAlias(), recipient.getAlias(), holder.avatar);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            holder.type.setText(recipient.getTypeUser());

            // Both branches set visibility because rows are recycled and may arrive with the tick
            // already shown.
            if (recipient.isSelected()) {
                holder.tick.setVisibility(View.VISIBLE);
            } else {
                holder.tick.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so every getFilter call returns the same filter.
        if (filter == null) {
            filter = new RecipientFilter();
        }
        return filter;
    }

    private class RecipientFilter extends Filter {

        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            ArrayList<Recipient> tempList = new ArrayList<>();
            if (filteredRecipients == null) {
                filteredRecipients = recipients;
            }
            // A non-null constraint keeps entries whose lowercased alias contains the lowercased
            // text, or whose mobile number contains the text as typed; an empty string matches
            // every entry with both fields set. A null constraint returns the full source list.
            if (constraint != null) {
                if (filteredRecipients != null && filteredRecipients.size() > 0) {
                    for (int i = 0; i < filteredRecipients.size(); i++) {
                        try {


                            /**filter search field*/
                            Recipient recipient = filteredRecipients.get(i);
                            // An entry with a null alias, or with a non-matching alias and a null
                            // mobile number, throws here and is skipped.
                            if (recipient.getAlias().toLowerCase().contains(constraint.toString().toLowerCase())
                                    || recipient.getMobile_number().contains(constraint.toString())) {
                                tempList.add(recipient);
                            }
                        } catch (Exception ex) {

                        }
                    }
                }

                filterResults.values = tempList;
            } else {
                filterResults.values = filteredRecipients;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(final CharSequence constraint, final FilterResults results) {
            recipients = (ArrayList<Recipient>) results.values;
            notifyDataSetChanged();
        }
    }
}
