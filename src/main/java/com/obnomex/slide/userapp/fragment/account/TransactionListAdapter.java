/*
 * Binds transactions to a sectioned list. Each Transaction is a section headed by its name, and
 * each of its TransactionItems is a row showing description, value and a labelled transaction id.
 * The single ViewEventCallback receives row clicks. It also receives an onClear call each time the
 * final row of the final section is bound.
 */
package com.obnomex.slide.userapp.fragment.account;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.callbacks.ViewEventCallback;
import com.obnomex.slide.userapp.model.Transaction;
import com.obnomex.slide.userapp.model.TransactionItem;

import java.util.ArrayList;

public class TransactionListAdapter extends SectionAdapter {
	private Activity activity;
	/**
	 * Kept by reference, not copied; sections and rows index into it directly.
	 */
	private ArrayList<Transaction> transactions = new ArrayList<Transaction>();
	private ViewEventCallback listener;

	public TransactionListAdapter(Activity activity,
			ArrayList<Transaction> transactions, ViewEventCallback listener) {
		this.activity = activity;
		this.transactions = transactions;
		this.listener = listener;
	}

	@Override
	public int numberOfSections() {
		return transactions.size();
	}

	@Override
	public int numberOfRows(int section) {
		// Any exception, such as a null item list or an out-of-range section, makes the section
		// count as having no rows.
		try {
			return transactions.get(section).getItem().size();
		} catch (Exception e) {
			return 0;
		}
	}
	
	public TransactionItem getTransactionItem(int section, int position) {
		return transactions.get(section).getItem().get(position);
	}

	@Override
	public Object getRowItem(int section, int position) {
		return getTransactionItem(section, position);
	}
	
	public Transaction getTransaction(int section) {
		return transactions.get(section);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

	@Override
	public View getRowView(int section, int position, View convertView, ViewGroup parent) {
		final TransactionItem transaction = getTransactionItem(section, position);
		TransactionViewHolder holder;
		// Recycled rows reuse the holder in the view's tag; all three texts are set again on every
		// bind.
		if (convertView == null) {
			holder = new TransactionViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					activity.getResources().getLayout(
							R.layout.slide_cell_accountstatementadapter_rowview),
					null);
			holder.descView = (TextView) convertView
					.findViewById(R.id.TvDesc);
			holder.valueView = (TextView) convertView
					.findViewById(R.id.tvValue);

			holder.trxIdView = (TextView) convertView
					.findViewById(R.id.TvTrxId);
			convertView.setTag(holder);
		} else {
			holder = (TransactionViewHolder) convertView.getTag();
		}

		holder.descView.setText(transaction.getDesc());
		holder.valueView.setText(transaction.getValue());
		// The id follows the localized transaction_id label, separated by one space.
		holder.trxIdView.setText(activity.getString(R.string.transaction_id) + " " + transaction.getId());
		
		// notify when the last row of the last section is shown
		if (isLastGroup(section) && isLastChild(section, position)) {
			// Example: with 3 sections whose last has 4 items, binding section 2, position 3 calls
			// onClear. It fires again each time that row is rebound, for instance after scrolling
			// back to it.
			listener.onClear();
		}

		return convertView;
	}
	
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		final Transaction transaction = getTransaction(section);
		TransactionViewHolder holder;
		// The header uses only dateView of the shared holder, filled from the transaction's name.
		if (convertView == null) {
			holder = new TransactionViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					activity.getResources().getLayout(
							R.layout.slide_cell_transactionadapter_headerview),
					null);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.tvHeaderDate);
			convertView.setTag(holder);
		} else {
			holder = (TransactionViewHolder) convertView.getTag();
		}
		holder.dateView.setText(transaction.getName());
		
		return convertView;
	}
	
	@Override
	public void onRowItemClick(AdapterView<?> parent, View view, int section,
			int position, long id) {
		super.onRowItemClick(parent, view, section, position, id);
		listener.onItemSelected(parent, view, section, position, id);
	}

	/**
	 * Used for both rows and headers; each fills only its own fields.
	 */
	public static class TransactionViewHolder {
		TextView valueView;
		TextView descView;
		TextView dateView;
		TextView trxIdView;
	}
	
	private boolean isLastGroup(int section) {
		return section == (transactions.size() - 1);
	}

	/**
	 * An empty last section never matches, since position would have to be -1.
	 */
	private boolean isLastChild(int section, int position) {
		return position == (transactions.get(section).getItem().size() - 1);
	}
}
