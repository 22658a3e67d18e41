/*
 * Fills a list of saved addresses, each row showing the recipient's name, the dialing code with
 * the mobile number, and the consolidated address. Rows work in one of two modes. With swipe
 * enabled, each row can be pulled from the left edge to reveal a delete icon and shows an arrow.
 * Otherwise a green tick marks the row at selectedPosition. getView reads the swipe flag,
 * selection and delete listener on each call, so changes show when rows are next drawn.
 */
package com.obnomex.slide.userapp.fragment.home.groupbuy;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.model.addresslisting.Result;

import java.util.ArrayList;

public class AddressBookAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<Result> results;
    private ListView listView;
    /**
     * -1 means no row is ticked, since no position equals it.
     */
    private int selectedPosition = -1;
    public Drawable tickIcon;
    private boolean swipeEnabled = false;
    private View.OnClickListener deleteClickListener;
    /**
     * Every callback is empty; it is added to each row's swipe layout but takes no action on swipe
     * events.
     */
    SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {

        @Override
        public void onStartOpen(SwipeLayout layout) {
        }

        @Override
        public void onOpen(SwipeLayout layout) {
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    };


    public void setDeleteClickListener(View.OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public ArrayList<Result> getResults() {
        return results;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so getResults and the rows reflect later
     * changes to it.
     */
    public AddressBookAdapter(Activity activity, ListView listView, ArrayList<Result> results) {
        this.listView = listView;
        this.results = results;
        this.activity = activity;
        tickIcon = ResourcesCompat.getDrawable(this.activity.getResources(), pasca.common.lib.R.drawable.ic_check_black_24dp, null);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setSelectedPosition(int value) {
        this.selectedPosition = value;
    }

    @Override
    public int getCount() {
        return results.size();
    }


    public Result getResultAt(int position) {
        return results.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getResultAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when rows before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // Show mode, swipe listener and drag edge are set only when a row is first inflated;
        // recycled rows reuse them through the holder.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.slide_cell_addressbookadapter, parent, false);
            holder = new ViewHolder();
            holder.rightIcon = (ImageView) view.findViewById(R.id.ivImgRight);
            holder.nameText = (TextView) view.findViewById(R.id.tvRecipientNameAndAddressDetails);
            holder.swipeLayout = (SwipeLayout) view.findViewById(R.id.swipeLayout);
            holder.bottomView = (LinearLayout) view.findViewById(R.id.LLBottomView);
            holder.deleteIcon = (ImageView) view.findViewById(R.id.ivDelete);

            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            holder.swipeLayout.addSwipeListener(swipeListener);
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.bottomView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Swipe state is reapplied on every call because a recycled row may come from the other
        // mode.
        if (swipeEnabled) {
            holder.swipeLayout.setSwipeEnabled(true);
        } else {
            holder.swipeLayout.setSwipeEnabled(false);
        }

        // The position is stored on the delete icon so the one shared listener can tell which row
        // was tapped by reading the view's tag.
        holder.deleteIcon.setTag(position);
        holder.deleteIcon.setOnClickListener(deleteClickListener);

        // Values go into the HTML as they are, e.g. dialing code 65 and mobile 91234567 render as
        // "+65 91234567" on the second line under the bold name, with the address on the third.
        holder.nameText.setText(Html.fromHtml("<b>" + results.get(position).getName() + "</b><br>+" + results.get(position).getDialingCode() + " " + results.get(position).getMobileNumber() + "<br>"
                + results.get(position).getConsolidateAddress().getConsolidateAddress()));

        // Swipe mode always shows an arrow and no tick; otherwise only the selected row shows the
        // tick, and other rows' icons are INVISIBLE so they still take up space.
        if (swipeEnabled) {
            holder.rightIcon.setImageResource(R.drawable.slide_rightarrow);
            holder.rightIcon.setVisibility(View.VISIBLE);
        } else if (position == selectedPosition) {
            holder.rightIcon.setImageResource(R.drawable.slide_icn_tick_green_2);
            holder.rightIcon.setVisibility(View.VISIBLE);
        } else {
            holder.rightIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    private class ViewHolder {

        TextView nameText;
        ImageView rightIcon;
        SwipeLayout swipeLayout;
        ImageView deleteIcon;
        LinearLayout bottomView;
    }
}
