/*
 * Pairs a label with a value and orders items by a sort key set separately, so a list of them can
 * be sorted.
 */
package com.obnomex.slide.userapp.fragment.home.topup;

@SuppressWarnings("rawtypes")
public class SortableItem implements Comparable {

     private String label;
     private String value;
     private String sortKey;
     private boolean flagged = false;

     @SuppressWarnings("unchecked")
	@Override
     public int compareTo(Object another) {
             // The argument is cast, so comparing against anything that is not a SortableItem
             // throws ClassCastException.
             return compareSortKey((SortableItem) another);
     }

     public SortableItem(String label, String value) {
             this.label = label;
             this.value = value;
     }

     public String getValue() {
             return value;
     }

     public String getSortKey() {
             return sortKey;
     }

     public void setSortKey(String key) {
             sortKey = key;
     }

     public int compareSortKey(SortableItem another) {
             // sortKey starts null, so call setSortKey on this item before comparing. The order is
             // case-sensitive String order, so "B" sorts before "a".
             return sortKey.compareTo(another.getSortKey());
     } 
}
