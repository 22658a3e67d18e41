/*
 * Shows the receipt of a confirmed bill payment by splitting the receipt format from confirmBill
 * on '|' into rows of a PaymentListAdapter list. A share item in the toolbar opens a bottom sheet
 * that sends the result's SMS text by SMS, prints the receipt text, or shares it through any app.
 * The back arrow asks for confirmation and then resets the home navigator's stack. After the view
 * is set up, it sends a TRANSACTION_HISTORY_TRIGGERED broadcast.
 */
package com.obnomex.slide.userapp.fragment.home.billing;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.PaymentList;
import com.obnomex.slide.userapp.model.confirmbill.ConfirmBill;

import java.util.ArrayList;

import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;

public class BillPaymentReceiptFragment extends AuthFragment
{
    private Toolbar toolbar;
    private HomeTabFragment homeNavigator;
    private LoadingCompound loadingView;
    private View rootView;

    private ActionMenuView shareActionMenu;
    private TextView receiptText;
    /**
     * Must be non-null and carry a confirm response by the time the view is created, because
     * onViewCreated and the share actions read it.
     */
    private ConfirmBill confirmBill;

    private ListView receiptListView;
    private ArrayList<PaymentList> paymentItems;
    private PaymentListAdapter paymentAdapter;

    /**
     * Raw receipt text with '|' between lines; it is set in onViewCreated and parsed again when
     * printing.
     */
    String receiptFormat = "";

    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, toolbarBackListener, this, true);

        receiptText = (TextView) rootView.findViewById(R.id.tvReceipt);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        shareActionMenu = (ActionMenuView) rootView.findViewById(R.id.amvShare);
        receiptListView = (ListView) rootView.findViewById(R.id.lv);

        /* receipt menu */
        MenuBuilder menu = shareActionMenu.getMenu();
        // Fires when the share item is tapped and opens a new sheet each time.
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
                new BottomSheet.Builder(getActivity())
                    .title(getResources().getString(R.string.sharevia))
                    .sheet(R.menu.menu_share_list)
                    .listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Exceptions from any share target are caught, and a failed share
                            // shows an error message.
                            try {
                                if (which == R.id.menuSMS) {
                                    AppUtils.sendSms(getActivity(), confirmBill.getResult().getSmsMessage());
                                }
                                else if(which == R.id.menuPrint) {
                                    // parseReceipt also appends rows to paymentItems on every
                                    // call, so it parses into a scratch list here and the shown
                                    // rows are kept as they are.
                                    ArrayList<PaymentList> shownItems = paymentItems;
                                    paymentItems = new ArrayList<>();
                                    String printText = parseReceipt(receiptFormat);
                                    paymentItems = shownItems;
                                    // getBytes() encodes with the platform default charset.
                                    getBaseActivity().printBytes(printText.getBytes());
                                }
                                else if(which == R.id.menuOther) {
                                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                    sharingIntent.setType("text/plain");
                                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, confirmBill.getResult().getSmsMessage());
                                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
                                }
                            }catch (Exception e){
                                // The same message covers null result data and any failure thrown
                                // by the called share code.
                                Toast.makeText(getActivity(), R.string.show_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .show()
                ;

                // After the sheet is shown, the item is passed on to the fragment's own options
                // handling, and the menu gets that method's return value.
                return onOptionsItemSelected(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menuBuilder) {

            }
        });
        // Inflated after the callback is set; the first item then gets the share icon, and all
        // icons are tinted.
        getActivity().getMenuInflater().inflate(R.menu.menu_share, menu);

        shareActionMenu.getMenu().getItem(0).setIcon(AppUtils.getShareIcon(getActivity()));
        AppUtils.tintMenuIcons(menu, getActivity());
    }

    /**
     * The back arrow does not pop the screen directly; it goes through the confirmation in
     * onVerificationSkipped.
     */
    View.OnClickListener toolbarBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onVerificationSkipped();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.billpaymentreceiptfragment_layout, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppUtils.trackScreen(getActivity(), "Screen: Bill Payment Recipient");
        initViews();

        // Read after initViews so the list view exists when showReceiptRows parses this
        // format into rows.
        receiptFormat = confirmBill.getResult().getConfirmResponse().getReceiptFormat();
        showReceiptRows();

        try {
            // Failures here, such as a null activity, are ignored so the receipt still shows.
            Intent i = new Intent("TRANSACTION_HISTORY_TRIGGERED");
            getActivity().sendBroadcast(i);
        }
        catch (Exception e) {

        }
    }

    // Turns the '|'-separated receipt into text lines and adds a row per line to paymentItems,
    // splitting "label: value" lines into left and right side.
    public String parseReceipt(String receiptText) {
        // Splits on '|'. Example: "A|Amount: 10|B" gives rows ("A"), ("Amount", "10") and ("B")
        // and returns "A\n\nAmount: 10\n\nB". Each separator yields two newlines, one after the
        // line and one when the '|' is consumed.
        boolean continueLoop = true;
        // tempText collects the returned text, and every added row has type 2.
        String tempText = "", detailLeftSide, detailRightSide;
        PaymentList detailRow;

        // The loop ends only through the outer catch, which is reached by the exception thrown at
        // the end of the text or by any other failure.
        while (continueLoop == true) {
            try {

                // A leading '|' is dropped and adds a newline. A null receiptText makes indexOf
                // throw, which the outer catch turns into an empty result.
                if (receiptText.indexOf("|") == 0) {
                    receiptText = receiptText.substring(1);
                    tempText += "\n";
                }
                else if (receiptText.indexOf("|") == -1) {
                    // The text after the last '|' is parsed into a row as well.
                    if (!CommonHelper.isNullOrBlank(receiptText)) parseReceipt(receiptText + "|");
                    // The recursive call's returned text is discarded, since that call only adds
                    // the row, so the tail appears once in the text and once in the rows.
                    tempText += receiptText;
                    // ends the loop through the catch below
                    throw new Exception(getString(R.string.show_error));
                }
                else{

                        // Takes the text before the next '|'; the '|' itself stays in receiptText,
                        // and the first branch consumes it on the next pass.
                        String line = receiptText.substring(0, receiptText.indexOf("|"));

                        try {
                            if (CommonHelper.isNullOrBlank(line) == false) {
                                // Blank lines add no row but still add a newline to the text. A
                                // line without ':' becomes the trimmed left side alone.
                                if (line.indexOf(":") == -1) {
                                    detailLeftSide = line.trim();
                                    detailRow = new PaymentList();
                                    detailRow.setType(2);
                                    detailRow.setDetailLeftSide(detailLeftSide);
                                    paymentItems.add(detailRow);

                                }
                                else {
                                    // Splits at the first colon only, so "Time: 10:30" gives left
                                    // "Time" and right "10:30".
                                    detailLeftSide = line.substring(0, line.indexOf(":")).trim();
                                    detailRightSide = line.substring(line.indexOf(":"), line.length()).substring(1).trim();
                                    detailRow = new PaymentList();
                                    detailRow.setType(2);
                                    detailRow.setDetailLeftSide(detailLeftSide);
                                    detailRow.setDetailRightSide(detailRightSide);
                                    paymentItems.add(detailRow);
                                }

                            }
                        } catch (Exception e) {

                        }
                        tempText += line;
                        tempText = tempText + "\n";
                        receiptText = receiptText.substring(receiptText.indexOf("|"), receiptText.length());
                }
            }
            catch (Exception e) {

                continueLoop = false;

            }
        }

        return tempText;
    }

    @Override
    public void onVerificationSkipped() {
        CommonHelper.showConfirmMessage(getActivity(),
            getResources().getString(R.string.bring_back_to_home_screen),
                new CommonHelper.PositiveCallback() {
                    @Override
                    public void onPositive() {

                        homeNavigator.resetStack();

                    }
                }
        );
    }

    /**
     * Starts a fresh list so repeated calls do not pile up rows. The adapter holds this list,
     * which the print branch swaps out only around its own parse.
     */
    public void showReceiptRows() {
        paymentItems = new ArrayList<>();
        parseReceipt(receiptFormat);
        paymentAdapter = new PaymentListAdapter(getActivity(), paymentItems);
        receiptListView.setAdapter(paymentAdapter);

        // Row taps are accepted but do nothing.
        receiptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }
}
