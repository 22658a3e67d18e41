/*
 * Second step of a bank-transfer top-up. It shows numbered instructions for making the transfer,
 * and its submit button pushes BankTransferStepThreeFragment onto the host. The caller must set
 * bankInfo, topUpRequest, countryCurrency and one host callback before the view is created.
 * onViewCreated binds the views, then loadTransferInfo reads session data and bankInfo fields on a
 * background task. Back on the UI thread, it formats the amount and picks the instruction strings
 * by country-currency code and bank name. A parallel list of "n." labels numbers the instructions,
 * and both lists feed an InfoAdapter.
 */
package com.obnomex.slide.userapp.fragment.home.bankaccount;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.topup.InfoAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ExpandedListView;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.banktransfer_topup_request.TopUpRequest;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;

public class BankTransferStepTwoFragment extends AuthFragment{

    private LinearLayout rootLayout,footerLayout,bankInstructionLayout,bankAccountLayout,payeeLayout,trxAmountLayout,commentLayout,dateLayout;
    private View rootView;
    private AppCompatButton submitButton;
    private TextView titleText,trxRefNoText,bankAccountText,payeeText,commentText,dateText,trxAmountText;
    private LoadingCompound loadingView;

    private LinearLayout stepContainer;
    private LinearLayout contentContainer;

    private NewUserLogin newUserLogin;
    private Toolbar toolbar;

    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance;
    private com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency;
    private ImageView screenshotImage;
    private ExpandedListView instructionList;
    private InfoAdapter instructionAdapter;
    private ArrayList<String> instructions;
    private ArrayList<String> instructionNumbers;
    /**
     * amount holds the raw string from bankInfo after readBankInfo, and the formatted display text
     * after onPostExecute.
     */
    private String countryCurrencyCode,amount,toBankName, bankName;
    /**
     * bankInfo comes from the caller. option is its nested "option" object, which holds both bank
     * names.
     */
    private JSONObject bankInfo,option;
    private MeTabFragment walletCallback;
    private HomeTabFragment fragmentCallback;
    private TopUpRequest topUpRequest;

    /**
     * The object must contain "amount" and an "option" object with "to_bank_name" and "bank_name";
     * readBankInfo reads all of them.
     */
    public void setBankInfo(JSONObject bankInfo) {
        this.bankInfo = bankInfo;
    }

    /**
     * Supplies the transaction number and the country-currency code that decides which
     * instructions are shown.
     */
    public void setTopUpRequest(TopUpRequest topUpRequest) {
        this.topUpRequest = topUpRequest;
    }

    /**
     * Clears fragmentCallback, so onSubmitClicked pushes the next step through this host.
     */
    public void setWalletCallback(MeTabFragment walletCallback) {
        this.walletCallback = walletCallback;
        this.fragmentCallback = null;
    }

    public void setFragmentCallback(HomeTabFragment fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
        this.walletCallback = null;
    }

    /**
     * Its language, country and currency codes are passed to formatCurrency for the amount, so it
     * must be set before the view is created.
     */
    public void setCountryCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    /**
     * Binds every view and sets up the toolbar. It must run before loadTransferInfo, whose
     * onPostExecute writes into these views.
     */
    private void initViews() {
        rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        stepContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llStepContainer);
        contentContainer = (LinearLayout) rootView.findViewById(AppResources.Id.llContentContainer);
        footerLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLFooter);
        bankInstructionLayout = (LinearLayout)rootView.findViewById(AppResources.Id.llbankInstruction);
        screenshotImage = (ImageView)rootView.findViewById(AppResources.Id.imgScreen);
        instructionList = (ExpandedListView)rootView.findViewById(AppResources.Id.lv);
        trxRefNoText = (TextView) rootView.findViewById(AppResources.Id.tvTrxRefNo);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        submitButton = (AppCompatButton) rootView.findViewById(AppResources.Id.btnSubmit);
        toolbar = (Toolbar)rootView.findViewById(AppResources.Id.toolbar);
        titleText = (TextView)rootView.findViewById(AppResources.Id.tbTitle);

        bankAccountLayout = (LinearLayout)rootView.findViewById(AppResources.Id.llBankAccount);
        payeeLayout = (LinearLayout)rootView.findViewById(AppResources.Id.llPayee);
        trxAmountLayout = (LinearLayout)rootView.findViewById(AppResources.Id.llTrxAmount);
        commentLayout = (LinearLayout)rootView.findViewById(AppResources.Id.llComment);
        dateLayout = (LinearLayout)rootView.findViewById(AppResources.Id.llDate);

        bankAccountText = (TextView)rootView.findViewById(AppResources.Id.tvBankAccount);
        payeeText = (TextView)rootView.findViewById(AppResources.Id.tvPayee);
        commentText = (TextView)rootView.findViewById(AppResources.Id.tvComment);
        dateText = (TextView)rootView.findViewById(AppResources.Id.tvDate);
        trxAmountText = (TextView)rootView.findViewById(AppResources.Id.tvTrxAmount);

        AppUtils.setupToolbar(o(),toolbar, backClickListener,this, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here. The views are bound in onViewCreated, once the view exists.
        rootView = inflater.inflate(AppResources.Layout.fragment_ibanking_transfer_steptwo, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must come first, because loadTransferInfo's onPostExecute writes into the
        // views it binds.
        initViews();
        loadTransferInfo();

        // clickListener switches on this integer tag. The cast there unboxes the tag, so only
        // views tagged with an Integer can use that listener.
        submitButton.setTag(99881);
        submitButton.setOnClickListener(clickListener);

        stepContainer.requestFocus();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any tag other than 99881 is ignored.
            switch ((int)view.getTag()) {
                case 99881:
                    onSubmitClicked();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A missing key throws JSONException, which is logged. The fields read before it keep their
     * new values, and later ones keep their previous values, which are null on the first run. For
     * example, a missing "bank_name" leaves bankName null, and the Singapore branch of
     * onPostExecute then calls toLowerCase on it.
     */
    private void readBankInfo() {
        try {
            amount = bankInfo.getString("amount");
            option = bankInfo.getJSONObject("option");
            toBankName = option.getString("to_bank_name");
            bankName = option.getString("bank_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadTransferInfo() {

        try {
            // doInBackground runs off the UI thread and only reads data into fields. onPostExecute
            // then runs on the UI thread and does all the view updates.
            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    newUserLogin = SessionHelper.getInstance(o()).getUserLogin();
                    ewalletBalance = AppUtils.getEwalletBalance(o());
                    // Reads topUpRequest, so setTopUpRequest must have been called before the view
                    // was created.
                    countryCurrencyCode = topUpRequest.getResult().getTransactionInfo().getCountryCurrencyCode();

                    readBankInfo();
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    trxRefNoText.setText(topUpRequest.getResult().getTransactionInfo().getTransaction_no());
                    // New lists on every run, so a repeated run does not append to the earlier
                    // instructions or numbers.
                    instructions = new ArrayList<>();
                    instructionNumbers = new ArrayList<>();
                    // Replaces the raw amount with its formatted display text, e.g. "50" becomes a
                    // localized currency string. It can then no longer be parsed, so this is only
                    // safe because readBankInfo re-reads the raw value on every background
                    // run. A non-numeric amount throws NumberFormatException here.
                    amount = AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(),
                            countryCurrency.getCurrencyCode(), Double.parseDouble(amount));

                    // Singapore transfers show a bank screenshot; other countries show the transfer details block
                    if(countryCurrencyCode.equalsIgnoreCase("SG-SGD")){
                        // The bank name is lowercased and matched by substring against two bank
                        // names. Any other bank in this country falls to the second branch, which
                        // has its own screenshot and wording.
                        if(bankName.toLowerCase().contains("dbs") || bankName.toLowerCase().contains("posb")){
                            // Both Singapore branches show a screenshot and hide the
                            // transfer-details block.
                            screenshotImage.setVisibility(View.VISIBLE);
                            bankInstructionLayout.setVisibility(View.GONE);
                            ImageLoader2.loadResourceImage(o(), AppResources.DrawableRes.dbs_screenshot, screenshotImage);

                            String instruction1 = a(AppResources.StringRes.login_to_your_dbs_posb_online_banking_portal);
                            // Highlighted lines are built as HTML markup. The colour is the
                            // '#RRGGBB' form of the ARGB int, without alpha, e.g. 0xFF2196F3
                            // gives "#2196F3".
                            String instruction2 = a(AppResources.StringRes.add_payee) + ": \n<br><b><font color=\""+String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(n(),AppResources.ColorRes.slide_primary_color))+"\">Northwind Payments Co</font></b>";
                            String instruction3 = a(AppResources.StringRes.add_bank_account_below) + ": \n<br><b><font color=\""+String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(n(),AppResources.ColorRes.slide_primary_color))+"\">" + toBankName + "</font></b>";
                            String instruction4 = a(AppResources.StringRes.transfer_to_other_bank);
                            String instruction5 = a(AppResources.StringRes.select_fast_transfer);
                            String instruction6 = a(AppResources.StringRes.enter_your_slide_transfer_number_in_comment_to_payee);
                            String instruction7 = a(AppResources.StringRes.enter_topup_amount) + ": \n<br><b><font color=\""+String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(n(),AppResources.ColorRes.slide_primary_color))+"\">" + amount +"</font></b>";
                            String instruction8 = a(AppResources.StringRes.tap_next_to_complete_transfer);
                            String instruction9 = a(AppResources.StringRes.for_example) + ":";

                            // Nine instructions here, against ten in the other Singapore branch
                            // and five for other countries. The last one is a lead-in to the
                            // screenshot below the list.
                            instructions.add(instruction1);
                            instructions.add(instruction2);
                            instructions.add(instruction3);
                            instructions.add(instruction4);
                            instructions.add(instruction5);
                            instructions.add(instruction6);
                            instructions.add(instruction7);
                            instructions.add(instruction8);
                            instructions.add(instruction9);
                        }else{
                            screenshotImage.setVisibility(View.VISIBLE);
                            bankInstructionLayout.setVisibility(View.GONE);
                            ImageLoader2.loadResourceImage(o(), AppResources.DrawableRes.ocbc_screenshot, screenshotImage);

                            String instruction1 = a(AppResources.StringRes.login_to_your_bank_online_banking_portal);
                            String instruction2 = a(AppResources.StringRes.add_payee) + ":\n<br><b><font color=\""+String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(n(),AppResources.ColorRes.slide_primary_color))+"\">Northwind Payments Co</font></b>";
                            String instruction3 = a(AppResources.StringRes.add_bank_account_below) + ":\n<br><b><font color=\""+String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(n(),AppResources.ColorRes.slide_primary_color))+"\">" + toBankName +"</font></b>";
                            String instruction4 = a(AppResources.StringRes.go_to_transfer_funds);
                            String instruction5 = a(AppResources.StringRes.select_payee);
                            String instruction6 = a(AppResources.StringRes.select_fast_transfer);
                            String instruction7 = a(AppResources.StringRes.enter_your_slide_transfer_number_in_payment_description);
                            String instruction8 = a(AppResources.StringRes.enter_topup_amount) + ":\n<br><b><font color=\""+String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(n(),AppResources.ColorRes.slide_primary_color))+"\">" + amount +"</font></b>";
                            String instruction9 = a(AppResources.StringRes.slide_or_go_next_to_complete_transfer);
                            String instruction10 = a(AppResources.StringRes.for_example) + ":";

                            instructions.add(instruction1);
                            instructions.add(instruction2);
                            instructions.add(instruction3);
                            instructions.add(instruction4);
                            instructions.add(instruction5);
                            instructions.add(instruction6);
                            instructions.add(instruction7);
                            instructions.add(instruction8);
                            instructions.add(instruction9);
                            instructions.add(instruction10);
                        }
                    }else{
                        // Other countries get no screenshot; the details block below the list is
                        // filled instead.
                        screenshotImage.setVisibility(View.GONE);
                        bankInstructionLayout.setVisibility(View.VISIBLE);

                        String instruction1 = a(AppResources.StringRes.login_to_your_bank_online_banking_mobile_app_website);
                        String instruction2 = a(AppResources.StringRes.add_payee) + ":\n<br><b><font color=\""+String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(n(),AppResources.ColorRes.slide_primary_color))+"\">Contoso Transfers Co</font></b>";
                        String instruction3 = a(AppResources.StringRes.add_bank_account_selected_before) + ":\n<br><b><font color=\""+String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(n(),AppResources.ColorRes.slide_primary_color))+"\">" + toBankName + "</font></b>";
                        String instruction4 = a(AppResources.StringRes.select_above_payee_to_transfer_to);
                        String instruction5 = a(AppResources.StringRes.enter_the_following_details_below_for_your_transfer) + ":";

                        instructions.add(instruction1);
                        instructions.add(instruction2);
                        instructions.add(instruction3);
                        instructions.add(instruction4);
                        instructions.add(instruction5);

                        // The date row is hidden. The other rows show the bank name, the payee,
                        // the formatted amount and the transaction number as the comment.
                        dateLayout.setVisibility(View.GONE);

                        bankAccountText.setText(bankName);
                        payeeText.setText("Contoso Transfers Co");
                        trxAmountText.setText(amount);
                        commentText.setText(topUpRequest.getResult().getTransactionInfo().getTransaction_no());
                    }

                    // Labels follow list position, e.g. five instructions give "1." through "5.",
                    // so both lists always have the same length.
                    for(int i = 0 ; i < instructions.size() ; i++){
                        int number = i + 1;
                        instructionNumbers.add(String.valueOf(number)+ ".");
                    }

                    instructionAdapter = new InfoAdapter(instructions, o());
                    instructionAdapter.setMode(2);
                    // The subtitle list runs in step with the instruction list, one label per
                    // line.
                    instructionAdapter.setSubtitles(instructionNumbers);
                    instructionList.setAdapter(instructionAdapter);
                }
            });
        }catch (Exception e){
            // Only exceptions thrown while scheduling the task are caught here. doInBackground and
            // onPostExecute run later, outside this try block.
            e.printStackTrace();
        }
    }

    /**
     * Passes the current toolbar title to the next step. walletCallback is checked first, and if
     * neither host is set, nothing is pushed.
     */
    private void onSubmitClicked() {
        BankTransferStepThreeFragment bankTransferStepThreeFragment = new BankTransferStepThreeFragment();
        bankTransferStepThreeFragment.setTitle(titleText.getText().toString());

        if(walletCallback != null){
            bankTransferStepThreeFragment.setFragmentHost(walletCallback);
            walletCallback.pushFragment(bankTransferStepThreeFragment);
        }else if(fragmentCallback != null){
            bankTransferStepThreeFragment.setHomeHost(fragmentCallback);
            fragmentCallback.pushChildFragment(bankTransferStepThreeFragment);
        }
    }
}
