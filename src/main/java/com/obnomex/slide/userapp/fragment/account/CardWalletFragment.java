/*
 * Shows the signed-in user's name, avatar and e-wallet balance on a cards screen, with a one-row
 * list whose row opens the top-up screen. onViewCreated resolves the MeTabFragment parent as host,
 * binds the views and starts loadBalance. loadBalance reads the stored currency list, wallet
 * balance and login from SessionHelper off the main thread and fills the views when it completes.
 * The formatted balance is kept in balanceLabel so showCardList can build the list row from it.
 * While the fragment is resumed, a receiver listening for the GET_EWALLET_TRIGGERED broadcast
 * reruns loadBalance, so the screen refreshes whenever that broadcast is sent.
 */
package com.obnomex.slide.userapp.fragment.account;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.home.topup.TopUpFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.TypefaceHelper;
import com.obnomex.slide.userapp.model.MyProfileItem;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import java.util.ArrayList;

import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;

public class CardWalletFragment extends AuthFragment {
    /**
     * Parent navigation fragment, set only when the parent is a MeTabFragment; otherwise it stays
     * null, and both click handlers call it directly.
     */
    private MeTabFragment host;
    /**
     * A new instance is created in each onResume and unregistered in onPause, so broadcasts are
     * received only while the fragment is resumed.
     */
    private CardWalletReceiver balanceReceiver;
    private NewUserLogin user;
    private Toolbar toolbar;
    private LoadingCompound loadingView;
    private TextView titleText;
    private TextView nameText;
    private TextView balanceText;
    private TextView editButton;
    private ImageView profileImage;
    private ListView cardList;
    private LinearLayout rootLayout;
    private LinearLayout avatarLayout;
    private View rootView;
    /**
     * Formatted balance from the last successful load. It is null until then, and in that case
     * showCardList puts the loading text in the row instead.
     */
    private String balanceLabel;


    @TargetApi(21)
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        rootLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLRoot);
        avatarLayout = (LinearLayout) rootView.findViewById(AppResources.Id.LLAvatar);

        AppUtils.setupRootLayout(getActivity(), rootLayout);
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);

        titleText = (TextView) rootView.findViewById(AppResources.Id.tbTitle);
        titleText.setText("Cards");
        nameText = (TextView) rootView.findViewById(AppResources.Id.tvName);
        balanceText = (TextView) rootView.findViewById(AppResources.Id.tvBalance);
        TypefaceHelper helper = new TypefaceHelper(getActivity());
        helper.loadDefaultFont(balanceText);
        editButton = (TextView) rootView.findViewById(AppResources.Id.tvEdit);
        profileImage = (ImageView) rootView.findViewById(AppResources.Id.ivProfile);
        cardList = (ListView) rootView.findViewById(AppResources.Id.lv);

        // Opens the profile editor on the host's stack and also gives it host as its navigator.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyProfileFragment fragment = new MyProfileFragment();
                fragment.setNavigator(host);
                host.pushFragment(fragment);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.cardwallet, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // host must be resolved here, before any click can push a fragment through it.
        if (getParentFragment() instanceof MeTabFragment) {
            host = (MeTabFragment) getParentFragment();
        }
        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Card");
        // These placeholders stay visible until loadBalance's post-execute step overwrites them.
        // If that step throws before reaching them, they stay for good.
        nameText.setText(getResources().getString(AppResources.StringRes.loading));
        balanceText.setText(getResources().getString(AppResources.StringRes.loading));
        loadBalance();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            balanceReceiver = new CardWalletReceiver();
            // Listens only for the GET_EWALLET_TRIGGERED action. If registration fails, the error
            // is ignored and the screen gets no refresh on broadcast.
            getActivity().registerReceiver(balanceReceiver, new IntentFilter("GET_EWALLET_TRIGGERED"));
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Unregisters the receiver created in the last onResume. If it was never registered,
            // the exception is swallowed.
            getActivity().unregisterReceiver(balanceReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Each call runs a new task through AppUtils.executeTask, so its fields start null and nothing
     * from an earlier load is reused.
     */
    protected void loadBalance() {
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            CountryCurrency countryCurrency;
            EwalletBalance ewalletBalance;
            Result currencyResult;
            NewUserLogin userLogin;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The session reads happen on the background thread. The views are touched only in
                // onPostExecute, on the UI thread.
                countryCurrency = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                ewalletBalance = SessionHelper.getInstance(getActivity()).getEwalletBalance();
                userLogin = SessionHelper.getInstance(getActivity()).getUserLogin();
                return null;
            }

            @Override
            protected void onPostExecute(Void res) {
                super.onPostExecute(res);

                try {
                    // Any null along these call chains, an empty balance list or a currency with
                    // no match throws, and the catch below swallows it, leaving whatever text is
                    // already shown.
                    nameText.setText(userLogin.getResult().getUser().getName().toString());
                    // Pick the currency entry matching the wallet's currency
                    for (Result result : countryCurrency.getResult()) {
                        // Only the first balance entry is used. Codes are compared ignoring case,
                        // so usd matches USD, and the first matching entry wins; with no match
                        // currencyResult stays null.
                        if (result.getCode().compareToIgnoreCase(ewalletBalance.getResult().get(0).getCountryCurrencyCode()) == 0) {
                            currencyResult = result;
                            break;
                        }
                    }
                    // Kept in a field so showCardList can put the same text in the list
                    // row.
                    balanceLabel = AppUtils.formatCurrency(currencyResult.getLanguageCode(), currencyResult.getCountryCode(), currencyResult.getCurrencyCode(), ewalletBalance.getResult().get(0).getBalance());
                    balanceText.setText(balanceLabel);

                    // With no profile image URL, the avatar keeps its layout default.
                    if (userLogin.getResult().getUser().getProfileImageUrl() != null) {
                        ImageLoader2.loadCircleImage(getActivity(), userLogin.getResult().getUser().getProfileImageUrl().getUrl().getO(), profileImage);
                    }

                    // Runs last so that the list row shows the new balanceLabel.
                    showCardList();

                } catch (Exception e) {

                }

            }
        });

    }

    /**
     * Rebuilds the list from scratch with a single type-2 row that carries the top-up icon. The
     * row's text is balanceLabel, or the loading string if no load has succeeded yet.
     */
    public void showCardList() {
        ArrayList<MyProfileItem> dataArray = new ArrayList<>();
        MyProfileItem item;

        if (balanceLabel != null) {
            item = new MyProfileItem();
            item.setType(2);
            item.setProfile(balanceLabel);
            item.setImgResourceId(AppResources.DrawableRes.slide_icn_topup);
            dataArray.add(item);

        } else {
            item = new MyProfileItem();
            item.setType(2);
            item.setProfile(getResources().getString(AppResources.StringRes.loading));
            item.setImgResourceId(AppResources.DrawableRes.slide_icn_topup);
            dataArray.add(item);
        }

        ProfileItemAdapter listAdapter = new ProfileItemAdapter(getActivity(), dataArray, user, host);
        cardList.setAdapter(listAdapter);
        cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only position 0, the single balance row, has an action: it pushes TopUpFragment
                // with host as its listener.
                switch (position) {
                    case 0:
                        TopUpFragment fragment = new TopUpFragment();
                        fragment.setFragmentListener(host);
                        host.pushFragment(fragment);
                        break;
                }
            }
        });
    }

    // Reloads the wallet data when the e-wallet refresh broadcast arrives
    private final class CardWalletReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered without a handler, so this runs on the main thread and
            // the new AsyncTask is started from the UI thread.
            loadBalance();
        }
    }
}
