/*
 * Feeds an expandable list of investment returns: each group row shows a ReturnsGroup's three
 * texts, its children show ReturnsItem texts, and one extra group is appended at the end as a
 * total row showing a formatted currency amount. Group and child views share the
 * loan_servicing_item layout and a ViewHolder kept in the view tag. Total-row detection depends on
 * group count, so getChildrenCount and getGroupView both rely on getGroupCount returning the list
 * size plus one.
 */
package com.obnomex.slide.userapp.fragment.home.investlisting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.investor.ReturnsGroup;
import com.obnomex.slide.userapp.model.investor.ReturnsItem;

import java.util.List;

public class ReturnsExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<ReturnsGroup> groups;
    private Result currency;
    private String currencyCode;
    /**
     * Starts at -1 and is overwritten with the position of each non-total group as it is bound.
     */
    private int expandedGroupIndex = -1;

    public ReturnsExpandableAdapter(Context context, List<ReturnsGroup> groups, String currencyCode, Result currency) {
        this.context = context;
        this.currencyCode=currencyCode;
        this.groups = groups;
        this.currency=currency;
    }
    /**
     * Child views fill only the three text fields; the images, container and line are looked up
     * only for group views.
     */
    class ViewHolder {
        TextView dueDateText;
        TextView amountDueText;
        TextView amountRepaidText;
        ImageView statusImage;
        ImageView arrowImage;
        LinearLayout container;
        View lineView;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are read straight from groups in getChildView, so no child object is exposed
        // here.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(AppResources.Layout.loan_servicing_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.dueDateText = (TextView) view.findViewById(AppResources.Id.tvDueDate);
            holder.amountDueText = (TextView) view.findViewById(AppResources.Id.tvAmountDue);
            holder.amountRepaidText = (TextView) view.findViewById(AppResources.Id.tvAmountRepaid);
            view.setTag(holder);
        }

        // A reused child view carries the holder set when it was first inflated in this method.
        final ViewHolder holder = (ViewHolder) view.getTag();
        final ReturnsItem returnsItem = groups.get(groupPosition).getItems().get(childPosition);
        holder.dueDateText.setText(returnsItem.getTvLeft());
        holder.amountDueText.setText(returnsItem.getTvMiddle());
        // The repaid column stays blank for child rows.
        holder.amountRepaidText.setText("");

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        // The last group is the total row and has no children
        if (getGroupCount()!=groupPosition+1) {
            // Any exception, such as from null groups or null items, leaves the count at 0 instead
            // of failing the list.
            try {
                count = groups.get(groupPosition).getItems().size();
            } catch (Exception ignored) {
            }
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        int count = 0;
        // One extra group for the total row
        try {
            // With 3 groups this returns 4, and position 3 is the total row; a null list throws
            // inside the try and yields 0.
            count = groups.size()+1;
        } catch (Exception ignored) {
        }
        return count;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(AppResources.Layout.loan_servicing_item, parent, false);

            holder = new ViewHolder();
            holder.dueDateText = (TextView) view.findViewById(AppResources.Id.tvDueDate);
            holder.amountDueText = (TextView) view.findViewById(AppResources.Id.tvAmountDue);
            holder.amountRepaidText = (TextView) view.findViewById(AppResources.Id.tvAmountRepaid);
            holder.statusImage = (ImageView) view.findViewById(AppResources.Id.imgStatus);
            holder.container = (LinearLayout) view.findViewById(AppResources.Id.containt);
            holder.arrowImage = (ImageView) view.findViewById(AppResources.Id.imgArrow);
            holder.lineView = view.findViewById(AppResources.Id.viewLine);
            // The divider is made visible only when the view is first created; recycled views keep
            // whatever state they had.
            holder.lineView.setVisibility(View.VISIBLE);
            view.setTag(holder);
        }
        // Set on every bind so the arrow shows for both the total row and normal groups.
        holder.arrowImage.setVisibility(View.VISIBLE);


        // Only the appended last position gets total-row styling, including position 0 when
        // there are no groups.
        if(groupPosition==getGroupCount()-1) {
            holder.container.setBackgroundResource(AppResources.ColorRes.pink);
            holder.amountRepaidText.setTextColor(context.getResources().getColor(AppResources.ColorRes.white));
            holder.amountDueText.setTextColor(context.getResources().getColor(AppResources.ColorRes.white));
            holder.dueDateText.setTextColor(context.getResources().getColor(AppResources.ColorRes.white));

            holder.dueDateText.setText("");
            holder.amountDueText.setText(AppResources.StringRes.total_);
            // The total amount comes from formatting the currency result with the currency code.
            holder.amountRepaidText.setText(AppUtils.formatCurrency(currency,currencyCode));
            holder.statusImage.setVisibility(View.GONE);
        }
        else{
            final ReturnsGroup returnsGroup = groups.get(groupPosition);

            holder.container.setBackgroundResource(AppResources.ColorRes.white);
            holder.dueDateText.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));
            holder.amountDueText.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));
            holder.amountRepaidText.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));

            holder.dueDateText.setText(returnsGroup.getTvLeft());
            holder.amountDueText.setText(returnsGroup.getTvMiddle());
            holder.amountRepaidText.setText(returnsGroup.getTvRight());

            // Because the index is set to this position just before the check below, groupPosition
            // is never greater than it there, so status visibility is decided by
            // isDateIsAfterOrEqualNow.
            expandedGroupIndex = groupPosition;

            if (returnsGroup.isCurrent()) {
                // Overrides the white background resource set above with light grey for the
                // current group.
                holder.container.setBackgroundColor(context.getResources().getColor(AppResources.ColorRes.LightGrey));
            }
            // Set status
            if (groupPosition != -1 && groupPosition > expandedGroupIndex) {
                holder.statusImage.setVisibility(View.INVISIBLE);
            } else {
                // Show status
                if (returnsGroup.isDateIsAfterOrEqualNow()) {
                    holder.statusImage.setVisibility(View.VISIBLE);
                    // Payment status
                    holder.statusImage.setSelected(holder.amountDueText.getText().toString().equalsIgnoreCase(holder.amountRepaidText.getText().toString()) ? false : true);
                } else {
                    holder.statusImage.setVisibility(View.INVISIBLE);
                }
            }
            // Arrow selection mirrors the group's choose flag.
            holder.arrowImage.setSelected(returnsGroup.isChoose());
        }

        return view;
    }



    @Override
    public boolean hasStableIds() {
        // Ids are the positions themselves, as returned by getGroupId and getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected.
        return false;
    }
}
