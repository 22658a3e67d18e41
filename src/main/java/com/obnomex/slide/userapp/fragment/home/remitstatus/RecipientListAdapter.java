/*
 * Lists recipients for a search box, binding each row's name, number, a coloured type label and an
 * avatar, and filtering the rows as the user types. The constructor and setRecipients point
 * recipients and filteredRecipients at the same list: recipients holds the rows shown, and
 * filteredRecipients is the source each filter pass reads. The filter tests every source entry
 * except the last, then rewrites that last entry with the typed text as a new recipient and
 * appends it, so the source list is expected to end with that entry. publishResults then swaps
 * recipients for the result and redraws.
 */
package com.obnomex.slide.userapp.fragment.home.remitstatus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;

import java.util.ArrayList;

import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;

public class RecipientListAdapter extends BaseAdapter implements Filterable {
    private Activity activity;
    private ArrayList<Recipient> recipients = new ArrayList<>();
    private ArrayList<Recipient> displayedRecipients;
    private ArrayList<Recipient> filteredRecipients;
    private RecipientFilter filter;

    public RecipientListAdapter(Activity mContext, ArrayList<Recipient> mRecipients) {
        this.activity = mContext;
        this.recipients = mRecipients;
        displayedRecipients = recipients;
        filteredRecipients = displayedRecipients;
        filter = new RecipientFilter();
    }

    /**
     * Does not call notifyDataSetChanged, so the caller refreshes the list after replacing it.
     */
    public void setRecipients(ArrayList<Recipient> recipients) {
        this.recipients = recipients;
        displayedRecipients = this.recipients;
        filteredRecipients = displayedRecipients;
    }

    @Override
    public int getCount() {
        // A null list, as left by a filter pass with a null constraint, counts as zero rows
        // instead of throwing.
        int count = 0;
        try {
            count = recipients.size();
        } catch (Exception e) {
        }
        return count;
    }

    public Recipient getRecipient(int position) {
        return recipients.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return this.getRecipient(position);
    }

    static public class ViewHolder {
        ImageView avatar;
        TextView title, mobileNumber, type;
        RelativeLayout root;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Recipient recipient = null;

        // For an out-of-range position the recipient stays null, and each later block then throws
        // and is silently skipped.
        try {
            recipient = getRecipient(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppResources.Layout.slide_cell_recipientadapter, parent, false);
            holder.avatar = (ImageView) convertView.findViewById(AppResources.Id.ivBG);
            holder.title = (TextView) convertView.findViewById(AppResources.Id.tvTitle);
            holder.mobileNumber = (TextView) convertView.findViewById(AppResources.Id.tvMobileNumber);
            holder.type = (TextView) convertView.findViewById(AppResources.Id.tvType);
            holder.root = (RelativeLayout) convertView.findViewById(AppResources.Id.RLRoot);

            convertView.setTag(holder);
        } else {
            //Recyle view
            holder = (ViewHolder) convertView.getTag();
        }

        final Recipient finalRecipient = recipient;

        // the texts are only bound when the touch listener could be attached
        bindTexts:
        {
            try {
                holder.root.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // ACTION_DOWN hides the keyboard through both helpers, then falls through
                        // to the shared break; returning false leaves the touch unconsumed, so the
                        // row's own click handling still runs.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                AppUtils.hideKeyboard(activity);
                                ImageLoader2.hideKeyboard(activity);
                            case MotionEvent.ACTION_CANCEL:
                                break;
                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                break bindTexts;
            }

            try {
                holder.title.setText(finalRecipient.getAlias());
                // No plus sign is added, and an empty code leaves a leading space: code 65 with
                // number 91234567 reads 65 91234567, and no code reads as a space then 91234567.
                String dialingCode = AppUtils.isEmpty(finalRecipient.getDialing_code()) ? "" :
                        finalRecipient.getDialing_code();
                if (!AppUtils.isEmpty(finalRecipient.getMobile_number())) {
                    holder.mobileNumber.setText(dialingCode + " " + finalRecipient.getMobile_number());
                } else {
                    holder.mobileNumber.setText("");
                }
            } catch (Exception e) {
            }
        }


        try {
            // The label is chosen in order: a non-null id means recent, type kyc or non_kyc means
            // friend, a type equal to the new-recipient string (which the filter gives its
            // appended entry) means new, and anything else is a phone contact. A null type throws
            // and leaves the label unchanged.
            if (finalRecipient.getId() != null) {
                holder.type.setText(activity.getString(AppResources.StringRes.recipient_recent));
                holder.type.setTextColor(Color.rgb(255, 130, 71));

            } else if (finalRecipient.getType().equals("kyc") || finalRecipient.getType().equals("non_kyc")) {
                holder.type.setText(activity.getString(AppResources.StringRes.slide_friend));
                holder.type.setTextColor(Color.rgb(255, 20, 147));

            } else if (finalRecipient.getType().equals(activity.getResources().getString(AppResources.StringRes.recipient_new))) {
                holder.type.setText(activity.getResources().getString(AppResources.StringRes.recipient_new));
                holder.type.setTextColor(Color.rgb(84, 139, 84));

            } else {
                holder.type.setText(activity.getResources().getString(AppResources.StringRes.recipient_phone_contact));
                holder.type.setTextColor(Color.rgb(164, 211, 238));

            }
        } catch (Exception e) {
        }


        try {
            // Phone contacts load their photo URI; a null typeUser throws here and no avatar is
            // set.
            if (finalRecipient.getTypeUser().compareToIgnoreCase("Phone Contact") == 0) {
                ImageLoader2.loadUriImage(activity, Uri.parse(finalRecipient.getPhotoUri()), holder.avatar, AppResources.DrawableRes.slide_image_avatar);
            } else {
                // URL order is the avatar, then the profile image's getM() value. The photo URI is
                // tried only when the profile image object is null, so a profile image with an
                // empty value ends on the placeholder.
                String profileUrl = "";
                if (!AppUtils.isEmpty(finalRecipient.getAvatar())) {
                    profileUrl = finalRecipient.getAvatar();
                } else if (finalRecipient.getProfileImageUrl() != null) {
                    if (!AppUtils.isEmpty(finalRecipient.getProfileImageUrl().getUrl().getM())) {
                        profileUrl = finalRecipient.getProfileImageUrl().getUrl().getM();
                    }
                } else if (!AppUtils.isEmpty(finalRecipient.getPhotoUri())) {
                    try {
                        ImageLoader2.loadUriImage(activity, Uri.parse(finalRecipient.getPhotoUri()), holder.avatar, AppResources.DrawableRes.slide_image_avatar);
                    } catch (Exception e) {
                    }
                    // The throw skips the step below, so the placeholder does not replace the URI
                    // image just requested; the outer catch absorbs it.
                    throw new Exception(activity.getString(AppResources.StringRes.show_error));
                }
                if (!CommonHelper.isNullOrBlank(profileUrl) && !profileUrl.equals("null")) {
                    ImageLoader2.loadRoundedImage(activity, profileUrl, holder.avatar, AppResources.DrawableRes.slide_image_avatar);

                } else {
                    ImageLoader2.loadCircleResource(activity, AppResources.DrawableRes.slide_image_avatar, holder.avatar);
                }
            }
        } catch (Exception e) {
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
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
            if (constraint != null) {
                if (filteredRecipients != null && filteredRecipients.size() > 0) {
                    // Stops one short of the end, so the last entry, kept for the typed name, is
                    // never matched against the text.
                    for (int i = 0; i < filteredRecipients.size() - 1; i++) {
                        try {

                            /**filter search field*/
                            Recipient recipient = filteredRecipients.get(i);
                            // The alias match ignores case and the mobile match is exact; an entry
                            // with a null alias, or with a non-matching alias and a null number,
                            // throws and is skipped.
                            if (recipient.getAlias().toLowerCase().contains(constraint.toString().toLowerCase())
                                    || recipient.getMobile_number().contains(constraint.toString())) {
                                tempList.add(recipient);
                            }
                        } catch (Exception ex) {

                        }
                    }
                }
                /**add the last item in the list, which is the input name*/
                Recipient newRecipient = filteredRecipients.get(filteredRecipients.size() - 1);
                // Reading index size minus one needs a non-empty source. The shared last entry is
                // changed in place, so it keeps the latest typed text: with five entries and the
                // text an, entries 0 to 3 are tested and entry 4 is appended with alias an.
                newRecipient.setAlias(constraint.toString());
                newRecipient.setType(activity.getResources().getString(AppResources.StringRes.recipient_new));
                tempList.add(newRecipient);

                filterResults.values = tempList;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(final CharSequence constraint, final FilterResults results) {
            // Only recipients is replaced and filteredRecipients keeps the source list, so the
            // next pass searches everything again.
            recipients = (ArrayList<Recipient>) results.values;
            notifyDataSetChanged();
        }
    }
}
