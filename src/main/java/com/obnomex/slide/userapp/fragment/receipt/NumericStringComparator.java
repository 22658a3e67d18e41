/*
 * Orders year strings ascending by integer value, e.g. "2015" before "2016", and falls back to
 * String.compareTo when either string does not parse as an int.
 */
package com.obnomex.slide.userapp.fragment.receipt;

import java.util.Comparator;

class NumericStringComparator implements Comparator {
	
	
	final LoadTransactionsTask task;
	
	
	NumericStringComparator(LoadTransactionsTask task) {
		this.task = task;
	}
	
	
	public int compare(Object obj1, Object obj2) {
		
		return compareNumeric(((String) obj1), ((String) obj2));
	}
	
	public int compareNumeric(String obj1, String obj2) {
		
		int result = 0;
		try {
			
			Integer objx = Integer.parseInt(obj1);
			Integer objy = Integer.parseInt(obj2);
			
			if (objx > objy) {
				result = 1;
			} else if (objx < objy) {
				result = -1;
			} else {
				result = 0;
			}
			
		} catch (Exception e) {
			result = obj1.compareTo(obj2);
		}
		
		return result;
	}
	
}
