/*
 * Adapts a list of year-grouped transfer statuses to a sectioned list view: each StatusList
 * becomes one section headed by its year, and each of its StatusBean entries becomes a row. The
 * constructor reads the currency and payment-mode lists from the session once. getRowView looks up
 * the row's target currency and fills a recycled view holder. It wires the cancel icon to
 * listener.onCheckChanged and calls listener.onClear whenever the last row of the last section is
 * bound. Row clicks are forwarded to listener.onItemSelected.
 */
package com.obnomex.slide.userapp.fragment.home.banktransferstatus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.ViewEventCallback;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.moneyexchange.StatusList;
import com.obnomex.slide.userapp.model.moneyexchange.StatusList.StatusBean;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;

import java.util.ArrayList;

public class TransferStatusAdapter extends SectionAdapter {
    private Activity activity;
    /**
     * Holds the caller's list reference; section and row indexes go straight into it, so an
     * out-of-range index throws.
     */
    private ArrayList<StatusList> statusLists;
    private ViewEventCallback listener;
    private CountryCurrency countryCurrency;
    /**
     * Scratch value that findToCurrency rewrites for each row before it is read, so it is only
     * meaningful during the current getRowView call.
     */
    private Result toCurrency;
    private NewUserLogin userLogin;
    private PaymentModeList paymentModes;
    private boolean isLoaded = false;

    /**
     * The session values are read once here, so later session changes are not seen by this
     * adapter.
     */
    public TransferStatusAdapter(Activity activity, ArrayList<StatusList> statusLists, ViewEventCallback listener) {
        this.activity = activity;
        this.statusLists = statusLists;
        this.listener = listener;

        this.countryCurrency = (SessionHelper.getInstance(activity)).getCountryCurrency();
        this.userLogin = (SessionHelper.getInstance(activity)).getUserLogin();
        this.paymentModes = (SessionHelper.getInstance(activity)).getPaymentModeList();
    }

    /**
     * Sets toCurrency to the currency whose code matches the row's to_country_currency_code. The
     * last match wins. With no match, toCurrency is null.
     */
    private void findToCurrency(CountryCurrency currencies, int section, int position) {
        StatusBean bean = new StatusBean();
        this.toCurrency = null;

        // This iterates the field countryCurrency, not the currencies parameter. A row with a null
        // target code throws out of getRowView.
        for (Result result : this.countryCurrency.getResult()) {
            StatusBean statusBean = this.statusLists.get(section).getResult().get(position);
            if (statusBean.getTo_country_currency_code().equalsIgnoreCase(result.getCode())) {
                this.toCurrency = result;
            }
        }
    }

    @Override
    public int numberOfSections() {
        return statusLists.size();
    }

    @Override
    public int numberOfRows(int section) {
        // Any failure, such as a bad index or a null result list, is printed and the section
        // reports 0 rows.
        int size = 0;
        try {
            StatusList list = this.statusLists.get(section);
            size = list.getResult().size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return size;
    }

    @Override
    public Object getRowItem(int section, int position) {
        return this.getStatusBean(section, position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so row ids carry no identity; rows are reached by section and position
        // instead.
        return 0;
    }

    @Override
    public View getRowView(final int section, final int row, View convertView, ViewGroup parentView) {
        StatusBean statusBean = this.getStatusBean(section, row);
        // Must run before the amount line below, which reads toCurrency.
        this.findToCurrency(this.countryCurrency, section, row);
        StatusViewHolder holder = null;

        // A fresh view is inflated without a parent, and its holder is stored as the tag so
        // recycled views skip the findViewById lookups.
        if (convertView == null) {
            holder = new StatusViewHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(AppResources.Layout.slide_cell_banktransferstatus_adapter, null);

            holder.processingIcon = convertView.findViewById(AppResources.Id.iVProcessing);
            holder.statusIcon = convertView.findViewById(AppResources.Id.ivStatus);
            holder.statusText = convertView.findViewById(AppResources.Id.tvStatus);
            holder.initiateDateText = convertView.findViewById(AppResources.Id.tvInitiateDate);
            holder.cancelIcon = convertView.findViewById(AppResources.Id.ivCancel);
            holder.aliasText = convertView.findViewById(AppResources.Id.tvAlias);
            holder.amountText = convertView.findViewById(AppResources.Id.tvAmount);
            holder.collectionModeText = convertView.findViewById(AppResources.Id.tvCollectionMode);
            holder.estArrivalText = convertView.findViewById(AppResources.Id.tvEstArrival);
            holder.trxIdText = convertView.findViewById(AppResources.Id.tvTrxID);

            // The icon image is set to a transparent colour resource so that only the close
            // background drawn behind it shows; this is done once per fresh view.
            holder.cancelIcon.setImageResource(AppResources.ColorRes.transparent);
            holder.cancelIcon.setBackgroundDrawable(AppUtils.getCloseBackground(activity));

            convertView.setTag(holder);
        } else {
            holder = (StatusViewHolder) convertView.getTag();
            // A recycled view drops the cancel listener set on the cancel icon's row when a row it
            // showed before was tapped, and that row is left not clickable as on a fresh view. The
            // icon's own listener is set again below for the row this view shows.
            ((View) holder.cancelIcon.getParent()).setOnClickListener(null);
            ((View) holder.cancelIcon.getParent()).setClickable(false);
        }

        // With a null status, the icons are greyed, the status text is cleared and the cancel icon is hidden.
        if (statusBean.getStatus() != null) {
            // Statuses match ignoring case. Only a pending transfer shows the cancel icon, and
            // every other branch hides it.
            if (statusBean.getStatus().equalsIgnoreCase("pending")) {
                holder.processingIcon.setImageResource(AppResources.DrawableRes.pending_pink);
                holder.statusIcon.setImageResource(AppResources.DrawableRes.approved_grey);
                holder.statusText.setText(AppUtils.capitalizeWords(activity.getString(AppResources.StringRes.slide_status_pending)));
                holder.cancelIcon.setVisibility(View.VISIBLE);
            } else if (statusBean.getStatus().equalsIgnoreCase("rejected")) {
                holder.processingIcon.setImageResource(AppResources.DrawableRes.pending_grey);
                holder.statusIcon.setImageResource(AppResources.DrawableRes.approved_grey);
                holder.statusText.setText(AppUtils.capitalizeWords(activity.getString(AppResources.StringRes.slide_status_rejected)));
                holder.cancelIcon.setVisibility(View.GONE);
            } else if (statusBean.getStatus().equalsIgnoreCase("cancelled")) {
                holder.processingIcon.setImageResource(AppResources.DrawableRes.pending_grey);
                holder.statusIcon.setImageResource(AppResources.DrawableRes.approved_grey);
                holder.statusText.setText(AppUtils.capitalizeWords(activity.getString(AppResources.StringRes.cancelled)));
                holder.cancelIcon.setVisibility(View.GONE);
            } else if (statusBean.getStatus().equalsIgnoreCase("success")) {
                holder.processingIcon.setImageResource(AppResources.DrawableRes.pending_grey);
                holder.statusIcon.setImageResource(AppResources.DrawableRes.approved_pink);
                holder.statusText.setText(activity.getString(AppResources.StringRes.success));
                holder.cancelIcon.setVisibility(View.GONE);
            } else {
                holder.processingIcon.setImageResource(AppResources.DrawableRes.pending_grey);
                holder.statusIcon.setImageResource(AppResources.DrawableRes.approved_grey);
                holder.statusText.setText(AppUtils.capitalizeWords(statusBean.getStatus()));
                holder.cancelIcon.setVisibility(View.GONE);
            }
        } else {
            holder.processingIcon.setImageResource(AppResources.DrawableRes.pending_grey);
            holder.statusIcon.setImageResource(AppResources.DrawableRes.approved_grey);
            holder.statusText.setText("");
            holder.cancelIcon.setVisibility(View.GONE);
        }

        // created_at is converted to local time in its stored pattern, reformatted into the same
        // pattern, and finally turned into a short "d MMM, h:mm a" string.
        String initiateDate = AppUtils.convertToLocalTime(statusBean.getCreated_at(), "yyyy-MM-dd HH:mm:ss");
        initiateDate = AppUtils.formatDate(initiateDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        initiateDate = AppUtils.formatDate(initiateDate, "yyyy-MM-dd HH:mm:ss", "d MMM, h:mm a");
        holder.initiateDateText.setText(initiateDate);

        // When no currency matched, the raw code and unformatted amount are shown, e.g. "XYZ
        // 250.0" style text instead of a formatted amount.
        String amount = toCurrency != null
                ? toCurrency.getCurrencyCode() + " " + AppUtils.formatAmount(toCurrency, statusBean.getTo_amount())
                : statusBean.getTo_country_currency_code() + " " + statusBean.getTo_amount();
        holder.aliasText.setVisibility(View.VISIBLE);
        holder.aliasText.setText(amount);

        // The view named amountText shows the collection address, while the amount itself goes to
        // aliasText above.
        holder.amountText.setText(statusBean.getCollection_addr());

        // Any exception while converting or formatting the expiry hides that line instead of
        // showing partial text.
        try {
            String expiredDate = AppUtils.convertToLocalTime(statusBean.getExpired_at(), "yyyy-MM-dd HH:mm:ss");
            expiredDate = AppUtils.formatDate(expiredDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
            expiredDate = AppUtils.formatDate(expiredDate, "yyyy-MM-dd HH:mm:ss", "d MMM, h:mm a");
            holder.trxIdText.setText(activity.getString(AppResources.StringRes.orders_expired_on) + " " + expiredDate);
            holder.trxIdText.setVisibility(View.VISIBLE);
        } catch (Exception ex){
            holder.trxIdText.setVisibility(View.GONE);
        }

        final String name = AppUtils.getPaymentModeName(statusBean.getPayment_code(), paymentModes);
        holder.collectionModeText.setText(name);

        // The estimated-arrival line is hidden on every row.
        holder.estArrivalText.setVisibility(View.GONE);

        // A new listener is set on every bind, replacing the old one, so the closure always
        // carries this row's section and index.
        holder.cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCheckChanged(null, section, row, true);
            }
        });

        // This fires each time the final row is bound, so scrolling back to the end can call
        // onClear again.
        if (this.isLastSection(section) && this.isLastRow(section, row)) {
            listener.onClear();
        }

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parentView) {
        StatusList statusList = this.getStatusList(section);

        StatusViewHolder holder = null;
        if (convertView == null) {
            holder = new StatusViewHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(AppResources.Layout.slide_cell_transactionadapter_headerview, null);

            holder.headerDateText = convertView.findViewById(AppResources.Id.tvHeaderDate);
            convertView.setTag(holder);
        } else {
            holder = (StatusViewHolder) convertView.getTag();
        }

        // A failure reading the year is printed, and the header keeps whatever text the recycled
        // view had.
        try {
            String yearText = statusList.getYear();
            holder.headerDateText.setText(yearText);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    /**
     * Throws on an out-of-range section or row, because there is no bounds check.
     */
    public StatusBean getStatusBean(int section, int row) {
        StatusList statusList = this.statusLists.get(section);
        return statusList.getResult().get(row);
    }

    public StatusList getStatusList(int section) {
        return this.statusLists.get(section);
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }

    @Override
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
        // The superclass handling runs first; the listener then gets the section and position
        // within that section.
        super.onRowItemClick(parent, view, section, position, id);
        listener.onItemSelected(parent, view, section, position, id);
    }

    private boolean isLastSection(int section) {
        return section == this.statusLists.size() - 1;
    }

    /**
     * Compares against the section's current result size, so it is true only for the final row of
     * that section.
     */
    private boolean isLastRow(int section, int position) {
        return position == this.statusLists.get(section).getResult().size() - 1;
    }


    /**
     * Shared by row and header views. A header holder sets only headerDateText, while a row holder
     * leaves that field null.
     */
    private class StatusViewHolder {
        TextView headerDateText;
        ImageView processingIcon;
        ImageView statusIcon;
        ImageView cancelIcon;
        TextView statusText;
        TextView initiateDateText;
        TextView aliasText;
        TextView amountText;
        TextView collectionModeText;
        TextView estArrivalText;
        TextView trxIdText;
    }
}
