/*
 * Lists a recipient's saved bank accounts, one row per CollectionInfo, with a label built from the
 * bank name and bank account in each item's JSON option string. Rows are recycled through a view
 * holder, and the right icon shows an arrow when showArrow is set, otherwise a green tick on
 * selectedPosition and nothing on the other rows.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.recipientdetails.CollectionInfo;
import com.obnomex.slide.userapp.model.recipientdetails.Options;

import de.timroes.android.listview.EnhancedListView;

import java.util.ArrayList;

import pasca.common.lib.CommonResources;

public class BankAccountListAdapter extends BaseAdapter
{
    private EnhancedListView listView;
    private ArrayList<CollectionInfo> items;
    private Activity activity;

    //check icon
    public Drawable checkIcon;
    /**
     * -1 matches no row, so no tick appears until a position is set; the setter does not redraw
     * the list, so a change shows only when rows are bound again.
     */
    private int selectedPosition = -1;
    private boolean showArrow=false;

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public BankAccountListAdapter(Activity activity, EnhancedListView listView, ArrayList<CollectionInfo> items)
    {
        this.listView = listView;
        this.items = items;
        this.activity = activity;
        //check icon
        checkIcon = ResourcesCompat.getDrawable(this.activity.getResources(), CommonResources.Drawables.ic_check_black_24dp, null);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public CollectionInfo getCollectionInfo(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so they change whenever items are inserted or removed.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getCollectionInfo( position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if(convertView == null)
        {
            convertView = activity.getLayoutInflater().inflate(AppResources.Layout.slide_cell_bankaccountlistadapter, parent, false);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(AppResources.Id.ivImgRight);
            holder.nameText = (TextView) convertView.findViewById(AppResources.Id.tvRecipientNameAndAddressDetails);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the option string is null or fails to parse, the exception is caught and the row
        // shows an empty label instead of breaking the list.
        Options bankaccount = null;
        try
        {

            bankaccount = new GsonBuilder().create().fromJson(items.get(position).getOption(), Options.class);
            holder.nameText.setText(bankaccount.getBankName() + " " +bankaccount.getBankAccount());

        }
        catch (Exception e)
        {
            holder.nameText.setText("");
            e.printStackTrace();
        }

        // showArrow takes precedence, so a selected row also shows the arrow. Every branch sets
        // the visibility because recycled views keep the previous row's icon, and INVISIBLE keeps
        // the icon's space in the layout.
        if(showArrow){
        holder.iconView.setImageResource(AppResources.DrawableRes.slide_rightarrow);
            holder.iconView.setVisibility(View.VISIBLE);
        }

        else if (position == selectedPosition) {
            holder.iconView.setImageResource(AppResources.DrawableRes.slide_icn_tick_green_2);
            holder.iconView.setVisibility(View.VISIBLE);
        }

        else
            holder.iconView.setVisibility(View.INVISIBLE);

        return  convertView;
    }

    private class ViewHolder
    {
        TextView nameText;
        ImageView iconView;
    }
}
