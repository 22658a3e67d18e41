/*
 * Shows a withdrawal receipt as a list of rows and lets the user save the receipt as an image or
 * leave it. onCreateView inflates the layout and keeps it in rootView. onViewCreated then runs
 * initViews, wires the Done button and calls buildReceiptRows. buildReceiptRows and closeReceipt
 * use paymentSetUp, countryCurrency and homeFragment without null checks, so all three setters
 * must be called before the view is created. Leaving through Done or a confirmed back press resets
 * the home fragment's stack and broadcasts an intent asking to go to transactions.
 */
package com.obnomex.slide.userapp.fragment.home.withdraw;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.billing.PaymentListAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.PaymentList;
import com.obnomex.slide.userapp.model.PaymentSetUp;

import java.util.ArrayList;

import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;

public class WithdrawalReceiptFragment extends com.obnomex.slide.userapp.fragment.AuthFragment {

    private RelativeLayout rootLayout;
    private Toolbar toolbar;
    private LinearLayout LLReceipt;
    private AppCompatButton btnDone;
    /**
     * Target of closeReceipt: its stack is reset, and its activity sends the broadcast.
     */
    private HomeTabFragment homeFragment;
    private LoadingCompound ld;
    private ListView lv;
    private ArrayList<PaymentList> paymentArray;
    private PaymentListAdapter paymentListAdapter;
    /**
     * Supplies the language, country and currency codes passed to every formatCurrency call in
     * buildReceiptRows.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency;
    private ActionMenuView amvShare;
    private View rootView;
    /**
     * Source of the transaction ID, creation time, total amount and fee shown on the receipt.
     */
    private PaymentSetUp paymentSetUp;

    public void setPaymentSetUp(PaymentSetUp paymentSetUp){
        this.paymentSetUp = paymentSetUp;
    }

    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void setCountryCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    /**
     * The toolbar back arrow does not pop the fragment directly. It goes through the same
     * confirm-then-close path as onVerificationSkipped.
     */
    View.OnClickListener toolbarBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onVerificationSkipped();
        }
    };

    /**
     * Needs rootView from onCreateView, so it must run after the view is inflated. onViewCreated
     * calls it first.
     */
    public void initViews(){
        toolbar = (Toolbar)rootView.findViewById(AppResources.Id.toolbar);
        toolbar = (Toolbar)rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, toolbarBackListener, this, true);
        rootLayout = (RelativeLayout)rootView.findViewById(AppResources.Id.RLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);
        ld = (LoadingCompound)rootView.findViewById(AppResources.Id.ld);

        btnDone                 = (AppCompatButton)this.rootView.findViewById(AppResources.Id.btnDone);;
        LLReceipt               = (LinearLayout) this.rootView.findViewById(AppResources.Id.LLReceipt);;
        lv                      = (ListView) this.rootView.findViewById(AppResources.Id.lv);;
        amvShare = (ActionMenuView) this.rootView.findViewById(AppResources.Id.amvShare);
        // The callback is attached before menu_share is inflated into this menu, so the inflated
        // items fire it when tapped.
        MenuBuilder menu = amvShare.getMenu();
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
                // Any tap on a share item opens a bottom sheet built from
                // menu_share_sendmoney_list. The choice is handled in the listener below.
                new BottomSheet.Builder(getActivity())
                        .title(getString(AppResources.StringRes.sharewith))
                        .sheet(AppResources.Menu.menu_share_sendmoney_list)
                        .listener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(which == AppResources.Id.menuEmail) {
                                } else if(which == AppResources.Id.menuSaveToPhotoLibrary){
                                    try{
                                        // Saves a bitmap of LLReceipt at its current on-screen
                                        // size to the gallery. A failure, thrown or returned as a
                                        // null URL, is reported to the user in a short toast.
                                        if (MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),  AppUtils.captureView(LLReceipt), getString(AppResources.StringRes.receipt), getString(AppResources.StringRes.receipt)) == null) {
                                            throw new Exception(getString(AppResources.StringRes.show_error));
                                        }
                                    } catch (Exception err){
                                        Toast.makeText(getActivity(), getString(AppResources.StringRes.show_error), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        })
                        .show();
                // This runs right after the sheet is shown, not after the user picks an option.
                // The item also goes to onOptionsItemSelected, and its result is the callback's
                // return value.
                return onOptionsItemSelected(menuItem);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        });
        // The menu is inflated, then its icons are tinted, and then the first item's icon is
        // replaced. This assumes menu_share has at least one item.
        getActivity().getMenuInflater().inflate(AppResources.Menu.menu_share, menu);
        AppUtils.tintMenuIcons(menu, getActivity());
        amvShare.getMenu().getItem(0).setIcon(AppUtils.getShareIcon(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initViews looks up every view through rootView.
        this.rootView = inflater.inflate(AppResources.Layout.withdrawalreceiptfragment_layout, container, false);
        return this.rootView;
    }

    /**
     * Rebuilds the receipt from scratch on each call. It makes a fresh list and a new adapter, so
     * the rows are replaced, not appended. The type number on each row is passed to
     * PaymentListAdapter, which decides how that row is drawn. Rows appear in the order they are
     * added: a title section, the transaction ID, the date, a payment-detail header, then the
     * amount, mode, fee and total lines.
     */
    public void buildReceiptRows(){
        paymentArray = new ArrayList<>();

        PaymentList paymentList = new PaymentList();
        paymentList.setType(9);
        paymentList.setSection(getString(AppResources.StringRes.withdrawal_request_title));
        paymentArray.add(paymentList);

        PaymentList paymentList2 = new PaymentList();
        paymentList2.setType(10);
        // The transaction ID is appended straight after the trxid label text, with nothing
        // inserted between them.
        paymentList2.setSection(getString(AppResources.StringRes.trxid)+paymentSetUp.getWithdrawalRequest().getResult().getTransactionInfo().getTransactionID());
        paymentArray.add(paymentList2);
        // If the creation time is missing or cannot be reformatted, the exception is only printed.
        // The receipt is then built without a date row, instead of failing entirely.
        try {
            PaymentList paymentList3 = new PaymentList();
            paymentList3.setType(10);
            paymentList3.setSection(CommonHelper.reformatDateTime(paymentSetUp.getWithdrawalRequest().getResult().getTransactionInfo().getCreatedAt().toString(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS"));
            paymentArray.add(paymentList3);
        } catch (Exception err){
            err.printStackTrace();
        }

        // This second paymentList3 is a different variable from the one in the try block, whose
        // scope has ended.
        PaymentList paymentList3 = new PaymentList();
        paymentList3.setType(0);
        paymentList3.setSection(getString(AppResources.StringRes.paymentdetail));
        paymentArray.add(paymentList3);

        PaymentList paymentList4 = new PaymentList();
        paymentList4.setType(2);
        paymentList4.setDetailLeftSide(getString(AppResources.StringRes.withdrawal_amount));
        // Example of the shared pattern: the transaction's total amount is formatted with the
        // three currency codes from countryCurrency. The fee and total rows below use the same
        // call.
        paymentList4.setDetailRightSide(AppUtils.formatCurrency(countryCurrency.getLanguageCode(),countryCurrency.getCountryCode(),countryCurrency.getCurrencyCode(), ((paymentSetUp.getWithdrawalRequest().getResult().getTransactionInfo().getTotalAmount()))));
        paymentArray.add(paymentList4);

        PaymentList paymentList5 = new PaymentList();
        paymentList5.setType(2);
        paymentList5.setDetailLeftSide(getString(AppResources.StringRes.payment_mode));
        // The payment mode row is fixed to the cash string and is not read from paymentSetUp.
        paymentList5.setDetailRightSide(getString(AppResources.StringRes.cash));
        paymentArray.add(paymentList5);

        PaymentList paymentList7 = new PaymentList();
        paymentList7.setType(2);
        paymentList7.setDetailLeftSide(getString(AppResources.StringRes.paymentfee));
        paymentList7.setDetailRightSide(AppUtils.formatCurrency(countryCurrency.getLanguageCode(),countryCurrency.getCountryCode(),countryCurrency.getCurrencyCode(), (paymentSetUp.getFee())));
        paymentArray.add(paymentList7);

        PaymentList paymentList6 = new PaymentList();
        paymentList6.setType(8);
        paymentList6.setDetailLeftSide(getString(AppResources.StringRes.totalpayable));
        paymentList6.setDetailRightSide(AppUtils.formatCurrency(countryCurrency.getLanguageCode(),countryCurrency.getCountryCode(),countryCurrency.getCurrencyCode(), ((paymentSetUp.getWithdrawalRequest().getResult().getTransactionInfo().getTotalAmount()))));
        paymentArray.add(paymentList6);

        this.paymentListAdapter = new PaymentListAdapter(getActivity(), paymentArray);
        // lv was found in initViews, so this method only works after initViews has run.
        this.lv.setAdapter(paymentListAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must come first, because btnDone and lv are null until it runs.
        this.initViews();
        // Records this screen with the analytics helper under a fixed screen name.
        AppUtils.trackScreen(getActivity(), "Screen: Withdrawal Receipt");
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeReceipt();
            }
        });
        buildReceiptRows();
    }

    public void closeReceipt(){
        // The reset runs before the broadcast, so the home stack is already cleared when any
        // receiver for the action reacts.
        homeFragment.resetStack();

        Intent intent = new Intent("GO_TO_TRANSACTIONS_TRIGGERED");
        // The broadcast goes out through the home fragment's activity, not through this fragment's
        // own getActivity().
        homeFragment.getActivity().sendBroadcast(intent);
    }

    /**
     * Overrides the hook from AuthFragment. Here it asks for confirmation with the exit_process
     * message. Only the positive answer closes the receipt; otherwise it stays open.
     */
    @Override
    public void onVerificationSkipped() {
        CommonHelper.showConfirmRes(getActivity(), AppResources.StringRes.exit_process, new CommonHelper.PositiveCallback() {
            @Override
            public void onPositive() {
                closeReceipt();
            }
        });
    }
}
