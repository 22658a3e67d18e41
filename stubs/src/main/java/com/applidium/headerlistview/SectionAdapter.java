// Stand-in for HeaderListView's SectionAdapter: sections of rows, each under an optional header row, in one list.
package com.applidium.headerlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Sections flatten into positions in order: two sections, each a header plus two rows, give
 * positions 0 to 2 for section 0 and 3 to 5 for section 1. Headers are view type 0, disabled, and
 * never reach onRowItemClick.
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract Object getRowItem(int section, int row);

    public boolean hasSectionHeaderView(int section) {
        return false;
    }

    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        return null;
    }

    public Object getSectionHeaderItem(int section) {
        return null;
    }

    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
    }

    /** {section, row} of a list position; row -1 is the section's header. */
    private int[] locate(int position) {
        for (int section = 0, n = numberOfSections(); section < n; section++) {
            if (hasSectionHeaderView(section)) {
                if (position == 0) return new int[]{section, -1};
                position--;
            }
            int rows = numberOfRows(section);
            if (position < rows) return new int[]{section, position};
            position -= rows;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0, n = numberOfSections(); section < n; section++) {
            count += numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? getSectionHeaderItem(at[0]) : getRowItem(at[0], at[1]);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return locate(position)[1] >= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
                : getRowView(at[0], at[1], convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int[] at = locate(position);
        if (at[1] >= 0) onRowItemClick(parent, view, at[0], at[1], id);
    }
}
