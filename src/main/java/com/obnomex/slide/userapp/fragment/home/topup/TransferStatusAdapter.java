/*
 * Feeds a sectioned list of bank transfer requests. Each BankTransferStatus is a section whose
 * header shows its year, and each entry in its result list is a row. For every row, getRowView
 * first looks up the matching country currency, then fills in the status icons and text, the local
 * creation time, a reference line, the formatted amount, the bank name and the request id. The
 * constructor reads the country currencies and user login from the session once. Row taps, and
 * binding of the very last row, are reported to the ViewEventCallback given at construction.
 */
package com.obnomex.slide.userapp.fragment.home.topup;

import android.app.Activity;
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
import com.obnomex.slide.userapp.model.banktransferstatus.BankTransferStatus;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import pasca.common.lib.helper.CommonHelper;

import java.util.ArrayList;
import java.util.Date;

public class TransferStatusAdapter extends SectionAdapter {
	private Activity activity;
	private ArrayList<BankTransferStatus> transfers;
	private NewUserLogin userLogin;
	private CountryCurrency countryCurrency;
	/**
	 * Per-row state: updateSelectedCurrency sets this at the start of each getRowView, and the
	 * amount formatting later in the same call reads it.
	 */
	private Result currentResult;
	/**
	 * Holds the parsed amount of the row bound most recently.
	 */
	private double amount;
    private boolean loaded = false;
    private ViewEventCallback listener;

	private class TransferStatusHolder{
		TextView yearText, initiateDateText, statusText, aliasText, amountText, collectionModeText, trxIdText,estArrivalText;
		ImageView processingIcon, statusIcon, cancelIcon;
    }

    @Override
    public Object getRowItem(int section, int row) {
        return getTransferResult(section, row);
    }


    public TransferStatusAdapter(Activity activity, ArrayList<BankTransferStatus> transfers, ViewEventCallback listener) {
		this.activity = activity;
		this.transfers = transfers;
        this.listener = listener;

        // The currency list is read here once and reused for every row's currency lookup.
        countryCurrency = SessionHelper.getInstance(activity)
                .getCountryCurrency();
        userLogin = SessionHelper.getInstance(activity)
                .getUserLogin();

	}


	/**
	 * Sets currentResult to the entry of c whose code matches this row's currency code, ignoring
	 * case. With several matches the last one wins. With no match, currentResult is null.
	 */
	private void updateSelectedCurrency(CountryCurrency c, int section, int position){
		currentResult = null;
		for (Result r : c.getResult()){
            if (transfers.get(section)
                    .getResult()
                    .get(position)
                    .getCountryCurrencyCode()
                    .equalsIgnoreCase(r.getCode())){
				currentResult = r;
			}
		}
	}


    @Override
    public int numberOfSections() {
        return transfers.size();
    }

    @Override
    public int numberOfRows(int section) {
        int totalResult = 0;
        // Any failure, such as a bad section index or a null result list, yields zero rows for
        // that section.
        try {
            totalResult = transfers.get(section)
                    .getResult()
                    .size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalResult;
    }

    @Override
    public View getRowView(int section, int row, View convertView,
          ViewGroup parent) {

        com.obnomex.slide.userapp.model.banktransferstatus.Result result = getTransferResult(section, row);
        // This must run before the amount is formatted below, because it sets currentResult for
        // this row.
        updateSelectedCurrency(countryCurrency, section, row);

        TransferStatusHolder holder;
        if (convertView == null) {
            holder = new TransferStatusHolder();
            // The view is inflated with a null parent, so the root layout parameters from the XML
            // are not applied.
            convertView = activity.getLayoutInflater()
                    .inflate(AppResources.Layout.slide_cell_banktransferstatus_adapter, null);

            holder.processingIcon = (ImageView) convertView.findViewById(AppResources.Id.iVProcessing);
            holder.statusIcon = (ImageView) convertView.findViewById(AppResources.Id.ivStatus);
            holder.statusText = (TextView) convertView.findViewById(AppResources.Id.tvStatus);
            holder.initiateDateText = (TextView) convertView.findViewById(AppResources.Id.tvInitiateDate);
            holder.cancelIcon = (ImageView) convertView.findViewById(AppResources.Id.ivCancel);
            holder.aliasText = (TextView) convertView.findViewById(AppResources.Id.tvAlias);
            holder.amountText = (TextView) convertView.findViewById(AppResources.Id.tvAmount);
            holder.collectionModeText = (TextView) convertView.findViewById(AppResources.Id.tvCollectionMode);
            holder.estArrivalText = (TextView) convertView.findViewById(AppResources.Id.tvEstArrival);
            holder.trxIdText = (TextView) convertView.findViewById(AppResources.Id.tvTrxID);

            convertView.setTag(holder);
        } else {
            holder = (TransferStatusHolder) convertView.getTag();
            // A recycled view drops the cancel listeners set when a row it showed before was tapped,
            // and is left not clickable as a fresh view is, so a press there taps the row it shows.
            holder.cancelIcon.setOnClickListener(null);
            holder.cancelIcon.setClickable(false);
            ((View) holder.cancelIcon.getParent()).setOnClickListener(null);
            ((View) holder.cancelIcon.getParent()).setClickable(false);
        }

        // With no first-check status, the plain status drives the display, and only "pending"
        // shows the cancel icon. A null status leaves icons, text and cancel icon as the recycled
        // view last had them.
        if (result.getFirstCheckStatus() == null) {
            if (result.getStatus() != null) {
                if (result.getStatus()
                        .equalsIgnoreCase("pending")) {
                    holder.processingIcon.setImageResource(AppResources.DrawableRes.pending_pink);
                    holder.statusIcon.setImageResource(AppResources.DrawableRes.approved_grey);
                    holder.statusText.setText(AppUtils.capitalizeWords(activity.getString(AppResources.StringRes.slide_status_pending)));
                    holder.cancelIcon.setVisibility(View.VISIBLE);

                } else if (result.getStatus()
                        .equalsIgnoreCase("rejected")) {
                    holder.processingIcon.setImageResource(AppResources.DrawableRes.pending_grey);
                    holder.statusIcon.setImageResource(AppResources.DrawableRes.approved_grey);
                    holder.statusText.setText(AppUtils.capitalizeWords(activity.getString(AppResources.StringRes.slide_status_rejected)));
                    holder.cancelIcon.setVisibility(View.GONE);

                } else if (result.getStatus()
                        .equalsIgnoreCase("cancelled")) {
                    holder.processingIcon.setImageResource(AppResources.DrawableRes.pending_grey);
                    holder.statusIcon.setImageResource(AppResources.DrawableRes.approved_grey);
                    holder.statusText.setText(AppUtils.capitalizeWords(activity.getString(AppResources.StringRes.cancelled)));
                    holder.cancelIcon.setVisibility(View.GONE);

                } else {
                    holder.processingIcon.setImageResource(AppResources.DrawableRes.pending_grey);
                    holder.statusIcon.setImageResource(AppResources.DrawableRes.approved_grey);
                    // Any other status is shown as received, passed through capitalizeWords.
                    holder.statusText.setText(AppUtils.capitalizeWords(result.getStatus()));
                    holder.cancelIcon.setVisibility(View.GONE);

                }
            }
        }else{
            // Once a first-check status is present it takes precedence over status. "approved"
            // highlights the status icon, "reject" or "rejected" keeps it grey, and any other
            // value reads as pending. The cancel icon is hidden in all three cases, and the text
            // comes from a string resource id.
            if( result.getFirstCheckStatus()
                    .equalsIgnoreCase("approved") || result.getFirstCheckStatus()
                    .equalsIgnoreCase("approved") ) {
                holder.processingIcon.setImageResource(AppResources.DrawableRes.pending_grey);
                holder.statusIcon.setImageResource(AppResources.DrawableRes.approved_pink);
                holder.statusText.setText(AppResources.StringRes.slide_status_approved);
                holder.cancelIcon.setVisibility(View.GONE);
            }else if( result.getFirstCheckStatus()
                    .equalsIgnoreCase("reject") || result.getFirstCheckStatus()
                    .equalsIgnoreCase("rejected") ) {
                holder.processingIcon.setImageResource(AppResources.DrawableRes.pending_grey);
                holder.statusIcon.setImageResource(AppResources.DrawableRes.approved_grey);
                holder.statusText.setText(AppResources.StringRes.slide_status_rejected);
                holder.cancelIcon.setVisibility(View.GONE);
            }else{
                holder.processingIcon.setImageResource(AppResources.DrawableRes.pending_grey);
                holder.statusIcon.setImageResource(AppResources.DrawableRes.approved_grey);
                holder.statusText.setText(AppResources.StringRes.slide_status_pending);
                holder.cancelIcon.setVisibility(View.GONE);
            }
        }


		// Creation date shown as e.g. "21 Jun, 12:00 PM"
        String output = "d MMM, h:mm a";

		// The creation time is converted to local time, reparsed with the same pattern, then
		// formatted with the output pattern above.
		String dateWithTimezone = AppUtils.convertToLocalTime(result.getCreatedAt(), "yyyy-MM-dd HH:mm:ss");
		Date convertedDate = AppUtils.parseDate(dateWithTimezone, "yyyy-MM-dd HH:mm:ss");

		String formattedDate = AppUtils.formatDate(convertedDate, output);
		holder.initiateDateText.setText(formattedDate);

        // The reference line prefers the transfer reference number, falls back to the transaction
        // number, and is hidden when both are null or blank. Unlike the first form, the fallback
        // adds no separator between label and number.
        if (!CommonHelper.isNullOrBlank(result.getTransferReferenceNo())) {
            String aliasStr = activity.getString(AppResources.StringRes.slide_transaction_ref_no) + ": " +
                    result.getTransferReferenceNo();

            holder.aliasText.setVisibility(View.VISIBLE);
            holder.aliasText.setText(aliasStr);
        } else if (!CommonHelper.isNullOrBlank(result.getTransactionNo())) {
            String aliasStr = activity.getString(AppResources.StringRes.slide_transfer_no) + result.getTransactionNo();

            holder.aliasText.setVisibility(View.VISIBLE);
            holder.aliasText.setText(aliasStr);
        }else {
            holder.aliasText.setVisibility(View.GONE);
        }

        // parseDouble throws for a null or non-numeric amount, and nothing here catches it.
        amount = Double.parseDouble(result.getAmount())
                ;
		// With no matching currency the amount shows as plain double text, so 1500 appears as
		// "1500.0". Otherwise it is formatted with that currency's language, country and currency
		// codes.
		String amountStr = currentResult == null ? String.valueOf(amount) : AppUtils.formatCurrency(currentResult.getLanguageCode(),
                currentResult.getCountryCode(),
                currentResult.getCurrencyCode(), amount);

        holder.amountText.setText(amountStr);

        String bankName = result.getBankName();

        holder.collectionModeText.setText(bankName);

        String transactionID = activity.getString(AppResources.StringRes.slide_request_id) + " " + result.getTransactionID();

        holder.trxIdText.setText(transactionID);

        // Estimated arrival is hidden on every row. Below, onClear fires each time the final row
        // of the final section is bound, so scrolling it back into view calls it again.
        holder.estArrivalText.setVisibility(View.GONE);

        // Notify the listener once the very last row is shown
        if (isLastGroup(section) && isLastChild(section, row))
        listener.onClear();

        return convertView;

	}

    @Override
    public View getSectionHeaderView(int section, View convertView,
          ViewGroup parent) {

        BankTransferStatus line = getGroup(section);

        TransferStatusHolder holder;

        if (convertView == null) {
            holder = new TransferStatusHolder();

            convertView = activity.getLayoutInflater()
                    .inflate(AppResources.Layout.slide_cell_transactionadapter_headerview, null);

            holder.yearText = (TextView) convertView.findViewById(AppResources.Id.tvHeaderDate);
            convertView.setTag(holder);
        } else {
            holder = (TransferStatusHolder) convertView.getTag();
        }

        try {
            // Any failure setting the year is logged, and the header keeps whatever text it last
            // had.
            holder.yearText.setText(line.getYear());
        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * Throws IndexOutOfBoundsException for an out-of-range section or row.
     */
    public com.obnomex.slide.userapp.model.banktransferstatus.Result getTransferResult(int section, int position) {
		// The section indexes transfers and the position indexes that section's result list, the
		// same pair of indices used throughout this adapter.
		return transfers.get(section)
                .getResult()
                .get(position);
	}

    @Override
    public long getItemId(int section) {
        return 0;
    }

    public BankTransferStatus getGroup(int position) {
        return transfers.get(position);
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }

    @Override
    public void onRowItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
            // The base handling runs first. The listener then gets the same section and row
            // indices.
            super.onRowItemClick(adapterView, view, section, position, id);
        listener.onItemSelected(adapterView, view, section, position, id);
    }


    private boolean isLastGroup(int section) {
        // With three sections, only section 2 counts as last.
        return section == transfers.size() - 1;
    }

    private boolean isLastChild(int section , int position) {
        // True for the last index of that section's result list: with four rows, only row 3.
        return position == transfers.get(section).getResult().size() - 1;
    }
}
