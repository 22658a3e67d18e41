/*
 * Reacts to the transaction list. A row tap saves the scroll position, then opens the detail
 * screen chosen by the row's module and type codes through the fragment's navigator, and finally
 * logs a View Receipt event. onClear requests the next page. Every step goes through
 * task.historyTask.fragment, whose transactions list must still match the adapter's group and
 * child indexes.
 */
package com.obnomex.slide.userapp.fragment.receipt;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.obnomex.slide.userapp.callbacks.ViewEventCallback;
import com.obnomex.slide.userapp.fragment.home.banktransferstatus.OrderDetailFragment;
import com.obnomex.slide.userapp.fragment.home.groupbuy.GroupBuyReceiptFragment;
import com.obnomex.slide.userapp.fragment.home.loan.detail.LoanReceiptFragment;
import com.obnomex.slide.userapp.fragment.home.remitstatus.RemittanceReceiptFragment;
import com.obnomex.slide.userapp.helper.AppUtils;

class TransactionItemListener implements ViewEventCallback {
	
	
	/**
	 * Reached as task.historyTask.fragment for every fragment field this listener reads or sets.
	 */
	final LoadTransactionsTask task;
	
	
	TransactionItemListener(LoadTransactionsTask task) {
		this.task = task;
	}
	
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
		                           int group,
		                           int child,
		                           long id) {
		
		try {

			// remember the scroll position so the list can be restored on return
			task.historyTask.fragment.scrollPosition = task.historyTask.fragment.headerListView.getListView().getFirstVisiblePosition();

			// The first visible child supplies the pixel offset that goes with the saved position.
			View v = task.historyTask.fragment.headerListView.getListView().getChildAt(0);

			// With no visible child the offset is 0; otherwise it is the child's top minus the
			// list's top padding, e.g. top -30 with padding 10 gives -40.
			task.historyTask.fragment.scrollOffset = (v == null) ? 0 : (v.getTop() - task.historyTask.fragment.headerListView.getListView().getPaddingTop());
			// Read by reloadTransactions to keep the chosen dates, by onViewCreated to reattach
			// the adapter and by publishResults to restore the scroll.
			task.historyTask.fragment.returningFromDetail = true;

			if (task.historyTask.fragment.transactions.get(group).getItem().get(child).getModuleCode().compareToIgnoreCase("MEX") == 0) {

				OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
				orderDetailFragment.setShowConfirm(true);
				orderDetailFragment.setDialogHost(task.historyTask.fragment.navigator);
				orderDetailFragment.setTransactionId(task.historyTask.fragment.transactions.get(group).getItem().get(child).getId_ori());
				task.historyTask.fragment.navigator.addChildFragment(orderDetailFragment);

			} else if (
					task.historyTask.fragment.transactions.get(group).getItem().get(child).getModuleCode().compareToIgnoreCase("LOA") == 0 ||
							task.historyTask.fragment.transactions.get(group).getItem().get(child).getModuleCode().compareToIgnoreCase("HOA") == 0
							) {
				LoanReceiptFragment fragment = new LoanReceiptFragment();

				// Type codes containing withdrawal, checked case-sensitively, open the loan
				// receipt in investor mode.
				fragment.setInvestor(task.historyTask.fragment.transactions.get(group).getItem().get(child).getTypeCode().contains("withdrawal"));
				fragment.setTransactionId(task.historyTask.fragment.transactions.get(group).getItem().get(child).getId_ori());

				task.historyTask.fragment.navigator.addChildFragment(fragment);

			} else if (task.historyTask.fragment.transactions.get(group).getItem().get(child).getModuleCode().compareToIgnoreCase("RMT") == 0 &&
					task.historyTask.fragment.transactions.get(group).getItem().get(child).getTypeCode().compareToIgnoreCase("refund") != 0) {
				// Only RMT rows whose type code is not refund reach this branch; refunds fall
				// through to the generic receipt with type 5.
				RemittanceReceiptFragment fragment = new RemittanceReceiptFragment();
				fragment.setCallback(task.historyTask.fragment.navigator);
				fragment.setTransactionId(task.historyTask.fragment.transactions.get(group).getItem().get(child).getId_ori());
				task.historyTask.fragment.navigator.addChildFragment(fragment);
			} else if (task.historyTask.fragment.transactions.get(group).getItem().get(child).getModuleCode().compareToIgnoreCase("MRC") == 0) {
				GroupBuyReceiptFragment fragment = new GroupBuyReceiptFragment();
				fragment.setCallback(task.historyTask.fragment.navigator);
				fragment.setTransactionId(task.historyTask.fragment.transactions.get(group).getItem().get(child).getId_ori());
				task.historyTask.fragment.navigator.addChildFragment(fragment);
			} else {

				int receiptType = -1;
				String moduleCode = task.historyTask.fragment.transactions.get(group).getItem().get(child).getModuleCode();

				if (moduleCode.compareToIgnoreCase("BIL") == 0) {
					receiptType = 0;
				} else if (moduleCode.compareToIgnoreCase("EWL") == 0) {
					receiptType = 1;
				} else if (moduleCode.compareToIgnoreCase("RMT") == 0) {
					receiptType = 2;
				} else if (moduleCode.compareToIgnoreCase("SAL") == 0) {
					receiptType = 4;
				} else if (moduleCode.compareToIgnoreCase("DLV") == 0) {
					receiptType = 5;
				}

				TransactionReceiptFragment fragment = new TransactionReceiptFragment();
				fragment.setHistoryFragment(task.historyTask.fragment.navigator);
				// Maps BIL to 1, EWL to 2, RMT to 5, SAL to 6 and DLV to 7; any other code leaves
				// receiptType at -1 and becomes 4.
				fragment.setReceiptType(receiptType == 0 ? 1 : receiptType == 1 ? 2 : receiptType == 2 ? 5 : receiptType == 4 ? 6 : receiptType == 5 ? 7 : 4);

				fragment.setDeliveryType(moduleCode);
				fragment.setTitle2(task.historyTask.fragment.transactions.get(group).getItem().get(child).getName());

				fragment.setTransactionItem(task.historyTask.fragment.transactions.get(group).getItem().get(child));

				task.historyTask.fragment.navigator.addChildFragment(fragment);

			}

		} catch (Exception e) {
			// A null module code or an index that no longer fits throws before anything opens; the
			// event below is still tracked in its own try.
			e.printStackTrace();
		}

		try {
			AppUtils.trackEvent(task.historyTask.fragment.getActivity(), "Users", "View Receipt", task.historyTask.fragment.transactions.get(group).getItem().get(child).getName());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onClear() {
		
		
		try {
			
			// load the next page of 10 items if more are available
			if (task.historyTask.fragment.progressBar.getVisibility() == View.GONE) {
				
				// A GONE progressBar means no page is loading; showing it blocks a second request
				// until LoadHistoryTask or publishResults hides it. With a total of 25, pages 2
				// and 3 load, then 30 < 25 fails.
				if (task.historyTask.fragment.page * 10 < task.historyTask.fragment.transactionHistory.getTotal()) {
					task.historyTask.fragment.progressBar.setVisibility(View.VISIBLE);
					task.historyTask.fragment.page++;
					// 101 is the fragment's own request code, the only value loadTransactions acts
					// on; the catch also covers a history dropped to null.
					task.historyTask.fragment.loadTransactions(101);
				}
				
			}
		} catch (Exception e) { /*--ignored--*/ }
		
	}
	
	@Override
	public void onCheckChanged(CompoundButton v, int group, int parent, boolean checked) {
	
	}
	
}
