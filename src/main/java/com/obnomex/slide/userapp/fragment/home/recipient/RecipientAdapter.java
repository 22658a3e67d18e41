/*
 * ListView adapter that draws each Recipient as a row with an avatar, an alias shortened to fit
 * and a remove icon. Rows reuse their views through ViewHolder. Every row shares one click
 * listener on its avatar area, and the listener tells rows apart by a position tag. setRecipients
 * replaces the list without calling notifyDataSetChanged itself.
 */
package com.obnomex.slide.userapp.fragment.home.recipient;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;

public class RecipientAdapter extends BaseAdapter {
	private Activity activity;
	private List<Recipient> recipients = new ArrayList<>();
	private View.OnClickListener clickListener;


	public RecipientAdapter(Activity activity, List<Recipient> recipients, View.OnClickListener clickListener) {
		this.activity = activity;
		this.recipients = recipients;
		this.clickListener = clickListener;
	}

	public void setRecipients(List<Recipient> recipients) {
		this.recipients = recipients;
	}

	@Override
	public int getCount() {
		// A null list makes size() throw; that is caught, so the count is 0.
		int i = 0;
		try {
			i = recipients.size();

		} catch (Exception localException) {
		}
		return i;
	}

	public Recipient getRecipient(int position) {
		return this.recipients.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for every position, so item ids don't distinguish rows.
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		Recipient recipient = null;
		// A failed lookup leaves recipient null; each later try block then catches the resulting
		// exception and leaves that part of the row unchanged.
		try {
			recipient = getRecipient(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.recipientlocaladapter_layout, group, false);
			holder.avatarImage = (ImageView) convertView.findViewById(R.id.imgAvatar);
			holder.aliasText = (TextView) convertView.findViewById(R.id.tvName);
			holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.LLRoot);
			holder.avatarLayout = (LinearLayout) convertView.findViewById(R.id.llAvatar);
			holder.removeImage = (ImageView) convertView.findViewById(R.id.ivRemove);
			// Attached only when the view is first created; recycled views keep the same listener.
			holder.avatarLayout.setOnClickListener(clickListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			// Set on every bind because a recycled view would otherwise keep its previous row's
			// position; the position is stored as a String.
			holder.avatarLayout.setTag(String.valueOf(position));
			if (recipient.isRemovable()) {
				holder.removeImage.setVisibility(View.VISIBLE);
			} else holder.removeImage.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (!AppUtils.isEmpty(recipient.getAlias())) {
				// Aliases over 11 characters show their first 10 plus "...": a 12-character alias
				// shows 10 characters and the dots, while an alias of exactly 11 is shown whole.
				if (recipient.getAlias().length() > 11) {
					holder.aliasText.setText(recipient.getAlias().substring(0, 10) + "...");
				} else
					holder.aliasText.setText(recipient.getAlias());
			} else holder.aliasText.setText(recipient.getAlias());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String path="";
		try {
			// Prefers the recipient profile image URL, falling back to the profile image URL; if
			// both fail, path stays empty.
			if(recipient.getRecipientProfileImageUrl()!=null && recipient.getRecipientProfileImageUrl().getUrl()!=null){
				path=recipient.getRecipientProfileImageUrl().getUrl().getO();
			}else{
				try{
					path=recipient.getProfileImageUrl().getUrl().getO();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(!CommonHelper.isNullOrBlank(recipient.getFlag_image_url())){
				recipient.getFlag_image_url();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Order: the remote image with a placeholder, then a plus icon for a new-recipient
			// entry, then a letter avatar built from the alias.
			if (!AppUtils.isEmpty(path)) {
				ImageLoader2.loadImagePlaceholder(activity, path, holder.avatarImage, R.drawable.slide_image_avatar);
			} else {
				if(recipient.isNewRecipient()){
					ImageLoader2.loadResourceImage(activity,R.drawable.slide_icn_plus,holder.avatarImage);
				}else{
					AppUtils.setLetterAvatar(activity,recipient.getAlias(),recipient.getAlias(),holder.avatarImage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public Object getItem(int position) {
		return getRecipient(position);
	}

	public static class ViewHolder {
		ImageView avatarImage, removeImage;
		TextView aliasText;
		LinearLayout rootLayout, avatarLayout;
	}

}
