/*
 * Draws loan services in one of four row styles chosen by mode. Mode 1 is a checkbox row, mode 2 a
 * loan card with logo, percent and amount, mode 3 two text columns, and mode 4 a title with either
 * info text or a circular image. One inflated layout holds all four sections, and getView makes
 * visible the section for the current mode and fills it from the LoanService at that position. An
 * optional listener is called whenever the final position is bound.
 */
package com.obnomex.slide.userapp.fragment.home.loan.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.model.loan.LoanService;

import java.util.ArrayList;

import pasca.common.lib.helper.ImageLoader2;

public class LoanServiceAdapter extends BaseAdapter
{


    private Activity context;
    /**
     * The constructor replaces this empty list with its argument, which may be null; getCount then
     * reports 0.
     */
    private ArrayList<LoanService> services = new ArrayList<>();

    private OnLastItemListener listener;

    /**
     * Fixed at construction; a value outside 1 to 4 binds no section at all.
     */
    private int mode;

    public LoanServiceAdapter(Activity context, ArrayList<LoanService> services, int mode) {
        this.context = context;
        this.services = services;
        this.mode = mode;
    }

    /**
     * Returns the adapter's own list, so changes a caller makes to it show up in the rows after
     * the next notifyDataSetChanged.
     */
    public ArrayList<LoanService> getServices() {
        return services;
    }

    @Override
    public int getCount() {

        int count = 0;
        try {

            count = services.size();

        } catch (Exception e) {

        }

        return count;

    }

    public LoanService getService(int pos) {
        return services.get(pos);
    }

    @Override
    public Object getItem(int pos) {
        return getService(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public View getView(final int pos, View convertView,ViewGroup parent)
    {
        ViewHolder holder;
        // Read before inflation; a position outside the list throws IndexOutOfBoundsException
        // here.
        LoanService service = getService(pos);

        if(convertView == null)
        {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(AppResources.Layout.slide_cell_loan, parent, false);

            holder.checkedLayout = (LinearLayout) convertView.findViewById(AppResources.Id.LLListChecked);
            holder.checkBox  = (CheckBox) convertView.findViewById(AppResources.Id.checkbox);
            holder.nameText = (TextView) convertView.findViewById(AppResources.Id.tvName);

            holder.loanLayout = (LinearLayout) convertView.findViewById(AppResources.Id.LLListLoan);
            holder.titleText = (TextView) convertView.findViewById(AppResources.Id.tvTitle);
            holder.percentText = (TextView) convertView.findViewById(AppResources.Id.tvPercen);
            holder.amountText = (TextView) convertView.findViewById(AppResources.Id.tvAmount);
            holder.detailText = (TextView) convertView.findViewById(AppResources.Id.tvDetail);
            holder.logoImage = (ImageView) convertView.findViewById(AppResources.Id.ivLogo);

            holder.textRightLeftLayout = (LinearLayout) convertView.findViewById(AppResources.Id.LLListTextRightLeft);
            holder.rightSideText = (TextView) convertView.findViewById(AppResources.Id.tvRightSide);
            holder.leftSideText = (TextView) convertView.findViewById(AppResources.Id.tvLeftSide);

            holder.textImageLayout = (LinearLayout) convertView.findViewById(AppResources.Id.LLListTextImage);
            holder.titleListText = (TextView) convertView.findViewById(AppResources.Id.tvTitleList);
            holder.infoText = (TextView) convertView.findViewById(AppResources.Id.tvInfo);
            holder.infoImage = (ImageView) convertView.findViewById(AppResources.Id.ivInfo);
            holder.interestRateText = (TextView) convertView.findViewById(AppResources.Id.tvInterestRateTxt);
            // The label is chosen once per inflation from AppConfig.isRevenueSharing, so recycled
            // rows keep the label picked when they were first created.
            if (AppConfig.isRevenueSharing) {
                holder.interestRateText.setText(context.getString(AppResources.StringRes.monthly_revenue_sharing));
            } else {
                holder.interestRateText.setText(context.getString(AppResources.StringRes.interest));
            }
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }


        // Only the section for the mode is made visible; no section is hidden here, so the others
        // keep whatever visibility the layout gives them.
        if(mode == 1)
        {
            holder.checkedLayout.setVisibility(View.VISIBLE);
            holder.nameText.setText(service.getName());
            holder.checkBox.setChecked(service.isChecked());
        }

        else if(mode == 2)
        {
            holder.loanLayout.setVisibility(View.VISIBLE);
            holder.titleText.setText(service.getName());
            holder.percentText.setText(service.getPercen());
            // Symbol and amount are joined by string concatenation, so "$" and 500 show as "$500".
            holder.amountText.setText(service.getSymbol() + service.getAmount());
            holder.detailText.setText(service.getDetail());
            try
            {
                // A failed logo load is swallowed so the rest of the card still renders.
                ImageLoader2.loadImage(context,service.getImgUrl(),holder.logoImage);
            }
            catch (Exception ignored)
            {

            }

        }

        else if(mode == 3)
        {
            holder.textRightLeftLayout.setVisibility(View.VISIBLE);
            // The name goes to the right-hand text and the detail to the left-hand text.
            holder.rightSideText.setText(service.getName());
            holder.leftSideText.setText(service.getDetail());
        }

        else if(mode == 4)
        {
            holder.textImageLayout.setVisibility(View.VISIBLE);
            holder.titleListText.setText(service.getTitle());
            // Incomplete services show their info text with the image hidden; completed ones clear
            // the text and load getImgRes as a circular image, and both branches reset the row so
            // recycled rows stay consistent.
            if(!service.isCompleted())
            {
                holder.infoText.setText(service.getInfo());
                holder.infoImage.setVisibility(View.GONE);

            }
            else
            {
                holder.infoText.setText("");
                holder.infoImage.setVisibility(View.VISIBLE);
                ImageLoader2.loadCircleResource(context,service.getImgRes(),holder.infoImage);
            }
        }

//        next page loader
        if (pos == services.size() - 1 && listener != null)
            listener.onLastItemReached();

        return convertView;
    }


    /**
     * Holds the views of all four sections, found once per inflation, although any one mode fills
     * only its own section.
     */
    public static class ViewHolder
    {
        LinearLayout checkedLayout;
        CheckBox checkBox;
        TextView nameText;
        LinearLayout loanLayout;
        TextView titleText;
        TextView percentText;
        TextView amountText;
        TextView detailText;
        ImageView logoImage;

        LinearLayout textRightLeftLayout;
        TextView rightSideText;
        TextView leftSideText;

        LinearLayout textImageLayout;
        TextView titleListText;
        TextView infoText;
        ImageView infoImage;
        TextView interestRateText;

    }

    /**
     * getView calls the listener every time the last position is bound, not just once; with 10
     * services, each rebind of position 9 fires it again, so a listener that loads more data has
     * to ignore repeat calls while a load is pending.
     */
    public void setOnLastItemListener(OnLastItemListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for reaching the end of the list; the adapter calls it from getView.
     */
    public interface OnLastItemListener
    {
        public void onLastItemReached();
    }

}
