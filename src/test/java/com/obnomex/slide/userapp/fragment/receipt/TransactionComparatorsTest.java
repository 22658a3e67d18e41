/*
 * Unit tests of the comparators the transactions tab sorts with. Items are ordered by their
 * created-at time, and year names and strings by numeric value when both sides are numbers. Each
 * comparator is built with null.
 */
package com.obnomex.slide.userapp.fragment.receipt;

import static org.junit.Assert.assertEquals;

import com.obnomex.slide.userapp.model.Transaction;
import com.obnomex.slide.userapp.model.TransactionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The orders the transactions tab puts its years and entries in. */
public class TransactionComparatorsTest {

    @Test
    @SuppressWarnings("unchecked")
    public void entriesGoByTheirTimeAndUnreadableTimesByTheirText() {
        List<TransactionItem> items = new ArrayList<>();
        // The times cross a year boundary and differ by one second, so the older year's 23:59:59
        // comes first and 08:59:59 comes before 09:00:00.
        for (String at : new String[]{"2026-03-01 09:00:00", "2025-12-31 23:59:59", "2026-03-01 08:59:59"}) {
            TransactionItem item = new TransactionItem();
            item.setCreatedAt(at);
            items.add(item);
        }
        Collections.sort(items, new TransactionDateComparator(null));
        assertEquals(Arrays.asList("2025-12-31 23:59:59", "2026-03-01 08:59:59", "2026-03-01 09:00:00"), createdAt(items));

        TransactionDateComparator byDate = new TransactionDateComparator(null);
        TransactionItem a = new TransactionItem(), b = new TransactionItem();
        a.setCreatedAt("yesterday");
        b.setCreatedAt("today");
        // Times that cannot be read fall back to text order: "yesterday" comes after "today"
        // because 'y' follows 't'.
        assertEquals(1, Integer.signum(byDate.compare(a, b)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void yearsGoByTheirNumber() {
        List<Transaction> years = new ArrayList<>();
        // "999" sorts before "2024", where text order would put it last, so the names are compared
        // as numbers.
        for (String name : new String[]{"2025", "999", "2024"}) {
            Transaction t = new Transaction();
            t.setName(name);
            years.add(t);
        }
        Collections.sort(years, new TransactionNameComparator(null));
        List<String> names = new ArrayList<>();
        for (Transaction t : years) names.add(t.getName());
        assertEquals(Arrays.asList("999", "2024", "2025"), names);

        NumericStringComparator numeric = new NumericStringComparator(null);
        assertEquals(-1, numeric.compare("9", "10"));
        assertEquals(1, Integer.signum(numeric.compare("b", "a")));
        // "9" against "10a" is positive, as in text order, so a side that is not wholly a number
        // is not compared numerically.
        assertEquals(1, Integer.signum(numeric.compare("9", "10a")));
    }

    private static List<String> createdAt(List<TransactionItem> items) {
        List<String> out = new ArrayList<>();
        for (TransactionItem item : items) out.add(item.getCreatedAt());
        return out;
    }
}
