/*
 * Turns a list of remittance records into a sectioned list: each RemitStatusList is one section
 * with its own header, and each of its results is one row. getRowView fills a reused RowHolder
 * with the other party's name, the amount formatted for the matched currency, the payment mode, a
 * reference number, dates and a four-icon progress strip chosen by the status string. Tapping the
 * status area of a pending row goes through handleStatusAction, which opens a RemitStatusDialog
 * keyed by the row's pending status. That dialog's callbacks may in turn open showStoreDialog, a
 * WebView dialog. Rows share the matchedCurrency, rowCurrency and amount fields, so each row binds
 * them afresh, and optional collaborators are set through setters after construction.
 */
package com.obnomex.slide.userapp.fragment.home.remitstatus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.callbacks.LifecycleCallback;
import com.obnomex.slide.userapp.callbacks.RangeCallback;
import com.obnomex.slide.userapp.callbacks.ViewEventCallback;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.remittance.Status.RemitStatusList;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;

/**
 * Sectioned adapter for remittance statuses. The section count and the row counts come straight
 * from the list passed to the constructor, and every section gets a header view.
 */
public class RemitStatusAdapter extends SectionAdapter {
    private Activity activity;
    /**
     * Only the reference is kept, so changes the caller makes to this list show up on the next
     * layout pass without any copy being made here.
     */
    private ArrayList<RemitStatusList> remitStatusList;
    /**
     * Last currency entry matched by findMatchingCurrency. It is shared by all rows and is
     * cleared at the start of each match.
     */
    private Result matchedCurrency;
    /**
     * Per-row scratch values: rowCurrency and amount are overwritten on every getRowView call, and
     * they only hold data for the row being bound at that moment.
     */
    private Result rowCurrency;
    private double amount;
    /**
     * Fetched once from SessionHelper in the constructor, and walked by findMatchingCurrency for
     * every row bound.
     */
    private CountryCurrency countryCurrency;
    private NewUserLogin userLogin;
    private ViewEventCallback itemListener;
    private AuthFragment parentFragment;
    private FragmentManager fragmentManager;

    /**
     * Optional listener told which row's cancel icon was tapped. While it is null, those taps do
     * nothing.
     */
    private RangeCallback statusClickListener;

    /**
     * Used only by the for_verification dialog's onHide. When it is empty there, the store dialog
     * opens instead of a message.
     */
    private String verifyMessage;

    public RemitStatusAdapter(Activity activity, ArrayList<RemitStatusList> remitStatusList, ViewEventCallback itemListener) {
        this.activity = activity;
        this.remitStatusList = remitStatusList;
        this.itemListener = itemListener;
        // Both session values are read once, so a row bound later still uses the currency list
        // that was in place when the adapter was built.
        countryCurrency = SessionHelper.getInstance(activity).getCountryCurrency();
        userLogin = SessionHelper.getInstance(activity).getUserLogin();
    }

    public void setParentFragment(AuthFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setStatusClickListener(RangeCallback statusClickListener) {
        this.statusClickListener = statusClickListener;
    }

    public void setVerifyMessage(String verifyMessage) {
        this.verifyMessage = verifyMessage;
    }

    /**
     * Stores in this.matchedCurrency the first currency entry whose code equals the row's out-currency
     * code, ignoring case. Both branches compare the same code, so getUserAsRecipient does not
     * change the outcome. The loop walks this.countryCurrency, not the parameter. If nothing
     * matches, this.matchedCurrency is null.
     */
    private void findMatchingCurrency(CountryCurrency countryCurrency, int section, int row) {
        // Without this reset, a row whose currency code has no entry would reuse the previous
        // row's currency and format its amount with the wrong symbol.
        matchedCurrency = null;
        for (Result res : this.countryCurrency.getResult()) {
            if (remitStatusList.get(section).getResult().get(row).getUserAsRecipient()) {
                // For example, a row code "php" matches an entry with code "PHP", because
                // compareToIgnoreCase returns 0, and the loop stops at that first hit.
                if (res.getCode().compareToIgnoreCase(remitStatusList.get(section).getResult().get(row).getOutCountryCurrencyCode()) == 0) {
                    matchedCurrency = res;
                    break;
                }
            } else {
                if (res.getCode().compareToIgnoreCase(remitStatusList.get(section).getResult().get(row).getOutCountryCurrencyCode()) == 0) {
                    matchedCurrency = res;
                    break;
                }
            }
        }
    }

    @Override
    public int numberOfSections() {
        // Each RemitStatusList is one section. An empty list gives zero sections, and then neither
        // headers nor rows are built.
        return remitStatusList.size();
    }

    @Override
    public int numberOfRows(int section) {
        int count;
        // Any exception, such as a null result list or a section index out of range, is logged and
        // the section reports zero rows instead of crashing the list.
        try {
            count = remitStatusList.get(section).getResult().size();
        } catch (Exception exc) {
            exc.printStackTrace();
            count = 0;
        }
        return count;
    }

    @Override
    public Object getRowItem(int section, int row) {
        return getResultAt(section, row);
    }

    /**
     * Throws IndexOutOfBoundsException for a section or row outside the list. getRowItem,
     * getRowView and handleStatusAction all look rows up through this method.
     */
    public com.obnomex.slide.userapp.model.remittance.Status.Result getResultAt(int section, int row) {
        return remitStatusList.get(section).getResult().get(row);
    }

    @Override
    public long getItemId(int section) {
        // Returns 0 for every section, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parentView) {
        final com.obnomex.slide.userapp.model.remittance.Status.Result result = getResultAt(section, row);
        // This must run before the amount is formatted below, because rowCurrency is taken from the
        // field it sets.
        findMatchingCurrency(countryCurrency, section, row);
        final RowHolder holder;

        // A null convertView means a fresh row, so the layout is inflated and its child views are
        // looked up once into a RowHolder. Recycled rows get their holder back from the tag. The
        // parser is closed only after inflate, which reads from it.
        if (convertView == null) {
            final XmlResourceParser layoutParser = activity.getResources().getLayout(AppResources.Layout.slide_cell_remit_status_rowview);
            holder = new RowHolder();
            convertView = activity.getLayoutInflater().inflate(layoutParser, null);
            layoutParser.close();
            holder.pendingIcon = (ImageView) convertView.findViewById(AppResources.Id.ivPending);
            holder.deliveringIcon = (ImageView) convertView.findViewById(AppResources.Id.ivDelivering);
            holder.pendingCollectionIcon = (ImageView) convertView.findViewById(AppResources.Id.ivPendingCollection);
            holder.collectedIcon = (ImageView) convertView.findViewById(AppResources.Id.ivCollected);
            holder.cancelledIcon = (ImageView) convertView.findViewById(AppResources.Id.ivCancel);
            holder.statusText = (TextView)convertView.findViewById(AppResources.Id.tvStatus);
            holder.initiateDateText = (TextView) convertView.findViewById(AppResources.Id.tvInitiateDate);
            holder.aliasText = (TextView) convertView.findViewById(AppResources.Id.tvAlias);
            holder.amountText = (TextView) convertView.findViewById(AppResources.Id.tvAmount);
            holder.collectionModeText = (TextView) convertView.findViewById(AppResources.Id.tvCollectionMode);
            holder.estArrivalText = (TextView) convertView.findViewById(AppResources.Id.tvEstArrival);
            holder.transactionIdText = (TextView) convertView.findViewById(AppResources.Id.tvTrxID);
            holder.expiringAtText = (TextView) convertView.findViewById(AppResources.Id.tvExpiringAt);
            holder.homePickupDateText = (TextView) convertView.findViewById(AppResources.Id.tvHomePickupDate);
            holder.arrangedByText = (TextView) convertView.findViewById(AppResources.Id.tvArrangedBy);
            holder.statusLayout = (LinearLayout) convertView.findViewById(AppResources.Id.LLStatus);
            holder.infoLayout = (LinearLayout)convertView.findViewById(AppResources.Id.LLInfo);
            holder.questionMarkIcon = (ImageView) convertView.findViewById(AppResources.Id.ivQestionMark);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        // The listener is replaced on every bind, so a recycled view reports the section and row
        // it currently shows, not the ones it was first built for.
        holder.cancelledIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusClickListener != null) {
                    statusClickListener.onRangeChanged(section, row);
                }
            }
        });


        // The estimated-arrival line is hidden for every row.
        holder.estArrivalText.setVisibility(View.GONE);

        // When the user is the recipient, the row names the sender. Otherwise it names the
        // recipient. Both branches take toAmount and the currency just matched.
        if (result.getUserAsRecipient()) {
            holder.aliasText.setText(AppUtils.capitalizeWords(result.getSenderUserName()));
            // parseDouble throws on a null or non-numeric amount, and nothing here catches that. A
            // value of "1500" becomes 1500.0.
            amount = Double.parseDouble(result.getToAmount());
            rowCurrency = this.matchedCurrency;
        } else {
            holder.aliasText.setText(AppUtils.capitalizeWords(result.getRecipientUserName()));
            amount = Double.parseDouble(result.getToAmount());
            rowCurrency = this.matchedCurrency;
        }
        // With no matching currency, the raw double is shown through String.valueOf, so "1500"
        // appears as "1500.0" instead of a formatted currency amount.
        if (rowCurrency != null) {
            holder.amountText.setText(AppUtils.formatCurrency(rowCurrency.getLanguageCode(),
                    rowCurrency.getCountryCode(),
                    rowCurrency.getCurrencyCode(),
                    amount));
        } else {
            holder.amountText.setText(String.valueOf(amount));
        }

        // The status checks below all use equalsIgnoreCase, so the case of the status text does
        // not affect which branch runs.
        final String status = AppUtils.capitalizeWords(result.getStatus());

        // For pending payments, the payment mode name is always considered. For home collection it
        // gets the " - Home Pickup" suffix. A blank name hides the line, which also clears any
        // value left by a recycled view.
        if (status.equalsIgnoreCase("pending_payment")) {
            if (result.getIs_home_collection()) {
                String paymentMode = AppUtils.getPaymentModeName(activity, result.getPayment_mode());

                if (!CommonHelper.isNullOrBlank(paymentMode)) {
                    holder.collectionModeText.setVisibility(View.VISIBLE);
                    holder.collectionModeText.setText(paymentMode + " - Home Pickup");
                } else {
                    holder.collectionModeText.setVisibility(View.GONE);
                }
            } else {
                String paymentMode = AppUtils.getPaymentModeName(activity, result.getPayment_mode());

                if (!CommonHelper.isNullOrBlank(paymentMode)) {
                    holder.collectionModeText.setVisibility(View.VISIBLE);
                    holder.collectionModeText.setText(paymentMode);
                } else {
                    holder.collectionModeText.setVisibility(View.GONE);
                }
            }
        } else {
            // For every other status, the mode line is shown only when getIs_nff() equals "0",
            // ignoring case. Any other value hides it.
            if (result.getIs_nff().equalsIgnoreCase("0")) {
                if (result.getIs_home_collection()) {
                    String paymentMode = AppUtils.getPaymentModeName(activity, result.getPayment_mode());

                    if (!CommonHelper.isNullOrBlank(paymentMode)) {
                        holder.collectionModeText.setVisibility(View.VISIBLE);
                        holder.collectionModeText.setText(paymentMode + " - Home Pickup");
                    } else {
                        holder.collectionModeText.setVisibility(View.GONE);
                    }
                } else {
                    String paymentMode = AppUtils.getPaymentModeName(activity, result.getPayment_mode());

                    if (!CommonHelper.isNullOrBlank(paymentMode)) {
                        holder.collectionModeText.setVisibility(View.VISIBLE);
                        holder.collectionModeText.setText(paymentMode);
                    } else {
                        holder.collectionModeText.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.collectionModeText.setVisibility(View.GONE);
            }
        }

        // Pending payments label the id with the order-id string, and every other status uses the
        // receipt-number string. Both are format strings filled with the remittance id.
        if (status.equalsIgnoreCase("pending_payment")) {
            holder.transactionIdText.setText(String.format(activity.getString(AppResources.StringRes.slide_status_orderid), result.getRemittanceID()));
        } else {
            holder.transactionIdText.setText(String.format(activity.getString(AppResources.StringRes.slide_status_receipt_no), result.getRemittanceID()));
        }

        // The creation time is moved to local time in the "yyyy-MM-dd HH:mm:ss" pattern, then
        // rewritten as "d MMM, h:mm a": the day has no leading zero, the month is abbreviated and
        // the clock is 12-hour.
        String date = AppUtils.convertToLocalTime(result.getCreatedAt(), "yyyy-MM-dd HH:mm:ss");
        String initiateDate = AppUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss", "d MMM, h:mm a");
        holder.initiateDateText.setText(initiateDate);

        // These views are hidden first because holders are reused. Only the pending_payment branch
        // turns them back on, so other statuses never show a stale expiry line or cancel icon.
        holder.expiringAtText.setVisibility(View.GONE);

        holder.cancelledIcon.setVisibility(View.GONE);

        if (status.equalsIgnoreCase("pending_payment")) {
            holder.cancelledIcon.setVisibility(View.VISIBLE);

            // Any exception while building the pickup lines, for example a null scheduled time
            // whose toString fails, makes both lines visible with the pending label instead of
            // being hidden.
            try {
                if (result.getIs_home_collection()) {
                    String homePickupDate;

                    homePickupDate = AppUtils.convertToLocalTime(result.getScheduledAt().toString(), "yyyy-MM-dd HH:mm:ss");
                    homePickupDate = AppUtils.formatDate(homePickupDate, "yyyy-MM-dd HH:mm:ss", "d MMM, h:mm a");

                    holder.homePickupDateText.setText(activity.getString(AppResources.StringRes.home_pickup_date) + ": " + homePickupDate);
                    holder.homePickupDateText.setVisibility(View.VISIBLE);

                    holder.arrangedByText.setVisibility(View.VISIBLE);
                    holder.arrangedByText.setText(activity.getString(AppResources.StringRes.arranged_by) + result.getScheduledByName());
                } else {
                    holder.homePickupDateText.setVisibility(View.GONE);
                    holder.arrangedByText.setVisibility(View.GONE);
                }
            } catch (Exception exc) {
                holder.homePickupDateText.setVisibility(View.VISIBLE);
                holder.arrangedByText.setVisibility(View.VISIBLE);

                holder.homePickupDateText.setText(activity.getString(AppResources.StringRes.home_pickup_date) + ": " + activity.getString(AppResources.StringRes.slide_status_pending));
                holder.arrangedByText.setText(activity.getString(AppResources.StringRes.arranged_by) + ": " + activity.getString(AppResources.StringRes.slide_status_pending));
            }

            // The four icons form a progress strip, and the pink icon marks the current step.
            // Pending payment highlights the first step.
            holder.pendingIcon.setImageResource(AppResources.DrawableRes.store_pink);
            holder.deliveringIcon.setImageResource(AppResources.DrawableRes.pending_grey);
            holder.pendingCollectionIcon.setImageResource(AppResources.DrawableRes.delivering_grey);
            holder.collectedIcon.setImageResource(AppResources.DrawableRes.approved_grey);

            holder.statusText.setText(activity.getString(AppResources.StringRes.slide_status_pending));

            // The expiry time is converted to local time, parsed with Joda into a DateTime and
            // shown as a relative time. A null or unparsable value hides the line.
            try {
                DateTime pendingDateTime = DateTime.parse(AppUtils.convertToLocalTime(result.getIn_transaction_expired_at().toString(), "yyyy-MM-dd HH:mm:ss"), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));

                holder.expiringAtText.setText(activity.getString(AppResources.StringRes.expiring_in) + " " + AppUtils.formatRelative(pendingDateTime));
                holder.expiringAtText.setVisibility(View.VISIBLE);
            } catch (Exception exc) {
                holder.expiringAtText.setVisibility(View.GONE);
            }
        } else if (status.equalsIgnoreCase("processing")) {
            holder.homePickupDateText.setVisibility(View.GONE);
            holder.arrangedByText.setVisibility(View.GONE);

            holder.pendingIcon.setImageResource(AppResources.DrawableRes.store_grey);
            holder.deliveringIcon.setImageResource(AppResources.DrawableRes.pending_pink);
            holder.pendingCollectionIcon.setImageResource(AppResources.DrawableRes.delivering_grey);
            holder.collectedIcon.setImageResource(AppResources.DrawableRes.approved_grey);
            holder.statusText.setText(status);
        } else if (status.equalsIgnoreCase("delivering")) {
            holder.homePickupDateText.setVisibility(View.GONE);
            holder.arrangedByText.setVisibility(View.GONE);

            holder.pendingIcon.setImageResource(AppResources.DrawableRes.store_grey);
            holder.deliveringIcon.setImageResource(AppResources.DrawableRes.pending_grey);
            holder.pendingCollectionIcon.setImageResource(AppResources.DrawableRes.delivering_pink);
            holder.collectedIcon.setImageResource(AppResources.DrawableRes.approved_grey);
            holder.statusText.setText(status);
        } else if (status.equalsIgnoreCase("pending_collection")) {
            holder.homePickupDateText.setVisibility(View.GONE);
            holder.arrangedByText.setVisibility(View.GONE);

            holder.pendingIcon.setImageResource(AppResources.DrawableRes.store_grey);
            holder.deliveringIcon.setImageResource(AppResources.DrawableRes.pending_grey);
            holder.pendingCollectionIcon.setImageResource(AppResources.DrawableRes.delivering_pink);
            holder.collectedIcon.setImageResource(AppResources.DrawableRes.approved_grey);
            holder.statusText.setText(activity.getString(AppResources.StringRes.slide_status_available_for_collection));
        } else if (status.equalsIgnoreCase("collected") || status.equalsIgnoreCase("delivered")) {
            holder.homePickupDateText.setVisibility(View.GONE);
            holder.arrangedByText.setVisibility(View.GONE);

            holder.pendingIcon.setImageResource(AppResources.DrawableRes.store_grey);
            holder.deliveringIcon.setImageResource(AppResources.DrawableRes.pending_grey);
            holder.pendingCollectionIcon.setImageResource(AppResources.DrawableRes.delivering_grey);
            holder.collectedIcon.setImageResource(AppResources.DrawableRes.approved_pink);
            holder.statusText.setText(status);
        } else if (status.equalsIgnoreCase("cancelled")) {
            holder.homePickupDateText.setVisibility(View.GONE);
            holder.arrangedByText.setVisibility(View.GONE);

            holder.pendingIcon.setImageResource(AppResources.DrawableRes.store_grey);
            holder.deliveringIcon.setImageResource(AppResources.DrawableRes.pending_grey);
            holder.pendingCollectionIcon.setImageResource(AppResources.DrawableRes.delivering_grey);
            holder.collectedIcon.setImageResource(AppResources.DrawableRes.approved_grey);
            holder.statusText.setText(status);
        } else if (status.equalsIgnoreCase("rejected")) {
            holder.homePickupDateText.setVisibility(View.GONE);
            holder.arrangedByText.setVisibility(View.GONE);

            holder.pendingIcon.setImageResource(AppResources.DrawableRes.store_grey);
            holder.deliveringIcon.setImageResource(AppResources.DrawableRes.pending_grey);
            holder.pendingCollectionIcon.setImageResource(AppResources.DrawableRes.delivering_grey);
            holder.collectedIcon.setImageResource(AppResources.DrawableRes.approved_grey);
            holder.statusText.setText(status);
        } else {
            holder.homePickupDateText.setVisibility(View.GONE);
            holder.arrangedByText.setVisibility(View.GONE);

            holder.pendingIcon.setImageResource(AppResources.DrawableRes.store_grey);
            holder.deliveringIcon.setImageResource(AppResources.DrawableRes.pending_grey);
            holder.pendingCollectionIcon.setImageResource(AppResources.DrawableRes.delivering_grey);
            holder.collectedIcon.setImageResource(AppResources.DrawableRes.approved_grey);
            holder.statusText.setText(status);
        }

        // The question mark is shown when the label matches the pending string. The
        // pending_payment branch always sets that string, and any raw status equal to it, ignoring
        // case, also matches.
        if (holder.statusText.getText().toString().equalsIgnoreCase(activity.getString(AppResources.StringRes.slide_status_pending))) {
            holder.questionMarkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.questionMarkIcon.setVisibility(View.GONE);
        }

        // Taps are acted on only for "pending_payment" or "pending" statuses. The dialog that
        // opens is chosen by the row's getPendingStatus value, not by the status itself.
        holder.statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status.equalsIgnoreCase("pending_payment") || status.equalsIgnoreCase("pending")) {
                    handleStatusAction(section, row, result.getPendingStatus());
                }
            }
        });

        // The listener is notified each time the final row of the final section is bound, which
        // can happen more than once as the user scrolls back and forth.
        if (isLastSection(section) && isLastRow(section, row)) {
            itemListener.onClear();
        }

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View view, ViewGroup viewGroup) {
        // This local variable shadows the field of the same name and holds only this section's
        // group.
        final RemitStatusList remitStatusList = getRemitStatusList(section);
        RowHolder holder;

        // Headers reuse RowHolder but fill only headerDateText. The other holder fields stay null
        // for header views.
        if (view == null) {
            final XmlResourceParser layoutParser = activity.getResources().getLayout(AppResources.Layout.slide_cell_transactionadapter_headerview);
            holder = new RowHolder();
            view = activity.getLayoutInflater().inflate(layoutParser, null);
            layoutParser.close();
            holder.headerDateText = (TextView) view.findViewById(AppResources.Id.tvHeaderDate);
            view.setTag(holder);
        } else {
            holder = (RowHolder) view.getTag();
        }

        // Any exception from reading or setting the header text is logged. The header then keeps
        // whatever text the recycled view had.
        try {
            holder.headerDateText.setText(remitStatusList.getYear());
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return view;
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }

    public RemitStatusList getRemitStatusList(int section) {
        return remitStatusList.get(section);
    }

    @Override
    public void onRowItemClick(AdapterView<?> parent, View selectedView, int section, int row, long id) {
        // The base handling runs first, then the same arguments are forwarded to the itemListener
        // passed to the constructor.
        super.onRowItemClick(parent, selectedView, section, row, id);
        itemListener.onItemSelected(parent, selectedView, section, row, id);
    }

    private boolean isLastSection(int section) {
        return section == remitStatusList.size() - 1;
    }

    private boolean isLastRow(int section, int row) {
        // For a section with an empty result list this compares against -1, which no row index
        // equals.
        return row == remitStatusList.get(section).getResult().size() - 1;
    }

    /**
     * Opens a RemitStatusDialog chosen by statusKey. A null key makes the string switch throw
     * NullPointerException, and that exception, like any other here, is only logged, so no dialog
     * opens.
     */
    private void handleStatusAction(int section, int row, String statusKey) {
        try {
            final com.obnomex.slide.userapp.model.remittance.Status.Result result = getResultAt(section, row);

            // A new dialog is built on every tap, so the dialogs share no state. The parent
            // fragment is attached only when one has been set.
            final RemitStatusDialog dialog = new RemitStatusDialog();

            if (parentFragment != null) {
                dialog.setFragment(parentFragment);
            }

            // Whether onCreate, onShow and onHide fire, and when, is decided inside
            // RemitStatusDialog. In every case that sets a callback, onCreate dismisses the
            // dialog.
            switch (statusKey) {
                // "for_self_payment" and any key not listed below show no dialog.
                case "for_self_payment":

                    break;
                // Every for_system callback dismisses the dialog, and none of them opens the store
                // dialog.
                case "for_system":
                    dialog.setStatusKey(statusKey);
                    dialog.setCallback(new LifecycleCallback() {
                        @Override
                        public void onCreate() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onShow() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onHide() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show(fragmentManager, "dialog");

                    break;
                // The dialog key depends on home collection: "for_payment" stays as it is, or
                // becomes "for_payment_no_home_pickup". In both cases onShow opens the store
                // dialog.
                case "for_payment":
                    if (result.getIs_home_collection()) {
                        dialog.setStatusKey(statusKey);
                        dialog.setCallback(new LifecycleCallback() {
                            @Override
                            public void onCreate() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onShow() {
                                showStoreDialog();
                            }

                            @Override
                            public void onHide() {
                            }
                        });
                    } else {
                        dialog.setStatusKey(statusKey + "_no_home_pickup");
                        dialog.setCallback(new LifecycleCallback() {
                            @Override
                            public void onCreate() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onShow() {
                                showStoreDialog();
                            }

                            @Override
                            public void onHide() {
                            }
                        });
                    }

                    dialog.show(fragmentManager, "dialog");

                    break;
                // For verification, onShow opens the store dialog. onHide shows verifyMessage when
                // it is set, and otherwise opens the store dialog.
                case "for_verification":
                    dialog.setStatusKey(statusKey);
                    dialog.setCallback(new LifecycleCallback() {
                        @Override
                        public void onCreate() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onShow() {
                            showStoreDialog();
                        }

                        @Override
                        public void onHide() {
                            if (AppUtils.isEmpty(verifyMessage)) {
                                showStoreDialog();
                            } else {
                                AppUtils.showMessage(activity, verifyMessage);
                            }
                        }
                    });

                    dialog.show(fragmentManager, "dialog");
                    break;
                // This follows the same key rule as for_payment: "for_f2f" or
                // "for_f2f_no_home_pickup". Only the no-pickup variant also dismisses in onHide.
                case "for_f2f":
                    if (result.getIs_home_collection()) {
                        dialog.setStatusKey(statusKey);
                        dialog.setCallback(new LifecycleCallback() {
                            @Override
                            public void onCreate() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onShow() {
                                showStoreDialog();
                            }

                            @Override
                            public void onHide() {
                            }
                        });
                    } else {
                        dialog.setStatusKey(statusKey + "_no_home_pickup");
                        dialog.setCallback(new LifecycleCallback() {
                            @Override
                            public void onCreate() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onShow() {
                                showStoreDialog();
                            }

                            @Override
                            public void onHide() {
                                dialog.dismiss();
                            }
                        });
                    }


                    dialog.show(fragmentManager, "dialog");

                    break;
                default:
                    break;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private final int payAtStoreLayoutId = AppResources.Layout.payatstore_dialog;

    /**
     * Builds and shows a fresh dialog each time it is called. A loading indicator stays up until
     * the WebView finishes its page, and the close button dismisses the dialog.
     */
    private void showStoreDialog() {
        final Dialog dialog = new Dialog(activity, AppResources.StyleIds.RemcoDialog);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(payAtStoreLayoutId, null, false);

        final LoadingCompound loading = (LoadingCompound) root.findViewById(AppResources.Id.ld);
        loading.showLoading();

        final Button closeButton = (Button) root.findViewById(AppResources.Id.btn);

        final WebView webView = (WebView) root.findViewById(AppResources.Id.wvStore);

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // JavaScript must be on for the script injected in onPageFinished to run. LOAD_NO_CACHE
        // makes each opening fetch the page again instead of using a cached copy.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        final WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);

        // With the wide viewport off and overview mode on, the page lays out at the view's own
        // width. The transparent background lets the dialog's styling show around the page.
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        // The page loaded depends on AppConfig.appType: the value 3 selects one store page and any
        // other value selects the other. Exceptions from loadUrl are ignored.
        try {
            if (AppConfig.appType == 3) {
                final String partnerStoreUrl = "https://stores.example/partner";
                webView.loadUrl(partnerStoreUrl);
            } else {
                final String defaultStoreUrl = "https://stores.example/default";
                webView.loadUrl(defaultStoreUrl);
            }
        } catch (Exception exc) {

        }

        // When the page finishes, the loader is hidden and a script passes the page body's height
        // to MyApp.resizeTheProduct.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loading.hideLoading();

                webView.loadUrl("javascript:MyApp.resizeTheProduct(document.body.getBoundingClientRect().height)");
                super.onPageFinished(view, url);
            }
        });

        try {
            // Registers this adapter with the page under the name "MyApp", the same name the
            // script in onPageFinished calls. A failure to register is only logged.
            webView.addJavascriptInterface(this, "MyApp");
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        closeButton.setText(activity.getString(AppResources.StringRes.request_detail_close_request_close));
        closeButton.setTextColor(activity.getResources().getColor(AppResources.ColorRes.White));
        closeButton.setBackgroundResource(AppResources.ColorRes.PinkHot);
        dialog.setContentView(root);

        final Window window = dialog.getWindow();
        final View decorView = window.getDecorView();
        // The padding is given in raw pixels, 10 on the left, right and bottom. The window is
        // centered and uses the dialogWindowAnim style for its animations.
        decorView.setPadding(10, 0, 10, 10);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(AppResources.StyleIds.dialogWindowAnim);

        // The window's width and height wrap its content, so the dialog's size follows the
        // inflated layout instead of filling the screen.
        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Caches view lookups for one inflated view. Row views fill every field except headerDateText,
     * and header views fill only headerDateText.
     */
    private class RowHolder {
        TextView headerDateText;
        ImageView pendingIcon, deliveringIcon, pendingCollectionIcon, collectedIcon, cancelledIcon;
        ImageView questionMarkIcon;
        TextView statusText, initiateDateText, aliasText, amountText, collectionModeText, estArrivalText, transactionIdText, expiringAtText, homePickupDateText, arrangedByText;
        LinearLayout statusLayout, infoLayout;
    }
}
