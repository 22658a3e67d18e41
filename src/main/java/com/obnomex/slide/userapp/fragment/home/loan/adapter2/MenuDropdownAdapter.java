/*
 * Shows a list of strings as single-text rows of a dropdown menu, inflating a fresh
 * cell_menudropdown row for each call to getView.
 */
package com.obnomex.slide.userapp.fragment.home.loan.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.helper.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuDropdownAdapter extends BaseAdapter {
    private Activity activity;
    private List<String> items = new ArrayList<>();

    /**
     * The given list replaces the empty default. If it is null, getCount reports 0 and passes the
     * exception to AppUtils.handleException.
     */
    public MenuDropdownAdapter(Activity activity, ArrayList<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        int cnt = 0;
        try {
            cnt = items.size();
        } catch (Exception e) {
            AppUtils.handleException(activity, e);
        }
        return cnt;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public String getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: a new row is inflated on each call, and the tag set on it
        // is not read back here.
        View vi = convertView;
        String item = getItemAt(position);
        DropdownHolder dropdownHolder = new DropdownHolder();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi = inflater.inflate(AppResources.Layout.cell_menudropdown, parent, false);
        dropdownHolder.label = (TextView) vi.findViewById(AppResources.Id.tv);
        vi.setTag(dropdownHolder);

        try {
            dropdownHolder.label.setText(item);
        } catch (Exception e) {
            AppUtils.handleException(activity, e);
        }
        return vi;
    }

    public static class DropdownHolder {
        TextView label;
    }


}
