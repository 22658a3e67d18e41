/*
 * Drives an expandable repayment overview: each Statement is a group row with its due date, cycle,
 * amount due and amount paid, each of its LoanBorrower entries is a child row with the borrower's
 * name and amounts, and one extra group past the end shows the formatted total. Group and child
 * rows each pick a status icon by comparing paid with due, then hide it by rules that run in
 * order, with later ones winning. status, currency and hidePaid are stored by setters and read on
 * every bind, so set them before the list draws or call notifyDataSetChanged afterwards.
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
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_overview.LoanBorrower;
import com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_overview.Statement;

import java.util.List;

import pasca.common.lib.helper.CommonHelper;

public class RepayOverviewAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Held by reference: group i is element i, and getListRepayments hands back this same list.
	 */
	private List<Statement> listRepayments;

	private boolean hidePaid = false;
	/**
	 * Kept as a string and only formatted with the currency when the total row is drawn.
	 */
	private String totalAmount;
	private Result currency;
	private String status;

	public List<Statement> getListRepayments() {
		return listRepayments;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCurrency(Result currency) {
		this.currency = currency;
	}

	public RepayOverviewAdapter(Context ctx,List<Statement> repayments, String totalAmount){
		this.context = ctx;
		listRepayments = repayments;
		this.totalAmount = totalAmount;
	}

	/**
	 * When true, hides the paid column and the status icon in every row of the list.
	 */
	public void setHidePaid(boolean hidePaid){
		this.hidePaid = hidePaid;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Child rows read borrowers straight from listRepayments in getChildView, so nothing is
		// returned here.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View retView = convertView;
		ImageView ivStatus;
		TextView tvAmountPaid;
		TextView tvAmount;
		TextView tvDueDate;
		LinearLayout LLLine;
		// Lookups, including the status icon, run once per inflated view; a recycled convertView
		// already carries its ViewHolder.
		if(retView == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			retView = inflater.inflate(AppResources.Layout.group_loan_servicing_item, parent, false);
			tvDueDate = (TextView) retView.findViewById(AppResources.Id.tvDueDate);
			tvAmount = (TextView) retView.findViewById(AppResources.Id.tvAmountDue);
			tvAmountPaid= (TextView) retView.findViewById(AppResources.Id.tvAmountRepaid);
			ivStatus = (ImageView) retView.findViewById(AppResources.Id.imgStatus);
			LLLine = (LinearLayout) retView.findViewById(AppResources.Id.LLLine);

			ViewHolder holder = new ViewHolder();
			holder.dueDateView = tvDueDate;
			holder.amountDueView = tvAmount;
			holder.amountRepaidView = tvAmountPaid;
			holder.statusView = ivStatus;
			holder.lineView = LLLine;

			retView.setTag(holder);


		}


		ViewHolder holder = (ViewHolder) retView.getTag();

		// Not guarded; getChildrenCount returns 0 when the borrower list is missing, so no child
		// is requested then.
		LoanBorrower loanBorrower = listRepayments.get(groupPosition).getLoanBorrowers().get(childPosition);

		ivStatus = holder.statusView;
		tvDueDate = holder.dueDateView;
		tvAmount = holder.amountDueView;
		tvAmountPaid = holder.amountRepaidView;
		LLLine = holder.lineView;

		try {
			tvDueDate.setText(loanBorrower.getFullName());
			tvAmount.setText(AppUtils.formatAmount(currency, loanBorrower.getTotalAmount()));
			tvAmountPaid.setText(AppUtils.formatAmount(currency, loanBorrower.getTotalPaid()));
			// The separator line is hidden in every child row.
			LLLine.setVisibility(View.GONE);

		}
		catch (Exception ex){
			AppUtils.handleException(context, ex);
		}

		if(hidePaid){
			tvAmountPaid.setVisibility(View.GONE);
		}
		else{
			tvAmountPaid.setVisibility(View.VISIBLE);
		}

		try {

			// Paid and due are parsed as doubles: "50.00" against "50" counts as equal and gives
			// the approved icon, "20" against "50" gives the warning. When paid exceeds due the
			// icon is left as it was, and a value that does not parse is caught.
			if (Double.parseDouble(String.valueOf(loanBorrower.getTotalPaid())) == Double.parseDouble(loanBorrower.getTotalAmount())) {
					ivStatus.setVisibility(View.VISIBLE);
					ivStatus.setBackgroundResource(AppResources.DrawableRes.approved_pink);
			} else if (Double.parseDouble(loanBorrower.getTotalPaid()) < Double.parseDouble(loanBorrower.getTotalAmount())) {
					ivStatus.setVisibility(View.VISIBLE);
					ivStatus.setBackgroundResource(AppResources.DrawableRes.icn_warning_small);

			}


		}
		catch (Exception ex){
			AppUtils.handleException(context, ex);
		}

		// This sets visibility on every bind and so overrides the choice above: INVISIBLE for
		// statements past the current one, otherwise VISIBLE.
		if(listRepayments.get(groupPosition).isWayPastCurrent()){
			ivStatus.setVisibility(View.INVISIBLE);
		}
		else{
			ivStatus.setVisibility(View.VISIBLE);
		}

		try {
			// The rules below run after the past-current check, so hidePaid and the
			// current-statement rule win over it.
			if (hidePaid) {
				ivStatus.setVisibility(View.INVISIBLE);
			}
		}
		catch (Exception ex){
			AppUtils.handleException(context, ex);
		}

		try {
			// For the current statement of a loan that is not completed, borrower icons become
			// INVISIBLE; a null status throws here and is caught, leaving the icon as set above.
			if (!status.equalsIgnoreCase("completed") && listRepayments.get(groupPosition).getIsCurrent().equalsIgnoreCase("1")) {
				ivStatus.setVisibility(View.INVISIBLE);
			}
		}
		catch (Exception ex){
			AppUtils.handleException(context, ex);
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
				// A null statement or borrower list throws and is caught, giving 0 children.
				return listRepayments.get(groupPosition).getLoanBorrowers().size();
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
			// With 2 statements this returns 3, the third being the total row; a null list is
			// caught and gives 0 groups.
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

		// The last group is the total row, including when it is the only group.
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
			// The total row has no arrow and keeps an empty space where the status icon would be.
			holder.arrowView.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.INVISIBLE);
			if(hidePaid){
				holder.statusView.setVisibility(View.INVISIBLE);
			}
			holder.amountRepaidView.setVisibility(View.VISIBLE);

		}
		else{


			if(hidePaid){
				holder.amountRepaidView.setVisibility(View.GONE);
			}
			else{
				holder.amountRepaidView.setVisibility(View.VISIBLE);
			}

			Statement repayment = listRepayments.get(groupPosition);

			// Resets the white background and grey text that a recycled total row would otherwise
			// keep.
			holder.containerView.setBackgroundResource(AppResources.ColorRes.white);
			holder.dueDateView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));
			holder.amountDueView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));
			holder.amountRepaidView.setTextColor(context.getResources().getColor(AppResources.ColorRes.Gray));

			try {

				// The due date is formatted in AppConfig.SERVER_TIMEZONE as "yyyy-MM-dd HH:mm:ss", parsed
				// back, then shown as "dd MMM yyyy" followed by the repayment cycle in
				// parentheses.
				String dueDate = CommonHelper.formatDate(CommonHelper.parseDate(AppUtils.convertToLocalTime(repayment.getDueDate(), "yyyy-MM-dd HH:mm:ss", AppConfig.SERVER_TIMEZONE), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy");

				holder.dueDateView.setText(dueDate+" "+"("+

								repayment.getStatementRepaymentCycle()+

						")");
				// Amounts are formatted with the currency stored by setCurrency.
				holder.amountDueView.setText(AppUtils.formatAmount(currency, repayment.getTotalAmount()));
				holder.amountRepaidView.setText(AppUtils.formatAmount(currency, repayment.getTotalPaid()));

			}
			catch (Exception ex){
				AppUtils.handleException(context, ex);
			}


				try {


						// getTotalPaid and getTotalAmount are compared as numbers: paid 100
						// against 100 due gives the approved icon, 40 against 100 gives the
						// warning. Paid above due leaves the icon as it was.
						if (Double.parseDouble(String.valueOf(repayment.getTotalPaid())) == repayment.getTotalAmount()) {
							holder.statusView.setVisibility(View.VISIBLE);
							holder.statusView.setBackgroundResource(AppResources.DrawableRes.approved_pink);
						} else if (repayment.getTotalPaid() < repayment.getTotalAmount()) {
							holder.statusView.setVisibility(View.VISIBLE);
							holder.statusView.setBackgroundResource(AppResources.DrawableRes.icn_warning_small);

						}


					// For the current statement of a loan that is not completed, the icon becomes
					// INVISIBLE so it keeps its space. The row is shaded whitegrey unless the
					// status text contains "default".
					if (!status.equalsIgnoreCase("completed") && repayment.getIsCurrent().equalsIgnoreCase("1")) {
						if(!status.contains("default")){
							holder.containerView.setBackgroundResource(AppResources.ColorRes.slide_whitegrey);
						}
						holder.statusView.setVisibility(View.INVISIBLE);
					}

					// Statements beyond the current one show no icon; a failure earlier in this
					// try skips this check.
					if(repayment.isWayPastCurrent()){
						holder.statusView.setVisibility(View.INVISIBLE);
					}

				}
				catch (Exception ex){
					AppUtils.handleException(context, ex);
				}


			try {
				// Runs last among the icon rules, so hidePaid overrides every choice above.
				if (hidePaid) {
					holder.statusView.setVisibility(View.INVISIBLE);
				}
			}
			catch (Exception ex){
				AppUtils.handleException(context, ex);
			}


			// The arrow is made visible only when a borrower list exists; otherwise it is hidden.
			// Its background is replaced only when getImgArrow is non-zero.
			if(repayment.getLoanBorrowers() != null){
				holder.arrowView.setVisibility(View.VISIBLE);
				if(repayment.isChoose()){
					holder.arrowView.setSelected(true);
				}
				else{
					holder.arrowView.setSelected(false);
				}
				if(repayment.getImgArrow() != 0) {
					holder.arrowView.setBackgroundResource(repayment.getImgArrow());
				}
			}
			else{
				// GONE here rather than INVISIBLE, so rows without borrowers give up the arrow's
				// space.
				holder.arrowView.setVisibility(View.GONE);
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
	 * Shared by both layouts; child rows fill every field except the container and the arrow.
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
