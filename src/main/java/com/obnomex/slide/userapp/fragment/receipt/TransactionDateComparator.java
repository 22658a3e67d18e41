/*
 * Orders TransactionItems by createdAt parsed as yyyy-MM-dd HH:mm:ss, oldest first; callers
 * reverse the result for newest first.
 */
package com.obnomex.slide.userapp.fragment.receipt;

import com.obnomex.slide.userapp.model.TransactionItem;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

class TransactionDateComparator implements Comparator {
	
	
	final LoadTransactionsTask task;
	
	
	TransactionDateComparator(LoadTransactionsTask task) {
		this.task = task;
	}
	
	@Override
	public int compare(Object obj1, Object obj2) {
		
		return compareByDate((TransactionItem) obj1, (TransactionItem) obj2);
	}
	
	public int compareByDate(TransactionItem obj1, TransactionItem obj2) {
		
		int result = 0;
		
		// A new formatter per call keeps any SimpleDateFormat instance from being shared between
		// comparisons.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try {
			
			Date objx = simpleDateFormat.parse(obj1.getCreatedAt());
			Date objy = simpleDateFormat.parse(obj2.getCreatedAt());
			
			result = objx.compareTo(objy);
			
			
		} catch (Exception e) {
			
			
			// Values that fail to parse compare as raw strings; a null createdAt throws from here
			// instead.
			result = obj1.getCreatedAt().compareTo(obj2.getCreatedAt());
		}
		
		
		return result;
	}
	
}
