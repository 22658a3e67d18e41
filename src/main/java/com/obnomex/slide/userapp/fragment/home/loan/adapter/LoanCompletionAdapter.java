/*
 * Lists loan services, each showing its name in that service's own colour resource. An incomplete
 * service shows its info text and hides the status image. A completed service clears the hint and
 * shows the status image, whose selected state follows isChecked. Row views are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.obnomex.slide.userapp.fragment.home.loan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.model.loan.LoanService;

import java.util.ArrayList;

public class LoanCompletionAdapter extends BaseAdapter
{


    private Context context;
    private ArrayList<LoanService> services;

    public LoanCompletionAdapter(Context context, ArrayList<LoanService> services)
    {
        this.context = context;
        this.services = services;
    }

    @Override
    public int getCount()
    {
        // A null list gives a count of 0 through the swallowed exception instead of crashing the
        // list.
        int count = 0;
        try {
            count = services.size();
        } catch (Exception ignored) {

        }
        return count;

    }

    public LoanService getService(int pos)
    {
        return services.get(pos);
    }

    @Override
    public Object getItem(int pos) { return getService(pos); }

    @Override
    public long getItemId(int i) {
        // Uses the position itself as the row id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ViewHolder vh;
        if(convertView == null)
        {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(AppResources.Layout.loan_item_complete_not, parent, false);
            vh.statusImage = (ImageView) convertView.findViewById(AppResources.Id.ivStatus);
            vh.hintText = (TextView) convertView.findViewById(AppResources.Id.tvHint);
            vh.nameText = (TextView) convertView.findViewById(AppResources.Id.tvName);

            convertView.setTag(vh);
        }

        // Read from the tag in both cases; on a fresh inflate, the tag was set just above.
        vh = (ViewHolder) convertView.getTag();
        LoanService service = services.get(position);


        vh.nameText.setText(service.getName());
        // getNameColor must return a colour resource id, because it is resolved through
        // getResources().getColor.
        vh.nameText.setTextColor(context.getResources().getColor(service.getNameColor()));
        if(!service.isCompleted())
        {
            vh.hintText.setText(service.getInfo());
            vh.statusImage.setVisibility(View.GONE);
        }
        else
        {
            // Both branches set the text and the visibility so a recycled row does not keep the
            // hint or the image state of the previous service.
            vh.hintText.setText("");
            vh.statusImage.setVisibility(View.VISIBLE);

            vh.statusImage.setSelected(service.isChecked());

        }



        return convertView;
    }

    public static class ViewHolder
    {
        ImageView statusImage;
        TextView hintText;
        TextView nameText;
    }
}
