/*
 * Lists the linked bank accounts for one e-wallet and opens AddBankAccountFragment, either empty
 * from the add button or filled from a tapped row. initViews starts two requests. BankListTask
 * posts the e-wallet id and, on status 5543, attaches BankAccountAdapter over bankListResult.
 * BankAttributesTask fetches cached payment attributes and, on status 2107, turns the bank_code
 * options into the sorted bankAttributeValues. Both tap handlers hand bankAttributeValues and
 * ewalletBalance to the new fragment and push it through whichever host callback was set last.
 * setEwalletBalance must be called before the view is created, because the first request reads its
 * id.
 */
package com.obnomex.slide.userapp.fragment.home.bankaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.account.MeTabFragment;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.bankattribute.Value;
import com.obnomex.slide.userapp.model.cimb.ListBankAccount;
import com.obnomex.slide.userapp.model.paymentattributes.Attributes;
import com.obnomex.slide.userapp.model.paymentattributes.List;
import com.obnomex.slide.userapp.model.paymentattributes.SG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class BankAccountListFragment extends AuthFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Inflated in onCreateView; initViews looks every child view up inside it, so initViews only
     * works after inflation.
     */
    private View rootView;
    private LinearLayout addBankAccountLayout;
    private TextView noDataText;
    private LoadingCompound progressView;
    private ListView bankListView;
    /**
     * Null until BankListTask parses a response. The adapter and onItemClick both index into its
     * result list, and the adapter is attached only after parsing succeeds.
     */
    private ListBankAccount bankListResult;
    private Attributes attributesResult;
    /**
     * Starts empty, so tapping add before the attributes load passes an empty list.
     * loadBankAttributeValues assigns a new list rather than clearing this one, so a fragment
     * handed the earlier list keeps it unchanged.
     */
    private ArrayList<Value> bankAttributeValues = new ArrayList<>();
    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance;
    /**
     * The two setters below each null the other callback, so at most one host is set through them,
     * and the tap handlers push through that host.
     */
    private HomeTabFragment fragmentCallback;
    private MeTabFragment walletCallback;

    /**
     * Must run before onCreateView, because initViews immediately starts request 101, which reads
     * this object's id.
     */
    public void setEwalletBalance(com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletBalance) {
        this.ewalletBalance = ewalletBalance;
    }

    public void setWalletCallback(MeTabFragment walletCallback) {
        this.walletCallback = walletCallback;
        this.fragmentCallback = null;
    }

    public void setFragmentCallback(HomeTabFragment fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
        this.walletCallback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host attaches the returned view itself.
        rootView = inflater.inflate(AppResources.Layout.fragment_link_account, container, false);

        initViews();

        return rootView;
    }


    public void initViews() {
        addBankAccountLayout = (LinearLayout) rootView.findViewById(AppResources.Id.add_bank_account);
        bankListView = (ListView) rootView.findViewById(AppResources.Id.bank_listview);
        bankListView.setOnItemClickListener(this);
        noDataText = (TextView) rootView.findViewById(AppResources.Id.no_data);
        addBankAccountLayout.setOnClickListener(this);
        progressView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        // Both requests start together and share progressView. Each onStart shows it and each
        // response hides it, so their responses can arrive and update it in either order.
        loadBankData(101);
        loadBankData(102);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == AppResources.Id.add_bank_account) {
            AddBankAccountFragment addAccount = new AddBankAccountFragment();
            addAccount.setBankAttributes(bankAttributeValues);
            addAccount.setEwalletResult(ewalletBalance);

            // walletCallback is checked first. If neither host is set, the fragment is built but
            // never shown.
            if(walletCallback != null){
                addAccount.setActivityFragment(walletCallback);
                walletCallback.pushFragment(addAccount);
            }else if(fragmentCallback != null){
                addAccount.setHomeFragment(fragmentCallback);
                fragmentCallback.pushChildFragment(addAccount);
            }
        }
    }

    // 101 loads the linked bank accounts, 102 the bank attribute list
    public void loadBankData(int requestType) {

        // Any request type other than 101 or 102 does nothing.
        if (requestType == 101) {
            BankListTask bankListTask = new BankListTask();
            bankListTask.setUrl(
                    getApiManager().getBankAccountListApi(),
                    getBaseActivity()
            );
            bankListTask.setContext(o());

            bankListTask.setMethod("post");
            bankListTask.setHeaders(AppUtils.getHeaders(o()));
            // Reads ewalletBalance.getId(), so a null ewalletBalance throws here before any
            // request starts.
            bankListTask.addPostParam("ewallet_id", ewalletBalance.getId());

            bankListTask.start();

        } else if (requestType == 102) {
            BankAttributesTask bankAttributesTask = new BankAttributesTask();
            bankAttributesTask.setUrl(
                    getApiManager().getPaymentAttributesApi(),
                    getBaseActivity()
            );
            bankAttributesTask.setContext(o());

            bankAttributesTask.setMethod("get");
            // Unlike request 101, these headers are built with the session access token as well.
            bankAttributesTask.setHeaders(AppUtils.getHeaders(o(), SessionHelper.getInstance(o()).getAccessToken()));
            bankAttributesTask.addParam("payment_code", "BT2");
            // The lifetime argument works out to 7 * 24 * 60 * 60 = 604800, stored under the key
            // "getAllBankAttributeList".
            bankAttributesTask.setCache(o(), true, "getAllBankAttributeList", 7 * 24 * 60 * 60);

            bankAttributesTask.start();
        }

    }

    /**
     * Rebuilds bankAttributeValues from attributesResult as code/value pairs and then orders them
     * by display value. Called only after a response with status 2107.
     */
    private void loadBankAttributeValues() {
        try {
            bankAttributeValues = new ArrayList<>();
            for (com.obnomex.slide.userapp.model.paymentattributes.Result result : attributesResult.getResult()) {
                List list = result.getList();
                // Only the attribute whose code matches "bank_code", ignoring case, contributes
                // entries. Every other attribute is skipped.
                if (result.getAttribute().getCode().equalsIgnoreCase("bank_code")) {
                    // A bank_code attribute with no SG list adds nothing, so the list can stay
                    // empty.
                    if (list.getSG() != null) {
                        for (int i = 0; i < list.getSG().size(); i++) {
                            SG sg = list.getSG().get(i);
                            Value bankAttribute = new Value();
                            bankAttribute.setCode(sg.getCode());
                            bankAttribute.setValue(sg.getValue());
                            bankAttributeValues.add(bankAttribute);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // An exception partway through the loop keeps the entries collected so far, and
            // sorting below still runs on them.
            e.printStackTrace();
        }

        try {
            // Sorts by value, ignoring case, so "bank b", "Bank A" become "Bank A", "bank b". A
            // null value makes compareToIgnoreCase throw; the exception is caught and logged.
            Collections.sort(bankAttributeValues, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByValue(((Value) o1), ((Value) o2));
                }

                public int compareByValue(Value p1, Value p2) {
                    return p1.getValue().compareToIgnoreCase(p2.getValue());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same hand-off as the add button, but it also passes the tapped account. The adapter maps
        // position straight to the result list, so the same index selects that row's entry.
        AddBankAccountFragment addAccount = new AddBankAccountFragment();
        addAccount.setBankAttributes(bankAttributeValues);
        addAccount.setEwalletResult(ewalletBalance);
        addAccount.setBankList(bankListResult.getResult().get(position));

        if(walletCallback != null){
            addAccount.setActivityFragment(walletCallback);
            walletCallback.pushFragment(addAccount);
        }else if(fragmentCallback != null){
            addAccount.setHomeFragment(fragmentCallback);
            fragmentCallback.pushChildFragment(addAccount);
        }
    }


    /**
     * Reads bankListResult directly on each call instead of keeping a copy, and uses the position
     * as the item id.
     */
    public class BankAccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bankListResult.getResult().size();
        }

        @Override
        public Object getItem(int position) {
            return bankListResult.getResult().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            BankAccountViewHolder bankAccountHolder = null;

            // A new row inflates its layout once and stores the looked-up views in its tag.
            // Recycled rows reuse those views from the tag.
            if (convertView == null) {
                LayoutInflater inflater = o().getLayoutInflater();
                convertView = inflater.inflate(AppResources.Layout.slide_cell_banklist, parent, false);
                bankAccountHolder = new BankAccountViewHolder();

                bankAccountHolder.holderName = (TextView) convertView.findViewById(AppResources.Id.bank_holder_name);
                bankAccountHolder.accountNo = (TextView) convertView.findViewById(AppResources.Id.bank_no);
                bankAccountHolder.bankNameText = (TextView) convertView.findViewById(AppResources.Id.bank_name);
                bankAccountHolder.statusImage = (ImageView) convertView.findViewById(AppResources.Id.status_image);

                convertView.setTag(bankAccountHolder);
            } else {
                bankAccountHolder = (BankAccountViewHolder) convertView.getTag();
            }

            try {

                // Row fields come from a JSON string in collection_info's option. A missing key
                // or malformed option clears the row's text fields.
                JSONObject collectionInfo = new JSONObject(bankListResult.getResult().get(position).getCollection_info().getOption());
                bankAccountHolder.holderName.setText(collectionInfo.getString("bank_account_name"));
                bankAccountHolder.bankNameText.setText(collectionInfo.getString("bank_name"));
                bankAccountHolder.accountNo.setText(collectionInfo.getString("bank_account_no"));


                // A non-null verified_at date shows the check icon; otherwise the row shows the
                // error icon.
                if (bankListResult.getResult().get(position).getCollection_info().getVerified_at() != null) {
                    bankAccountHolder.statusImage.setImageResource(AppResources.DrawableRes.icon_check);
                } else {
                    bankAccountHolder.statusImage.setImageResource(AppResources.DrawableRes.icon_error);
                    bankAccountHolder.statusImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
                bankAccountHolder.holderName.setText("");
                bankAccountHolder.bankNameText.setText("");
                bankAccountHolder.accountNo.setText("");
            }

            return convertView;
        }

        private class BankAccountViewHolder {
            TextView holderName;
            TextView accountNo;
            TextView bankNameText;
            ImageView statusImage;
        }
    }

    /**
     * Loads the linked accounts for request 101 and fills the list or shows the server's message.
     */
    private class BankListTask extends ApiTask {

        @Override
        protected void onStart() {
            progressView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse result) {
            progressView.hideLoading();

            try {

                Gson gson = new GsonBuilder().create();
                bankListResult = gson.fromJson(result.body, ListBankAccount.class);

                // Only status code 5543 fills the list. An empty result still attaches the
                // adapter, with zero rows, and shows noDataText.
                if (bankListResult.getStatusCode() == 5543) {
                    if (bankListResult.getResult().size() != 0) {
                        noDataText.setVisibility(View.GONE);
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                    }

                    bankListView.setVisibility(View.VISIBLE);
                    bankListView.setAdapter(new BankAccountAdapter());
                } else {
                    // With no server message, the loading view is just hidden and the list stays
                    // as it was.
                    if (bankListResult.getMessage() != null) {
                        progressView.showMessage("", bankListResult.getMessage());
                    } else {
                        progressView.hideLoading();
                    }
                }

            } catch (Exception e) {
                // Any failure, including an unparsable body or a null result list, shows the
                // generic error state.
                progressView.showError();
            }
        }
    }

    /**
     * Loads the payment attributes for request 102 and builds the bank choices from them.
     */
    private class BankAttributesTask extends ApiTask {

        @Override
        protected void onStart() {
            progressView.showLoading();
        }

        @Override
        protected void onResponse(ApiResponse result) {
            progressView.hideLoading();

            String msg = null;
            try {
                // The error message is read before validation so that the catch block below can
                // still show it.
                msg = AppUtils.getErrorMessage(o(), result);
                // An invalid response throws so that control goes straight to the catch block's
                // message handling.
                if (!AppUtils.isResponseValid(result, o(), BankAccountListFragment.this)) {
                    throw new Exception(BankAccountListFragment.this.a(AppResources.StringRes.show_error));
                }

                Gson gson = new GsonBuilder().create();
                attributesResult = gson.fromJson(result.body, Attributes.class);

                // Only status code 2107 builds the attribute values. Any other code shows the
                // server message and then throws.
                if (attributesResult.getStatusCode() == 2107) {
                    loadBankAttributeValues();
                } else {
                    progressView.showMessage("", attributesResult.getMessage());
                    throw new Exception(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();

                // A non-blank message from getErrorMessage is shown; otherwise the generic error
                // state is shown. So for a non-2107 status, this message replaces the one shown
                // just before.
                if (!CommonHelper.isNullOrBlank(msg)) progressView.showMessage("", msg);
                else progressView.showError();
            }
        }
    }
}
