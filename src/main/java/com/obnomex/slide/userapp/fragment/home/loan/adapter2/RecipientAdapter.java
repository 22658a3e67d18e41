/*
 * Renders a plain list of loan investor beans, one row each, with a shortened name, an avatar and
 * a country flag. getView reads the bean at the row position, tags the avatar with that position
 * and attaches the shared click listener, so the listener receives the avatar view and its tag.
 * Each display step sits in its own try, so a missing user, image or country leaves only that part
 * unset and the rest of the row still renders. The avatar slot falls back from the profile image
 * to an initials avatar, then to the flag, then to a default picture.
 */
package com.obnomex.slide.userapp.fragment.home.loan.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.loan.LoanIvestor;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;

public class RecipientAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * The initial empty list is replaced by the constructor argument; if that is null, getCount
	 * catches the failure and reports 0 rows.
	 */
	private List<LoanIvestor.ResultBean.LoanInvestorBean> listRecipient = new ArrayList<LoanIvestor.ResultBean.LoanInvestorBean>();
	private View.OnClickListener clickListener;
	
	public RecipientAdapter(Activity activity, List<LoanIvestor.ResultBean.LoanInvestorBean> list, View.OnClickListener clickListener){
		this.activity = activity;
		this.listRecipient = list;
		this.clickListener = clickListener;
	}

	@Override
	public Object getItem(int i) {
		// Delegates to getInvestor, so an index outside the list throws.
		return getInvestor(i);
	}

	@Override
	public int getCount() {
		try{
			return listRecipient.size();
		}
		catch (Exception ex){
			return 0;
		}
	}
	
	public LoanIvestor.ResultBean.LoanInvestorBean getInvestor(int index){
		return listRecipient.get(index);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
	
		LoanIvestor.ResultBean.LoanInvestorBean investerItem = null;
		try{
			// An index outside the list leaves investerItem null; the later steps then throw and
			// are caught one by one.
			investerItem = getInvestor(i);
		}
		catch(Exception ex){
			
		}
		
		ViewHolder holder;
		View v = view;
		
		if(v == null){
			holder = new ViewHolder();
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(AppResources.Layout.recipient_item, viewGroup, false);

			holder.avatarView = (ImageView) v.findViewById(AppResources.Id.imgAvatar);
			holder.nameView = (TextView) v.findViewById(AppResources.Id.tvName);
			holder.flagView = (ImageView) v.findViewById(AppResources.Id.imgCountry);
			holder.rootLayout = (LinearLayout) v.findViewById(AppResources.Id.LLRoot);
			holder.overlayLayout = (LinearLayout) v.findViewById(AppResources.Id.LLGrayTransparentOverlay);
			holder.removeButton = (ImageView) v.findViewById(AppResources.Id.ivRemove);

			
			
			v.setTag(holder);
		}
		
		// Read back for new and recycled views alike, since both branches leave the holder in the
		// tag.
		holder = (ViewHolder) v.getTag();
		try{
			// The tag is the position as a string, for example "4", and is rewritten on each bind
			// so a recycled view never keeps an old row's position.
			holder.avatarView.setTag(String.valueOf(i));
			holder.avatarView.setOnClickListener(clickListener);
		}
		catch(Exception ex){
			
		}

		try{

			if(!AppUtils.isNullOrBlank(investerItem.getUser().getName())){
				// Only names longer than 11 characters are cut: "abcdefghijkl" (12) shows as
				// "abcdefghij...", while an 11-character name shows in full.
				if(investerItem.getUser().getName().length() > 11){
					holder.nameView.setText(investerItem.getUser().getName().substring(0, 10)+"...");
				}
				else{
					holder.nameView.setText(investerItem.getUser().getName());
				}
			}
			else{
					// A blank name is shown as it is.
					holder.nameView.setText(investerItem.getUser().getName());
			}
		}
		catch (Exception ex){}
		String avatarUrl = "";
		String flagUrl = "";
		String avatarName = "";

		try{
			if(investerItem.getUser().getProfile_image_url()!=null){
				// Both values stay "" unless a profile image object exists; a blank name then
				// leads to the initials avatar below.
				avatarUrl = investerItem.getUser().getProfile_image_url().getUrl().getM();
				avatarName = investerItem.getUser().getProfile_image_url().getName();
			}

		}
		catch (Exception ex){}



		try{
			// Normalised to "" when blank, so the avatar and flag branches only need to check for
			// blank.
			flagUrl = CommonHelper.isNullOrBlank(investerItem.getCountry().getFlag_image_url())?"" : investerItem.getCountry().getFlag_image_url();
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		
		try{
			// Avatar order: with a URL and a name, load the image with a placeholder; with a URL
			// but no name, use an initials avatar; with no URL, show the country flag in the
			// avatar slot if there is one; otherwise show the default avatar image.
			if(!AppUtils.isNullOrBlank(avatarUrl)){
				if(!AppUtils.isNullOrBlank(avatarName)) {
					ImageLoader2.loadImagePlaceholder(
							activity,
							avatarUrl,
							holder.avatarView,
							AppResources.DrawableRes.slide_image_avatar
					);
				}
				else{
					// The user's name is passed for both text arguments of the initials avatar.
					AppUtils.setLetterAvatar(activity, investerItem.getUser().getName(), investerItem.getUser().getName(), holder.avatarView);
				}
			}
			else{

				// no avatar: fall back to the country flag
				if(!AppUtils.isNullOrBlank(flagUrl)){
					try{
						ImageLoader2.loadImagePlaceholder(
								activity,
								investerItem.getCountry().getFlag_image_url(),
								holder.avatarView,
								AppResources.DrawableRes.slide_image_avatar
						);
					}
					catch (Exception ex){
						ex.printStackTrace();
					}
				}
				else{
					holder.avatarView.setImageResource(AppResources.DrawableRes.slide_image_avatar);
				}

			}
			
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

		try{
			// The flag also gets its own view and is set to GONE when there is none, so a recycled
			// row does not show the previous investor's flag.
			if(!AppUtils.isNullOrBlank(flagUrl)){
				holder.flagView.setVisibility(View.VISIBLE);

				ImageLoader2.loadImage(activity, flagUrl, holder.flagView);
			}
			else{
				holder.flagView.setVisibility(View.GONE);
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

		
		return v;
	}
	
	public static class ViewHolder  {
		ImageView avatarView;
		TextView nameView;
		ImageView flagView;
		LinearLayout rootLayout;
		LinearLayout overlayLayout;
		ImageView removeButton;
	}

}
