/*
 * Shows return groups in a RecyclerView in pages of 12, followed by a "view more" row while groups
 * remain hidden. visibleGroups is a leading slice of groups; getItemCount adds one row when that
 * slice is shorter than the full list, getItemViewType marks that last row as type 1, and a tap on
 * it widens the slice by another 12 before refreshing. Each group row shows its time and amount,
 * plus one inflated child row for each of its items.
 */
package com.obnomex.slide.userapp.fragment.home.investlisting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.investor.ReturnsGroup;
import com.obnomex.slide.userapp.model.investor.ReturnsItem;

import java.util.List;

public class ReturnsGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ReturnsGroup> groups;
    /**
     * This is a subList view backed by groups, so the underlying list must not be structurally
     * changed while it is in use.
     */
    private List<ReturnsGroup> visibleGroups;

    public ReturnsGroupAdapter(Context context, List<ReturnsGroup> list) {
        this.context = context;
        // A null list leaves both fields null; getItemCount then catches the exception and reports
        // 0 rows.
        if (list != null) {
            this.groups = list;
            // For 30 groups, only the first 12 are shown at first.
            if (this.groups.size() > 12) {
                visibleGroups = this.groups.subList(0, 12);
            } else visibleGroups = this.groups;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1, the view-more row, is only the last position and only while some groups are
        // hidden.
        if (position == getItemCount() - 1 && visibleGroups.size() < groups.size()) {
            return 1;
        } else return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1)
            return new ViewMoreHolder(LayoutInflater.from(context).inflate(AppResources.Layout.item_simle_text_center, parent, false));
        else
            return new ReturnGroupHolder(LayoutInflater.from(context)
                    .inflate(AppResources.Layout.item_return_schedule_investment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ReturnGroupHolder) {
            // The divider is hidden only on the last group, and only when every group is shown;
            // when a view-more row follows, the last visible group keeps its divider.
            if (position == getItemCount() - 1 && groups.size() == getItemCount()) {
                ((ReturnGroupHolder) holder).dividerView.setVisibility(View.GONE);
            } else
                ((ReturnGroupHolder) holder).dividerView.setVisibility(View.VISIBLE);
            ReturnsGroup returnsGroup = visibleGroups.get(position);
            try {

                ((ReturnGroupHolder) holder).timeView.setText(returnsGroup.getTvLeft());
            } catch (Exception ignored) {
            }
            ((ReturnGroupHolder) holder).amountView.setText(returnsGroup.getTvMiddle());

            // remove all
            ((ReturnGroupHolder) holder).itemsContainer.removeAllViews();

            for (ReturnsItem item : returnsGroup.getItems()) {
                View view = LayoutInflater.from(context).inflate(AppResources.Layout.item_loan_term_part_amount, ((ReturnGroupHolder) holder).itemsContainer, false);

                TextView nameView = (TextView) view.findViewById(AppResources.Id.tv_name);
                TextView amountView = (TextView) view.findViewById(AppResources.Id.tv_amount);

                nameView.setText(item.getTvLeft() + ": ");
                amountView.setText(item.getTvMiddle());

                ((ReturnGroupHolder) holder).itemsContainer.addView(view);
            }

        } else {
            if (visibleGroups.size() == groups.size()) {
                ((ViewMoreHolder) holder).viewMore.setVisibility(View.GONE);
            } else {
                ((ViewMoreHolder) holder).viewMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (groups.size() > visibleGroups.size()) {
                            int visibleCount = visibleGroups.size();
                            // With 30 groups and 12 visible, page is 1 and 24 does not exceed 30,
                            // so 24 are shown. On the next tap, page is 2 and 36 exceeds 30, so
                            // all groups are shown and the view-more row disappears.
                            int page = visibleCount / 12;
                            // show the next page of 12 groups
                            if (visibleGroups.size() % 12 == 0) {
                                if ((page + 1) * 12 > groups.size())
                                    visibleGroups = groups;
                                else visibleGroups = groups.subList(0, (page + 1) * 12);

                            }

                            notifyDataSetChanged();
                        }
                    }
                });

            }
        }


    }

    @Override
    public int getItemCount() {
        // Any exception, such as null lists, leaves the count at 0.
        int size = 0;
        try {
            if (visibleGroups.size() < groups.size())
                size = visibleGroups.size() + 1;
            else
                size = visibleGroups.size();
        } catch (Exception ignored) {
        }
        return size;
    }

    public class ViewMoreHolder extends RecyclerView.ViewHolder {

        private TextView viewMore;

        public ViewMoreHolder(View itemView) {
            super(itemView);

            viewMore = (TextView) itemView.findViewById(AppResources.Id.tvViewMore);
        }
    }

    public class ReturnGroupHolder extends RecyclerView.ViewHolder {

        /**
         * These views are looked up once when the holder is created and reused each time the
         * holder is bound to a different group.
         */
        TextView timeView;
        TextView amountView;
        LinearLayout itemsContainer;
        TextView dividerView;

        public ReturnGroupHolder(View itemView) {
            super(itemView);

            timeView = (TextView) itemView.findViewById(AppResources.Id.tv_time);
            amountView = (TextView) itemView.findViewById(AppResources.Id.tv_amount);
            itemsContainer = (LinearLayout) itemView.findViewById(AppResources.Id.line_right);
            dividerView = (TextView) itemView.findViewById(AppResources.Id.line);

        }
    }
}
