/*
 * Rebuilds the fragment's year groups from the whole TransactionHistory held so far and shows
 * them. buildItems visits each distinct year taken from the results' createdAt, finds or creates a
 * Transaction with that name, and fills it with TransactionItem rows. It then sorts every group
 * newest first. publishResults then orders the groups by year, descending, and either installs a
 * new adapter on page 1 or removes repeated rows and refreshes the existing adapter. Both steps
 * run in turn in onPostExecute and work on the fragment's shared lists.
 */
package com.obnomex.slide.userapp.fragment.receipt;

import android.os.AsyncTask;
import android.view.View;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.MonthNames;
import com.obnomex.slide.userapp.model.Transaction;
import com.obnomex.slide.userapp.model.TransactionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

import pasca.common.lib.helper.CommonHelper;

/**
 * Builds per-year groups of TransactionItem from the fragment's transactionHistory on the UI thread,
 * as later pages merge into the groups the adapter shows, then updates the list.
 */
class LoadTransactionsTask extends AsyncTask<Void, Void, Void> {
	
	
	/**
	 * Source of the fragment and the response; the comparators and the item listener reach the
	 * fragment through this same field.
	 */
	final LoadHistoryTask historyTask;
	/**
	 * Set when a row or the whole build throws; buildItems still carries on or returns normally.
	 */
	boolean failed = false;
	
	
	LoadTransactionsTask(LoadHistoryTask historyTask) {
		this.historyTask = historyTask;
	}
	
	
	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		buildItems();
		publishResults(result);
	}
	
	
	// groups the loaded results into one Transaction per year
	protected Void buildItems(Void... voids) {
		
		
		try {
			
			
			// Later pages keep the existing groups, so new rows can join the group for their year.
			if (historyTask.fragment.page == 1) {
				historyTask.fragment.transactions = new ArrayList<>();
			}
			
			List<String> groups = new ArrayList<>();
			
			for (com.obnomex.slide.userapp.model.transactionhistory.Result result : historyTask.fragment.transactionHistory.getResult()) {
				
				try {
					
					// Only a createdAt in the form yyyy-MM-dd HH:mm:ss yields a year; a row that
					// fails to parse adds no year here and gets no item below either.
					groups.add(CommonHelper.formatDate(CommonHelper.parseDate(result.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"), "yyyy"));
					
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
			}
			
			Set<String> yearSets = new HashSet<String>(groups);
			
			List<String> yearsSetsSorted = new ArrayList<String>(yearSets);
			Collections.sort(yearsSetsSorted, new NumericStringComparator(this));
			
			Collections.sort(yearsSetsSorted, Collections.<String>reverseOrder());
			
			int transaction = 0;
			int year = 0;
			
			// Years are visited in HashSet order; publishResults sets the order in which the
			// groups are shown.
			for (Iterator yearIter = yearSets.iterator(); yearIter.hasNext(); ) {
				
				boolean exist = false;
				String yearSet = (String) yearIter.next();
				
				if (historyTask.fragment.transactions.size() > 0) {
					
					for (transaction = 0; transaction < historyTask.fragment.transactions.size(); ++transaction) {
						
						// Groups match by name, ignoring case; e.g. with groups 2016 and 2015 and
						// key 2015, the first pass makes a fresh scratch Transaction and the
						// second sets exist and year = 1.
						if (historyTask.fragment.transactions.get(transaction).getName().compareToIgnoreCase(yearSet) == 0) {
							exist = true;
							year = transaction;
							break;
						} else {
							historyTask.fragment.transaction = new Transaction();
							historyTask.fragment.transaction.setName(yearSet);
						}
						
					}
					
					
				} else {
					historyTask.fragment.transaction = new Transaction();
					historyTask.fragment.transaction.setName(yearSet);
				}
				
				ArrayList<TransactionItem> transItems = new ArrayList<>();
				
				// The history holds the results of every page loaded so far, so on page 2 the rows
				// from page 1 are built again and appended to their existing group; publishResults
				// removes these repeats by id_ori.
				for (com.obnomex.slide.userapp.model.transactionhistory.Result result : historyTask.fragment.transactionHistory.getResult()) {
					
					try {
						
						TransactionItem transactionItem = new TransactionItem();
						
						if (CommonHelper.formatDate(CommonHelper.parseDate(result.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"), "yyyy").compareToIgnoreCase(yearSet) == 0) {
							
							transactionItem.setId(result.getTransactionID());
							transactionItem.setId_ori(result.getTransactionID());
							transactionItem.setColor(AppResources.ColorRes.text);
							transactionItem.setModuleCode(result.getModule_code());
							
							// A type containing the bills literal tested here is renamed to the
							// app's string plus " Bills - Prepaid"; any other type is shown as it
							// is.
							if (result.getTransactionType().contains("SLIDE Bills")) {
								transactionItem.setName(historyTask.fragment.getString(AppResources.StringRes.slide)
											                        + " Bills - Prepaid");
							} else {
								transactionItem.setName(result.getTransactionType());
							}
							transactionItem.setType(result.getType());
							transactionItem.setTypeCode(result.getTransactionTypeCode());
							transactionItem.setCreatedAt(result.getCreatedAt());
							
							try {
								
								// Entries match on code, ignoring case; if countryCurrency is
								// null, nothing matches or the amount fails to parse, the ignored
								// catch leaves value and currency unset and the row is still
								// added.
								for (com.obnomex.slide.userapp.model.countrycurrency.Result currency : historyTask.fragment.countryCurrency.getResult()) {
									
									if (currency.getCode().compareToIgnoreCase(result.getCountryCurrencyCode()) == 0) {

										String currencyCode = historyTask.fragment.extractSuffix(currency.getCode());

										transactionItem.setThisCountryCurrency(currency);
										transactionItem.setValue(AppUtils.formatCurrency(
												currency.getLanguageCode(),
												currency.getCountryCode(),
												currency.getCurrencyCode(),
												Double.parseDouble(result.getTransactionAmount())
										));

										transactionItem.setCurrency(currencyCode);
										
										break;
										
									}
									
								}
								
							} catch (Exception e) { /*--ignored--*/ }
							
							String desc = "";
							
							if (!CommonHelper.isNullOrBlank(result.getDescription())) {
								desc = result.getDescription();
							}
							
							if (!CommonHelper.isNullOrBlank(desc)) {
								transactionItem.setDesc(desc + "\n" + historyTask.fragment.getString(AppResources.StringRes.transactionid) + "\n"
										                        + result.getTransactionID().toString());
							} else {
								transactionItem.setDesc(historyTask.fragment.getString(AppResources.StringRes.transactionid) + "\n"
										                        + result.getTransactionID().toString());
							}

							
							transactionItem.setStatusColor(AppResources.ColorRes.LightGrey);
							
							// The time is reformatted to dd MMM yyyy, h:mm a, passed through
							// AppUtils.convertToLocalTime and parsed back, so day, month and year
							// come from the converted value while the group key uses the raw
							// createdAt year.
							DateTime dateTime = CommonHelper.parseDateTime(
									AppUtils.convertToLocalTime(CommonHelper.reformatDateTime(result.getCreatedAt(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"),
											"dd MMM yyyy, h:mm a"),
									"dd MMM yyyy, h:mm a");
							
							transactionItem.setDay(String.valueOf(dateTime.getDayOfMonth()));
							transactionItem.setDate(String.valueOf(dateTime.getDayOfMonth()));
							transactionItem.setMonth(String.valueOf(MonthNames.getMonthName(dateTime.getMonthOfYear())));
							transactionItem.setYear(String.valueOf(dateTime.getYear()));

							transactionItem.setCurrencyCode(result.getCountryCurrencyCode());
							
							transItems.add(transactionItem);

						}
						
					} catch (Exception e) {
					
						// A row that fails to build is skipped; the other rows and years go on.
						failed = true;
						
					}
					
				}
				
				// An existing group gets the new rows appended; otherwise the scratch transaction
				// takes them and joins the list. A failure on either path skips the re-sort for
				// this year through continue.
				if (exist) {
					
					try {
						Collections.reverse(transItems);
					} catch (Exception e) { /*--ignored--*/ }
					
					try {
						historyTask.fragment.transactions.get(year).getItem().addAll(transItems);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					
				} else {
					
					try {
						historyTask.fragment.transaction.setItem(transItems);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}

					try {
						Collections.reverse(historyTask.fragment.transaction.getItem());
					} catch (Exception e) { /*--ignored--*/ }
					
					try {
						historyTask.fragment.transactions.add(historyTask.fragment.transaction);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					
				}


				try {
					// Every group is re-sorted on each year pass, ascending by createdAt and then
					// reversed, so the newest row comes first.
					for (int i = 0; i < historyTask.fragment.transactions.size(); ++i) {

						try {
							Collections.sort(
									historyTask.fragment.transactions.get(i).getItem(),
									new TransactionDateComparator(this)
							);

							try {
								Collections.reverse(historyTask.fragment.transactions.get(i).getItem());
							} catch (Exception e) { /*--ignored--*/ }

						} catch (Exception e) { e.printStackTrace(); }

					}
				} catch (Exception e) { e.printStackTrace(); }
				
			}
			
			
		} catch (Exception e) {
			
			failed = true;
		}
		
		
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	protected void publishResults(Void result) {
		super.onPostExecute(result);

		// Only the first page hides the full loading view; later pages rely on the progress bar,
		// which onClear showed before fetching.
		if (historyTask.fragment.page == 1) {
			historyTask.fragment.loadingView.hideLoading(true);
		}
		historyTask.fragment.noDataLayout.setVisibility(View.GONE);
		historyTask.fragment.headerListView.setVisibility(View.VISIBLE);
		historyTask.fragment.progressBar.setVisibility(View.GONE);
		
		// Group names are yyyy strings, so they parse as integers; e.g. 2014, 2016, 2015 sort to
		// 2014, 2015, 2016 and reverse to 2016, 2015, 2014.
		if (historyTask.fragment.transactions.size() > 1) {
			Collections.sort(historyTask.fragment.transactions, new TransactionNameComparator(this));
			Collections.reverse(historyTask.fragment.transactions);
		}
		
		if (historyTask.fragment.page == 1) {

			// An empty first page still gets an adapter; handleResponse decides between an error
			// snackbar and the empty state.
			if (historyTask.fragment.transactions.size() < 1) {
				historyTask.fragment.handleResponse(historyTask.response.getTask(), historyTask.response);
			}

			historyTask.fragment.adapter = new TransactionAdapter(historyTask.fragment.getActivity(), historyTask.fragment.transactions,
					                                     new TransactionItemListener(this)
			);
			historyTask.fragment.headerListView.setAdapter(historyTask.fragment.adapter);

			// Set by TransactionItemListener when a detail screen opened; the saved position and
			// offset put the list back where the tap happened, and clearing the flag stops later
			// loads from scrolling.
			if (historyTask.fragment.returningFromDetail) {

				historyTask.fragment.returningFromDetail = false;
				historyTask.fragment.headerLayout.get_bodyLayout().reset();
				historyTask.fragment.headerListView.getListView().setSelectionFromTop(historyTask.fragment.scrollPosition, historyTask.fragment.scrollOffset);

			}

		} else {

			// keep only the first item for each original transaction id
			try {

				// Row j is kept only if no row with the same id_ori, compared ignoring case, is
				// already in items, so earlier copies win in order; e.g. ids A, B, A become A, B.
				for (int i = 0; i < historyTask.fragment.transactions.size(); i++) {

					ArrayList<TransactionItem> items = new ArrayList<>();

					for (int j = 0; j < historyTask.fragment.transactions.get(i).getItem().size(); j++) {

						TransactionItem item = historyTask.fragment.transactions.get(i).getItem().get(j);

						boolean hFound = false;

						for (TransactionItem itemExisting : historyTask.fragment.transactions.get(i).getItem()) {

							if (item.getId_ori().compareToIgnoreCase(itemExisting.getId_ori()) == 0) {

								if (!hFound) {

									hFound = true;

									boolean found = false;
									for (TransactionItem existingItem : items) {
										if (existingItem.getId_ori().compareToIgnoreCase(item.getId_ori()) == 0) {
											found = true;
											break;
										}
									}

									if (!found) {

										items.add(historyTask.fragment.transactions.get(i).getItem().get(j));

									}

								} else {
									break;
								}

							}

						}

					}
					historyTask.fragment.transactions.get(i).setItem(items);
				}
			} catch (Exception e) { e.printStackTrace(); }

			// Later pages keep the adapter created for page 1 and only notify it.
			historyTask.fragment.adapter.notifyDataSetChanged();

		}
	}
	
}
