/*
 * Binds a list of LoanBorrower records to ListView rows and picks one of two row layouts by the
 * borrower's role. The caller passes the list to the constructor. getView reads the currency and
 * the current borrower set through setCurrency and setCurrentBorrower. Each getView call inflates
 * a new row and fills the arrow marker, name, rank, rating, amount and avatar, mostly inside
 * separate try blocks, so one failing field usually leaves the fields before it filled. When the
 * final position is drawn, getView calls the OnLastItemListener if one is present.
 */
package com.obnomex.slide.userapp.fragment.home.loan.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.loan.myloan.LoanDetail;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower.LoanBorrower;
import pasca.common.lib.helper.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class LoanBorrowerListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's own list object, so the adapter reads
     * whatever that list holds at draw time.
     */
    private List<LoanBorrower> borrowers = new ArrayList<>();
    private Activity activity;
    /**
     * Nothing in this class changes it. getView hands it unchanged to onLastItemShown.
     */
    private long defaultId = 1;
    private Result currency;
    /**
     * getView skips the last-item callback while this is null.
     */
    private OnLastItemListener lastItemListener;
    /**
     * Current borrower from the loan detail result
     */
    private LoanDetail.LoanDetailResultBean.LoanBorrower currentBorrower;

    @Override
    public Object getItem(int position) {
        return getBorrowerAt(position);
    }

    public interface OnLastItemListener {
        /**
         * This callback is called whenever the last item is shown.
         *
         * @param defaultId the adapter's default id
         */
        void onLastItemShown(long defaultId);
    }

    /**
     * Stores the activity for inflating rows, loading drawables and reporting exceptions, and
     * keeps a reference to the given list rather than a copy.
     */
    public LoanBorrowerListAdapter(Activity activity, ArrayList<LoanBorrower> borrowerArrayList) {
        this.activity = activity;
        this.borrowers = borrowerArrayList;
    }

    public void setCurrentBorrower(LoanDetail.LoanDetailResultBean.LoanBorrower borrower) {
        this.currentBorrower = borrower;
    }

    public void setCurrency(Result currency) {
        this.currency = currency;
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            // If the list is null, size() throws, handleException reports it, and the count stays
            // 0, so the list shows no rows.
            count = borrowers.size();
        } catch (Exception ex) {
            AppUtils.handleException(activity, ex);
        }
        return count;
    }

    /**
     * With 5 borrowers only position 4 matches. An empty list gives -1, so no position matches.
     */
    private boolean isLastPosition(int position) {
        return position == borrowers.size() - 1;
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside 0 to size minus 1. getItem and
     * getView both go through here.
     */
    public LoanBorrower getBorrowerAt(int position) {
        return borrowers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The view argument is always overwritten by a freshly inflated row below, so every call
        // builds a new holder and new child views.
        LoanBorrower borrower = getBorrowerAt(position);
        BorrowerViewHolder holder;

        // The role is compared case-insensitively. A null role throws here, outside any try, so
        // the exception leaves getView. Member rows use a layout without rank views, which leaves
        // rankNameView and rankIconView null; later rank code rechecks the role before touching
        // them.
        if (borrower.getRole().equalsIgnoreCase("member")) {
            holder = new BorrowerViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(AppResources.Layout.cell_item_gbla_view_2, parent, false);
            holder.nameView = (TextView) view.findViewById(AppResources.Id.tvName);
            holder.amountView = (TextView) view.findViewById(AppResources.Id.tvAmount);
            holder.avatarView = (ImageView) view.findViewById(AppResources.Id.ivUser);
            holder.arrowView = (ImageView) view.findViewById(AppResources.Id.ivArrow);
            holder.ratingBar = (RatingBar) view.findViewById(AppResources.Id.rbBorrower);
            holder.ratingBar.setStarEmptyDrawable(ContextCompat.getDrawable(
                    activity, AppResources.DrawableRes.slide_golden_star_empty));
            holder.ratingBar.setStarFillDrawable(ContextCompat.getDrawable(
                    activity, AppResources.DrawableRes.slide_golden_star_full));
            holder.ratingBar.setStarHalfDrawable(ContextCompat.getDrawable(
                    activity, AppResources.DrawableRes.slide_golden_star_half));
            holder.ratingBar.a();
        } else {
            holder = new BorrowerViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(AppResources.Layout.cell_item_gbla_view, parent, false);
            holder.nameView = (TextView) view.findViewById(AppResources.Id.tvName);
            holder.rankNameView = (TextView) view.findViewById(AppResources.Id.tvRankName);
            holder.amountView = (TextView) view.findViewById(AppResources.Id.tvAmount);
            holder.avatarView = (ImageView) view.findViewById(AppResources.Id.ivUser);
            holder.rankIconView = (ImageView) view.findViewById(AppResources.Id.ivRank);
            holder.ratingBar = (RatingBar) view.findViewById(AppResources.Id.rbBorrower);
            holder.ratingBar.setStarEmptyDrawable(ContextCompat.getDrawable(
                    activity, AppResources.DrawableRes.slide_golden_star_empty));
            holder.ratingBar.setStarFillDrawable(ContextCompat.getDrawable(
                    activity, AppResources.DrawableRes.slide_golden_star_full));
            holder.ratingBar.setStarHalfDrawable(ContextCompat.getDrawable(
                    activity, AppResources.DrawableRes.slide_golden_star_half));
            holder.arrowView = (ImageView) view.findViewById(AppResources.Id.ivArrow);
            holder.ratingBar.a();

            // Both "group_leader" and "leader" get the first rank icon. Roles not listed keep the
            // icon the layout declares.
            if (borrower.getRole().equalsIgnoreCase("group_leader") || borrower.getRole().equalsIgnoreCase("leader")) {
                holder.rankIconView.setImageResource(AppResources.DrawableRes.slide_group_loan_rank1);
            } else if (borrower.getRole().equalsIgnoreCase("assistant_leader")) {
                holder.rankIconView.setImageResource(AppResources.DrawableRes.slide_group_loan_rank2);
            } else if (borrower.getRole().equalsIgnoreCase("treasurer")) {
                holder.rankIconView.setImageResource(AppResources.DrawableRes.slide_group_loan_rank3);
            }

            view.setTag(holder);
        }
        try {
            // If current borrower's id is equal to the id of the one in the list
            // Show the arrow
            try {
                // Compares profile ids ignoring case. If currentBorrower is null or any nested
                // getter returns null, the inner catch reports it and the arrow keeps its layout
                // visibility.
                if (currentBorrower.getBorrower().getBorrower_user_profile_id().equalsIgnoreCase
                        (borrower.getBorrower().getBorrowerUserProfileId())) {
                    holder.arrowView.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowView.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                AppUtils.handleException(activity, ex);
            }

            // Set Full Name
            try {
                // The text is set before the null check, so a null full name still moves to the
                // getName fallback. If that also throws, the row shows "-".
                holder.nameView.setText(borrower.getBorrower().getUser().getFullName());
                if (borrower.getBorrower().getUser().getFullName() == null) {
                    throw new Exception("");
                }
            } catch (Exception ex) {
                try {
                    holder.nameView.setText(borrower.getBorrower().getUser().getName());
                } catch (Exception ex2) {
                    holder.nameView.setText("-");
                }
            }
            // Set Rank
            if (!borrower.getRole().equalsIgnoreCase("member")) {
                if (borrower.getRole().equalsIgnoreCase("group_leader")) {
                    holder.rankNameView.setText("Leader");
                } else if (borrower.getRole().equalsIgnoreCase("assistant_leader")) {
                    holder.rankNameView.setText("Assistant Leader");
                } else if (borrower.getRole().equalsIgnoreCase("treasurer")) {
                    holder.rankNameView.setText("Treasurer");
                }
            }
            // Set Rating
            try {
                // The rating goes through its string form, so 4.5 becomes "4.5" and then 4.5f. A
                // value whose string is not a number ends in the catch and shows zero stars.
                if (borrower.getBorrower().getRating() != null) {
                    holder.ratingBar.setStar(Float.valueOf(String.valueOf(borrower.getBorrower().getRating())));
                } else {
                    holder.ratingBar.setStar(0);
                }
            } catch (Exception ex) {
                holder.ratingBar.setStar(0);
            }
            // Set Amount
            try {
                // The loan amount is parsed from its toString(). If parsing fails, the text
                // becomes "0.00 " plus the upper-cased code, so "usd" gives "0.00 USD". A null
                // currency makes that fallback throw, which the outer catch handles, and the
                // avatar is then skipped.
                holder.amountView.setText(AppUtils.formatCurrency(currency,
                        Double.parseDouble(borrower.getLoanAmount().toString())));
            } catch (Exception ex) {
                holder.amountView.setText("0.00 " + currency.getCurrencyCode().toUpperCase());
            }
            // Avatar
            ImageLoader2.loadImage(activity,
                    borrower.getBorrower().getProfileImageUrl().getUrl().getO(), holder.avatarView);

        } catch (Exception ex) {
            AppUtils.handleException(activity, ex);
        }

        // Notify the listener when the last position is shown
        if (isLastPosition(position) && lastItemListener != null) {
            lastItemListener.onLastItemShown(defaultId);
        }
        return view;
    }

    /**
     * Holds the child views of one row. In member rows rankNameView and rankIconView stay null.
     */
    public static class BorrowerViewHolder {
        TextView nameView;
        TextView rankNameView;
        TextView amountView;
        ImageView avatarView;
        ImageView rankIconView;
        ImageView arrowView;
        RatingBar ratingBar;
    }
}
