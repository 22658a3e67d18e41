/*
 * Drives an expandable list of loan statement rows: each LoanStatement in the list is a group, its
 * LoanStatementItem entries are the children, and one extra group past the end shows the formatted
 * total. getGroupCount and getChildrenCount add that trailing row and give it no children, and
 * getGroupView checks for the last position to paint it pink with white text. The setters for
 * currency, status, hidePaid and hideStatus only store values that the view methods read on every
 * bind, so set them before the list draws or call notifyDataSetChanged afterwards.
 */
package com.obnomex.slide.userapp.fragment.home.loan.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.home.loan.detail.GroupLoanRepaymentScheduleFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail.LoanStatement;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail.LoanStatementItem;

import java.util.List;

import pasca.common.lib.helper.CommonHelper;

public class LoanStatementAdapter2 extends BaseExpandableListAdapter {
	
	private Context context;
	/**
	 * Held by reference: group i is element i, and getListRepayments hands back this same list.
	 */
	private List<LoanStatement> listRepayments;
	
	private boolean hidePaid = false;
	private boolean hideStatus = false;
	/**
	 * Kept as a string and only formatted with the currency when the total row is drawn.
	 */
	private String totalAmount;
	private Result currency;
	private GroupLoanRepaymentScheduleFragment callback;
	private String status;

	public List<LoanStatement> getListRepayments() {
		return listRepayments;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCurrency(Result currency) {
		this.currency = currency;
	}

	public void setCallback(GroupLoanRepaymentScheduleFragment callback) {
		this.callback = callback;
	}

	public LoanStatementAdapter2(Context ctx, List<LoanStatement> repayments, String totalAmount){
		this.context = ctx;
		listRepayments = repayments;
		this.totalAmount = totalAmount;
	}
	
	/**
	 * When true, the repaid column is hidden in group and child rows, and so is the status icon in
	 * statement groups.
	 */
	public void setHidePaid(boolean hidePaid){
		this.hidePaid = hidePaid;
	}

	/**
	 * When true, the status icon of each statement group is made INVISIBLE after every other icon
	 * rule has run.
	 */
	public void setHideStatus(boolean hideStatus) {
		this.hideStatus = hideStatus;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Child rows read their data straight from listRepayments in getChildView, so nothing is
		// returned here.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the index inside its group, so two groups share child ids 0, 1 and so on.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View retView = convertView;
		TextView tvAmountPaid;
		TextView tvAmount;
		TextView tvDueDate;
		LinearLayout LLLine;
		// Lookups run once per inflated view; a recycled convertView already carries its
		// ViewHolder in the tag.
		if(retView == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			retView = inflater.inflate(AppResources.Layout.group_loan_servicing_item, parent, false);
			tvDueDate = (TextView) retView.findViewById(AppResources.Id.tvDueDate);
			tvAmount = (TextView) retView.findViewById(AppResources.Id.tvAmountDue);
			tvAmountPaid= (TextView) retView.findViewById(AppResources.Id.tvAmountRepaid);
			LLLine = (LinearLayout) retView.findViewById(AppResources.Id.LLLine);

			ViewHolder holder = new ViewHolder();
			holder.dueDateView = tvDueDate;
			holder.amountDueView = tvAmount;
			holder.amountRepaidView = tvAmountPaid;
			holder.lineView = LLLine;

			retView.setTag(holder);


		}


		ViewHolder holder = (ViewHolder) retView.getTag();

		// No try guards this lookup; getChildrenCount returns 0 when the item list is missing, so
		// the list asks for no children here.
		LoanStatementItem loanStatementItem = listRepayments.get(groupPosition).getLoanStatementItems().get(childPosition);

		tvDueDate = holder.dueDateView;
		tvAmount = holder.amountDueView;
		tvAmountPaid = holder.amountRepaidView;
		LLLine = holder.lineView;

		try {
			tvDueDate.setText(loanStatementItem.getDescription());
			tvAmount.setText(AppUtils.formatAmount(currency, loanStatementItem.getAmount()));
			// The separator line is hidden in every child row.
			LLLine.setVisibility(View.GONE);

		}
		catch (Exception ex){
			AppUtils.handleException(context, ex);
		}

		// Outside the try, so visibility is set even when description or amount formatting failed.
		if(hidePaid){
			tvAmountPaid.setVisibility(View.GONE);
		}
		else{
			tvAmountPaid.setVisibility(View.VISIBLE);
		}

		return retView;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		
		// the extra last group is the total row and has no children
		if(getGroupCount() == groupPosition +1){
			return 0;
		}
		else{
			try{
				// A null statement or item list throws and is caught, giving 0 children.
				return listRepayments.get(groupPosition).getLoanStatementItems().size();
			}
			catch (Exception ex){
				return 0;
			}
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Valid only for positions below the list size; the trailing total row has no backing
		// element.
		return listRepayments.get(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		// one extra group for the total row
		try{
			// With 3 statements this returns 4, the fourth being the total row; a null list is
			// caught and gives 0 groups, so no total row either.
			return listRepayments.size()+1;
		}
		catch (Exception ex){
			return 0;
		}
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewHolder holder;
		View retView = convertView;



		TextView tvDueDate;
		TextView tvAmountDue;
		TextView tvAmountRepaid;
		ImageView statusImg;
		LinearLayout containt;
		LinearLayout LLLine;
		ImageView imgArrow;
		if(retView != null){
			holder = (ViewHolder) retView.getTag();
		}
		else{
			LayoutInflater inflater = LayoutInflater.from(context);
			retView = inflater.inflate(AppResources.Layout.loan_servicing_item_2, parent, false);
			tvDueDate = (TextView) retView.findViewById(AppResources.Id.tvDueDate);
			tvAmountDue = (TextView) retView.findViewById(AppResources.Id.tvAmountDue);
			tvAmountRepaid = (TextView) retView.findViewById(AppResources.Id.tvAmountRepaid);
			statusImg = (ImageView) retView.findViewById(AppResources.Id.imgStatus);
			containt = (LinearLayout) retView.findViewById(AppResources.Id.containt);
			LLLine = (LinearLayout) retView.findViewById(AppResources.Id.LLLine);
			imgArrow = (ImageView)retView.findViewById(AppResources.Id.imgArrow);

			holder = new ViewHolder();
			holder.dueDateView = tvDueDate;
			holder.amountDueView = tvAmountDue;
			holder.amountRepaidView = tvAmountRepaid;
			holder.statusView = statusImg;
			holder.containerView = containt;
			holder.lineView = LLLine;
			holder.arrowView = imgArrow;


			retView.setTag(holder);
		}

		// The last group is the total row. Here its status icon is
		// GONE rather than INVISIBLE, so it takes no space.
		if(groupPosition == getGroupCount()-1){
			// Colours, texts and visibilities are all set in both branches because a recycled
			// convertView may last have shown the other kind of row.
			holder.containerView.setBackgroundResource(AppResources.ColorRes.pink);

			holder.amountRepaidView.setTextColor(context.getResources().getColor(AppResources.ColorRes.white));
			holder.amountDueView.setTextColor(context.getResources().getColor(AppResources.ColorRes.white));
			holder.dueDateView.setTextColor(context.getResources().getColor(AppResources.ColorRes.white));

			holder.dueDateView.setText("");
			holder.amountDueView.setText(AppResources.StringRes.total_);
			holder.amountRepaidView.setText(AppUtils.formatAmount(currency, totalAmount));
			holder.statusView.setVisibility(View.GONE);
			holder.arrowView.setVisibility(View.INVISIBLE);
			holder.amountRepaidView.setVisibility(View.VISIBLE);

		}
		else{


			if(hidePaid){
				holder.amountRepaidView.setVisibility(View.GONE);
			}
			else{
				holder.amountRepaidView.setVisibility(View.VISIBLE);
			}

			LoanStatement repayment = listRepayments.get(groupPosition);

			// Resets the white background and grey text that a recycled total row would otherwise
			// keep.
			holder.containerView.setBackgroundResource(AppResources.ColorRes.white);
			holder.dueDateView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));
			holder.amountDueView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));
			holder.amountRepaidView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));

			try {

				// The raw due date goes through AppUtils.convertToLocalTime with
				// AppConfig.SERVER_TIMEZONE, is parsed back with the same pattern and shown as "dd
				// MMM yyyy", followed by the repayment cycle in parentheses.
				String dueDate = CommonHelper.formatDate(CommonHelper.parseDate(AppUtils.convertToLocalTime(repayment.getDueDate(), "yyyy-MM-dd HH:mm:ss", AppConfig.SERVER_TIMEZONE), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy");

				holder.dueDateView.setText(dueDate+" "+"("+

						repayment.getStatementRepaymentCycle()+

						")");
				holder.amountDueView.setText(AppUtils.formatAmount(currency, repayment.getTotalAmount()));
				holder.amountRepaidView.setText(AppUtils.formatAmount(currency, repayment.getTotalPaid()));

			}
			catch (Exception ex){
				AppUtils.handleException(context, ex);
			}


			try {


				// The amount still to pay picks the icon: 0 or -1.5 gives the approved icon, 12.5
				// gives the warning icon. A value that does not parse throws, leaves the icon as
				// it was and skips the rest of this try.
				if (Double.parseDouble(String.valueOf(repayment.getTotalAmountToPay())) <= 0) {
					holder.statusView.setVisibility(View.VISIBLE);
					holder.statusView.setBackgroundResource(AppResources.DrawableRes.approved_pink);
				} else if (Double.parseDouble(String.valueOf(repayment.getTotalAmountToPay())) > 0) {
					holder.statusView.setVisibility(View.VISIBLE);
					holder.statusView.setBackgroundResource(AppResources.DrawableRes.icn_warning_small);

				}

				// A null isCurrent throws here, which also skips the isWayPastCurrent check below.
				if(repayment.getIsCurrent().equalsIgnoreCase("1")) {

					try {
						CommonHelper.formatDate(CommonHelper.parseDate(AppUtils.convertToLocalTime(repayment.getDueDate(), "yyyy-MM-dd HH:mm:ss", AppConfig.SERVER_TIMEZONE), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy");
					}
					catch (Exception ex){
						AppUtils.handleException(context, ex);
					}

					// For the current statement of a loan that is not completed, the icon becomes
					// INVISIBLE so it keeps its space. The row is shaded whitegrey unless the
					// status text contains "default".
					if (!status.equalsIgnoreCase("completed") && repayment.getIsCurrent().equalsIgnoreCase("1")) {

						if (!status.contains("default")) {
							holder.containerView.setBackgroundResource(AppResources.ColorRes.slide_whitegrey);
						}

						holder.statusView.setVisibility(View.INVISIBLE);


					}
				}

				// Statements beyond the current one show no icon.
				if(repayment.isWayPastCurrent()){
					holder.statusView.setVisibility(View.INVISIBLE);
				}

			}
			catch (Exception ex){
				AppUtils.handleException(context, ex);
			}




			// The arrow shows only when the statement has an item list; setSelected sets the
			// view's selected state from isChoose.
			if(repayment.getLoanStatementItems() != null){
				holder.arrowView.setVisibility(View.VISIBLE);
				if(repayment.isChoose()){
					holder.arrowView.setSelected(true);
				}
				else{
					holder.arrowView.setSelected(false);
				}
				// A zero resource id leaves the arrow's current background in place.
				if(repayment.getImgArrow() != 0) {
					holder.arrowView.setBackgroundResource(repayment.getImgArrow());
				}
			}
			else{
				holder.arrowView.setVisibility(View.INVISIBLE);
			}

			// These two flags run last, so they override every icon choice made above.
			if(hidePaid){
				holder.statusView.setVisibility(View.INVISIBLE);
			}
			if(hideStatus){
				holder.statusView.setVisibility(View.INVISIBLE);
			}

		}
		

		return retView;

	}

	@Override
	public boolean hasStableIds() {
		// Ids come from positions, and the list is told they are stable.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows never take a selection.
		return false;
	}

	/**
	 * Shared by both layouts; child rows fill only the date, amount, repaid and line fields.
	 */
	class ViewHolder{
		TextView dueDateView;
		TextView amountDueView;
		TextView amountRepaidView;
		ImageView statusView;
		ImageView arrowView;
		LinearLayout containerView;
		LinearLayout lineView;
	}


}
