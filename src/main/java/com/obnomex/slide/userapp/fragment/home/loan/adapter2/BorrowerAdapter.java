/*
 * Shows loan borrowers in a RecyclerView, one row each with a photo, a name and an age, and marks
 * one row as the selected one. onCreateViewHolder and onBindViewHolder only forward to
 * createHolder and bindHolder, and the holder keeps the four child views it finds once per
 * inflated row. The Activity used for image loading is taken from the RecyclerView's context in a,
 * and selectedPosition, set from outside, decides which row shows its text and hides its overlay.
 */
package com.obnomex.slide.userapp.fragment.home.loan.adapter2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.loan.userdetail.LoanBorrower;

import java.util.List;

import pasca.common.lib.helper.ImageLoader2;

public class BorrowerAdapter extends RecyclerView.Adapter {

    /**
     * Set only in a, from the recycler view's context; bindHolder hands it to the image loader.
     */
    private Activity activity;
    private List<LoanBorrower> borrowers;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called; the setter
     * does not rebind rows, so rows already on screen keep their look until they are bound again.
     */
    private int selectedPosition = 0;

    public BorrowerAdapter(List<LoanBorrower> borrowers) {
        this.borrowers = borrowers;
    }

    public List<LoanBorrower> getBorrowers() {
        return borrowers;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor is held as is, so it must not be null or this throws.
        return borrowers.size();
    }

    @Override
    public void a(RecyclerView recyclerView) {
        super.a(recyclerView);
        // The cast throws ClassCastException if the recycler view's context is not an Activity.
        activity = (Activity) recyclerView.getContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public BorrowerViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        // Passing false for attachToRoot applies the parent's layout params while leaving it to
        // the RecyclerView to attach the row.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.Layout.borrower_adapter_layout, viewGroup, false);
        return new BorrowerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((BorrowerViewHolder) viewHolder, i);
    }

    public void bindHolder(BorrowerViewHolder holder, int position) {
        try {
            // Each field is set in its own try, so a failure anywhere in a getter chain (for
            // example a borrower with no selfie image) falls back for that field alone: the avatar
            // drawable here, "N/A" below, while the other fields still fill in.
            ImageLoader2.loadRoundedImageAlt(activity, borrowers.get(position).getSelfieImage().getUrl().getO(), holder.ivUserProfile, AppResources.DrawableRes.slide_image_avatar);
        } catch (Exception e) {
            ImageLoader2.loadCircleResource(activity, AppResources.DrawableRes.slide_image_avatar, holder.ivUserProfile);
        }
        try {
            holder.tvBorrowerName.setText(borrowers.get(position).getName());
        } catch (Exception e) {
            holder.tvBorrowerName.setText("N/A");
        }
        try {
            // An age of 30 shows as "Age 30".
            holder.tvBorrowerAge.setText("Age " + borrowers.get(position).getAge());
        } catch (Exception e) {
            holder.tvBorrowerAge.setText("N/A");
        }
        // The selected row hides its overlay and shows its text; every other row shows the overlay
        // and makes the text INVISIBLE, which keeps its space so rows keep the same height either
        // way.
        if (selectedPosition == position) {
            holder.llUserOverlay.setVisibility(View.GONE);
            holder.tvBorrowerName.setVisibility(View.VISIBLE);
            holder.tvBorrowerAge.setVisibility(View.VISIBLE);
        } else {
            holder.llUserOverlay.setVisibility(View.VISIBLE);
            holder.tvBorrowerName.setVisibility(View.INVISIBLE);
            holder.tvBorrowerAge.setVisibility(View.INVISIBLE);
        }
    }


    static class BorrowerViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivUserProfile;
        private TextView tvBorrowerName;
        private TextView tvBorrowerAge;
        private LinearLayout llUserOverlay;

        public BorrowerViewHolder(View itemView) {
            super(itemView);
            ivUserProfile = (ImageView) itemView.findViewById(AppResources.Id.ivUserProfile);
            tvBorrowerName = (TextView) itemView.findViewById(AppResources.Id.tvBorrowerName);
            tvBorrowerAge = (TextView) itemView.findViewById(AppResources.Id.tvBorrowerAge);
            llUserOverlay = (LinearLayout) itemView.findViewById(AppResources.Id.llUserOverlay);
        }
    }
}
