/*
 * Turns a list of Recipient objects into list rows, reusing row views through a ViewHolder kept in
 * each row's tag. getView takes the recipient at the given position. It then sets the remove icon
 * and the gray overlay, a shortened alias with an optional red inactive line, an avatar picked
 * from several fallbacks, and the country flag. Each avatar's tag holds its row position as a
 * string, so the one click listener given to the constructor can find the tapped recipient with
 * getRecipient. setRecipients only swaps the list reference, so the caller must notify the view
 * before it redraws.
 */
package com.obnomex.slide.userapp.fragment.home.remittance;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;

public class RecipientListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Replaced by the constructor and by setRecipients, so it can become null; getCount then
     * reports 0.
     */
    private List<Recipient> recipients = new ArrayList<Recipient>();
    private android.view.View.OnClickListener clickListener;

    public RecipientListAdapter(Activity activity, List<Recipient> recipients, android.view.View.OnClickListener clickListener) {
        this.activity = activity;
        this.recipients = recipients;
        this.clickListener = clickListener;
    }

    public void setRecipients(List<Recipient> recipients) {
        this.recipients = recipients;
    }

    @Override
    public int getCount() {
        // Stays 0 when the size call throws, for example on a null list, so the view shows no rows
        // instead of crashing.
        int ret = 0;

        try {
            ret = recipients.size();
        } catch (Exception e) {
        }

        return ret;
    }

    @Override
    public Object getItem(int position) {
        return getRecipient(position);
    }

    /**
     * Reads the caller's list directly; a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public Recipient getRecipient(int position) {
        return recipients.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        Recipient recipient = null;

        try {
            recipient = getRecipient(position);
        } catch (Exception e) {
        }

        // A recycled row already holds its holder in the tag, so only a new row is inflated and
        // looked up. Because rows are reused, every setting below is made on both branches so
        // nothing from the earlier recipient stays on screen.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppResources.Layout.recipient_item, parent, false);
            viewHolder.avatarImage = (ImageView) convertView.findViewById(AppResources.Id.imgAvatar);
            viewHolder.nameText = (TextView) convertView.findViewById(AppResources.Id.tvName);
            viewHolder.countryImage = (ImageView) convertView.findViewById(AppResources.Id.imgCountry);
            viewHolder.rootLayout = (LinearLayout) convertView.findViewById(AppResources.Id.LLRoot);
            viewHolder.overlayLayout = (LinearLayout) convertView.findViewById(AppResources.Id.LLGrayTransparentOverlay);
            viewHolder.removeImage = (ImageView) convertView.findViewById(AppResources.Id.ivRemove);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A removable recipient shows the remove icon and never the overlay; otherwise the overlay
        // grays out only recipients whose isSameCurrentCountry is false.
        if (recipient.isRemovable()) {
            viewHolder.removeImage.setVisibility(View.VISIBLE);
            viewHolder.overlayLayout.setVisibility(View.GONE);
        }
        else {
            viewHolder.removeImage.setVisibility(View.GONE);

            if (recipient.isSameCurrentCountry()) {
                viewHolder.overlayLayout.setVisibility(View.GONE);
            }
            else {
                viewHolder.overlayLayout.setVisibility(View.VISIBLE);
            }
        }

        try {
            // Stores the position as a string, e.g. "3", so the shared listener can parse it back
            // to the row index.
            viewHolder.avatarImage.setTag(String.valueOf(position));
            viewHolder.avatarImage.setOnClickListener(clickListener);
        } catch (Exception e) {
        }

        try {
            if (!AppUtils.isEmpty(recipient.getAlias())) {
                // An alias longer than 11 characters becomes its first 10 characters plus "...",
                // so a 12-character alias loses two characters while an 11-character alias is
                // shown whole.
                if (recipient.getAlias().length() > 11) {
                    viewHolder.nameText.setText(recipient.getAlias().substring(0, 10) + "...");
                } else {
                    viewHolder.nameText.setText(recipient.getAlias());
                }
            } else {
                viewHolder.nameText.setText(recipient.getAlias());
            }

            // Reads the already shortened name back from the view and appends a line break and the
            // red inactive label as HTML; the new-recipient entry never gets this label.
            if (!recipient.isNewRecipient() && recipient.isShowInactive()) {
                String name = viewHolder.nameText.getText().toString();
                String inactive = "<font color='#EE0000'><br>" + activity.getString(AppResources.StringRes.inactive) + "</font>";
                viewHolder.nameText.setText(Html.fromHtml(name + inactive));
            }

        } catch (Exception e) {
        }

        // The empty defaults let a missing profile image or flag fall through to the fallback
        // branches below.
        String imageUrl = "", flagUrl = "", imageNameText = "";

        try {
            if (recipient.getProfileImageUrl() != null) {
                imageUrl = recipient.getProfileImageUrl().getUrl().getM();
                imageNameText = recipient.getProfileImageUrl().getName();
            }
        } catch (Exception e) {
        }

        try {
            flagUrl = !CommonHelper.isNullOrBlank(recipient.getFlag_image_url()) ? recipient.getFlag_image_url() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Avatar order: a profile URL with a name loads that image over a placeholder, and a
            // profile URL without a name gives a letter avatar from the alias. With no profile
            // URL, a photo URI is loaded. Failing that, the new-recipient entry shows a plus icon
            // and any other recipient gets a letter avatar.
            if (!AppUtils.isEmpty(imageUrl)) {
                if (!AppUtils.isEmpty(imageNameText)) {
                    ImageLoader2.loadImagePlaceholder(activity, imageUrl, viewHolder.avatarImage, AppResources.DrawableRes.slide_image_avatar);
                } else {
                    AppUtils.setLetterAvatar(activity, recipient.getAlias(), recipient.getAlias(), viewHolder.avatarImage);
                }
            } else {
                if (!AppUtils.isEmpty(recipient.getPhotoUri())) {
                    try {
                        ImageLoader2.loadImagePlaceholder(activity, recipient.getPhotoUri(), viewHolder.avatarImage, AppResources.DrawableRes.slide_image_avatar);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (recipient.isNewRecipient()) {
                        ImageLoader2.loadResourceImage(activity, AppResources.DrawableRes.slide_icn_plus, viewHolder.avatarImage);
                    } else {
                        AppUtils.setLetterAvatar(activity, recipient.getAlias(), recipient.getAlias(), viewHolder.avatarImage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Hiding the flag view when there is no URL keeps a recycled row from showing the
            // previous recipient's flag.
            if (!AppUtils.isEmpty(flagUrl)) {
                viewHolder.countryImage.setVisibility(View.VISIBLE);
                ImageLoader2.displayStoredImage(activity, flagUrl, viewHolder.countryImage);
            } else {
                viewHolder.countryImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Holds a row's child views so findViewById runs only when the row is first inflated.
     */
    public static class ViewHolder {
        ImageView avatarImage;
        TextView nameText;
        ImageView countryImage;
        LinearLayout rootLayout;
        LinearLayout overlayLayout;
        ImageView removeImage;
    }
}
