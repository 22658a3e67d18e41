/*
 * Binds a list of TextCheck items to rows that show a name and a radio button, reusing row views
 * through a ViewHolder stored in each view's tag. Clicks on the row, its radio container or the
 * radio button all reach the one listener given to the constructor. The adapter never changes an
 * item's checked state; it re-reads that state from the item on every bind.
 */
package com.obnomex.slide.userapp.fragment.home.groupbuy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.model.TextCheck;

import java.util.ArrayList;

public class TextCheckAdapter extends BaseAdapter {

    private ArrayList<TextCheck> items;
    private View.OnClickListener clickListener;

    private Context context;

    @Override
    public Object getItem(int position) {
        return getTextCheck(position);
    }

    public TextCheckAdapter(Context context, ArrayList<TextCheck> items, View.OnClickListener clickListener) {
        this.items = items;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public TextCheck getTextCheck(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextCheck textCheck = getTextCheck(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.slide_cell_radio_and_text, parent, false);

            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.LLRoot);
            holder.radioContainer = (LinearLayout) convertView.findViewById(R.id.llRadioContainer);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.radio);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameText.setText(textCheck.getName());
        // Set from the item on every bind, so a recycled row never shows the previous item's
        // state.
        holder.radioButton.setChecked(textCheck.isChecked());
        final ViewHolder holder1 = holder;
        // The radio button forwards its click to rootLayout.performClick, so the shared listener
        // receives the row layout, exactly as it does for a tap on the row.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder1.rootLayout.performClick();
            }
        });
        holder.rootLayout.setOnClickListener(clickListener);
        holder.radioContainer.setOnClickListener(clickListener);
        return convertView;
    }

    private class ViewHolder {
        LinearLayout rootLayout, radioContainer;
        TextView nameText;
        RadioButton radioButton;
    }
}
