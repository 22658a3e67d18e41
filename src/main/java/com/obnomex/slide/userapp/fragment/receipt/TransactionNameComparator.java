/*
 * Orders year groups ascending by the integer value of their names; a name that is not an integer
 * throws NumberFormatException out of the sort.
 */
package com.obnomex.slide.userapp.fragment.receipt;

import com.obnomex.slide.userapp.model.Transaction;

import java.util.Comparator;

class TransactionNameComparator implements Comparator {
	
	
	final LoadTransactionsTask task;
	
	
	TransactionNameComparator(LoadTransactionsTask task) {
		this.task = task;
	}
	
	
	public int compare(Object obj1, Object obj2) {
		
		return compareByNumericName(((Transaction) obj1), ((Transaction) obj2));
	}
	
	public int compareByNumericName(Transaction obj1, Transaction obj2) {
		
		Integer objx = Integer.parseInt(obj1.getName());
		Integer objy = Integer.parseInt(obj2.getName());
		if (objx > objy) {
			return 1;
		} else if (objx < objy) {
			return -1;
		} else {
			return 0;
		}
	}
	
}
