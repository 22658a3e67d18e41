/*
 * Shows a searchable, letter-indexed list of people to send a remittance to, and opens
 * AddRecipientFragment for a tapped contact or for a blank new recipient. The caller must use the
 * setters before the view is shown, because openDetail hands the navigator, currencies, config and
 * cash-out mode on to the next fragment. After the view is created, a background task reads
 * session and preference data, then contact loading starts, asking for READ_CONTACTS first on
 * Android M and above. LoadContactsTask merges cached device contacts with cached friends, sorts
 * them into lettered sections with sortRecipients, and shows them once from cache and again after
 * a refresh. The recipients list and the adapter are replaced each time the list is rebuilt, and
 * the click, filter and side-bar listeners always read the current adapter.
 */
package com.obnomex.slide.userapp.fragment.home.remittance2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.chat.ContactsSideBar;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.recipient.SendRecipientAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.countrycurrency.Result;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;
import com.obnomex.slide.userapp.model.remittance_config_v2.CashOutPaymentMode;
import com.obnomex.slide.userapp.model.remittance_config_v2.RemittanceConfigV2;
import com.obnomex.slide.userapp.model.remittancecompany.RemittanceCompany;
import com.obnomex.slide.userapp.service.MatchContactsWithDatabase;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;

public class RecipientSelectFragment extends AuthFragment {

    private View rootView;
    private LoadingCompound loadingView;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private ListView listView;
    private ClearableEditText filterEdit;
    private ContactsSideBar sideBar;
    private TextView dialogText;
    private SendRecipientAdapter adapter;
    private FloatingActionButton addButton;
    private RemittanceCompany remittanceCompany;
    private RemittanceConfigV2 remittanceConfig;
    private HomeTabFragment navigator;
    private Recipient selectedRecipient;
    private SelectRecipientFragment flowState;
    private String calcDirection;
    private CashOutPaymentMode cashOutMode;
    private ArrayList<Recipient> recipients;
    private final int firstRequestCode = 101;
    private final int secondRequestCode = 102;
    /**
     * Set when the chosen contact is not a SLIDE Friend and its number has no leading plus.
     */
    private boolean invitePending = false;
    /**
     * Set when the chosen contact's user type is SLIDE Friend.
     */
    private boolean slideFriendSelected = false;
    private SmoothProgressBar progressBar;
    private CountryCurrency countryCurrency;
    private EwalletBalance ewalletBalance;
    private com.obnomex.slide.userapp.model.ewalletbalance.Result ewalletResult;
    private PaymentModeList paymentModes;
    /**
     * These lists are filled from UserPrefs by the background task in onViewCreated.
     */
    private ArrayList<Recipient> frequentRecipients = new ArrayList<>();
    private ArrayList<Recipient> recentRecipients = new ArrayList<>();
    private CountryList countryList;
    Result fromCurrency, toCurrency;
    /**
     * Starts empty so that size checks work before the cache is read; LoadContactsTask replaces
     * it.
     */
    private ArrayList<Recipient> friendRecipients = new ArrayList<>();

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, so all
     * inputs arrive through setters instead.
     */
    public RecipientSelectFragment() {

    }

    /**
     * Required before any recipient is opened, since openDetail calls pushChildFragment on this
     * without a null check.
     */
    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setCalcDirection(String calcDirection) {
        this.calcDirection = calcDirection;
    }

    public void setCashOutMode(CashOutPaymentMode cashOutMode) {
        this.cashOutMode = cashOutMode;
    }

    public void setFlowState(SelectRecipientFragment flowState) {
        this.flowState = flowState;
    }

    public void setFromCurrency(Result fromCurrency) {
        this.fromCurrency = fromCurrency;
    }

    public void setToCurrency(Result toCurrency) {
        this.toCurrency = toCurrency;
    }

    public void setRemittanceCompany(RemittanceCompany remittanceCompany) {
        this.remittanceCompany = remittanceCompany;
    }

    public void setRemittanceConfig(RemittanceConfigV2 remittanceConfig) {
        this.remittanceConfig = remittanceConfig;
    }

    /**
     * Needs rootView from onCreateView, and must run before anything touches the view fields,
     * which stay null until then.
     */
    private void bindViews() {

        /*Create handles for the UI components*/
        toolbar = (Toolbar)rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(AppResources.Id.coordinatorLayout);

        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        progressBar = (SmoothProgressBar) rootView.findViewById(AppResources.Id.spbContact);
        sideBar = (ContactsSideBar) rootView.findViewById(AppResources.Id.sbContacts);
        dialogText = (TextView) rootView.findViewById(AppResources.Id.tvDialog);
        listView = (ListView) rootView.findViewById(AppResources.Id.lvContacts);
        filterEdit = (ClearableEditText) rootView.findViewById(AppResources.Id.actFilter);
        addButton = (FloatingActionButton) rootView.findViewById(AppResources.Id.fabAddRecipient);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(AppResources.Layout.selectcontactmultiremcofragment_layout,
                container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Views are bound first because the listener below and the task's callbacks use these
        // fields.
        bindViews();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true makes openDetail pass a null recipient, so the add screen starts empty.
                openDetail(true);
            }
        });

        // Session and preference reads run off the main thread; onPreExecute and onPostExecute run
        // on the UI thread, so the spinner calls are allowed there.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {

                paymentModes = SessionHelper.getInstance(getActivity()).getPaymentModeList();
                ewalletBalance = SessionHelper.getInstance(getActivity()).getEwalletBalance();
                ewalletResult = AppUtils.getEwalletBalance(getActivity());
                countryCurrency = SessionHelper.getInstance(getActivity()).getCountryCurrency();
                frequentRecipients = UserPrefs.getInstance(getActivity()).getRecipients();
                recentRecipients = UserPrefs.getInstance(getActivity()).getRecipientsForSelect();
                countryList = SessionHelper.getInstance(getActivity()).getCountryList();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                loadingView.hideLoading();

                // The lists are reset before loading starts; LoadContactsTask assigns recipients
                // again before it shows anything.
                recipients = new ArrayList<>();
                friendRecipients = new ArrayList<>();

                // Contact loading starts only after the session data has been read.
                startContactLoad();

                // Until showRecipients creates an adapter, typed text is ignored by the null
                // check; after that it filters the adapter's items.
                filterEdit.setOnTextListener(new ClearableEditText.TextChangeListener() {
                    @Override
                    public void onTextChanged(String content) {

                        if (adapter != null) {
                            adapter.getFilter().filter(content);
                        }

                    }
                });
            }
        });
    }

    /**
     * Below Android M the permission is granted at install, so loading starts straight away. On M
     * and above without the permission, the request is made with code 1990 and no list is loaded
     * here. Any exception is printed and swallowed.
     */
    public void startContactLoad() {

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1990);

                } else {

                    AppUtils.executeTask(new LoadContactsTask());

                }

            } else {

                AppUtils.executeTask(new LoadContactsTask());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the UI thread, once from LoadContactsTask's first phase and once from
     * onPostExecute. Each call wraps the current recipients in a new adapter, so a filter typed
     * before the second call is not applied to the new adapter.
     */
    public void showRecipients() {
        try {

            adapter = new SendRecipientAdapter(getActivity(), recipients);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The filter is cleared and the keyboard hidden before the detail screen
                    // opens.
                    filterEdit.setText("");
                    Recipient contact = adapter.getRecipient(position);
                    AppUtils.hideKeyboard(getActivity(), filterEdit);

                    ImageLoader2.hideKeyboard(getActivity());

                    // There are three cases, and each one opens the detail screen with this
                    // contact. A user type of SLIDE Friend, in any case, sets slideFriendSelected.
                    // A number already starting with a plus is marked as non_member. Any other
                    // contact sets invitePending.
                    if (contact.getTypeUser().compareToIgnoreCase("SLIDE Friend") == 0) {
                        selectedRecipient = contact;
                        slideFriendSelected = true;
                        openDetail(false);

                    } else {

                        if (contact.isiAlreadyHavePlusInFrontMobileNo()) {

                            contact.setType("non_member");
                            selectedRecipient = contact;
                            openDetail(false);

                        } else {

                            invitePending = true;

                            selectedRecipient = contact;
                            openDetail(false);
                        }
                    }
                }
            });

            // Touching a letter makes a background scan for the section header whose sort letter
            // matches the letter's first character. Example: with Adam (section A), Max (section
            // M) and Mia, touching M scrolls to index 1. When no header matches, position stays at
            // -1 and the list does not move.
            sideBar.setTextView(dialogText);
            sideBar.setOnTouchingLetterChangedListener(new ContactsSideBar.OnTouchingLetterChangedListener() {

                @Override
                public void onTouchingLetterChanged(final String s) {

                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

                        // Written in doInBackground and read in onPostExecute, which AsyncTask
                        // runs after the background work has finished.
                        private int position = -1;

                        @Override
                        protected Void doInBackground(Void... params) {

                            try {
                                // The loop does not break, so the last matching section wins, but
                                // sortRecipients marks only one section per letter.
                                for (int i = 0; i < adapter.getCount(); i++) {

                                    if (adapter.getRecipient(i).getSortLetters()
                                            .compareToIgnoreCase(String.valueOf(s.charAt(0))) == 0) {
                                        if (adapter.getRecipient(i).isSection()) {

                                            position = i;

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);

                            if (position != -1) {
                                listView.smoothScrollToPositionFromTop(position, 0);
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true passes a null recipient for a new entry, and false passes the contact last picked from
     * the list. Note the mapping: toCurrency goes to the target currency setter and fromCurrency
     * to the selected currency setter.
     */
    public void openDetail(boolean newReceipient) {

        AddRecipientFragment recipientFragment = new AddRecipientFragment();

        if (newReceipient) {

            recipientFragment.setRecipient(null);
        } else {

            recipientFragment.setRecipient(selectedRecipient);
        }

        recipientFragment.setHomeNavigator(navigator);
        recipientFragment.setCalcDirection(calcDirection);
        recipientFragment.setRemittanceConfig(remittanceConfig);
        recipientFragment.setCashOutPaymentMode(cashOutMode);
        recipientFragment.setToCountryCurrency(toCurrency);
        recipientFragment.setSelectedCountryCurrency(fromCurrency);
        recipientFragment.setParentFragment(flowState);
        navigator.pushChildFragment(recipientFragment);
    }

    /**
     * Sorts recipients in place in three steps: by alias, then by a one-character sort letter,
     * then by marking the first recipient of each letter as a section header. Collections.sort is
     * stable, so the second sort keeps alias order inside each letter. Example: aliases "alice"
     * and "Bob" come out Bob then alice after the first, case-sensitive pass, but alice's letter A
     * sorts before B, so alice ends up first.
     */
    private void sortRecipients() {

        // First pass is by alias. A null alias sorts before any other alias, and a pair whose
        // comparison throws counts as equal.
        Collections.sort(recipients, new Comparator<Recipient>() {
            public int compare(Recipient recipient1, Recipient recipient2) {

                return compareAliases(recipient1, recipient2);
            }

            public int compareAliases(Recipient recipient1, Recipient recipient2) {

                int result = 0;

                try {
                    String alias1 = recipient1.getAlias();
                    String alias2 = recipient2.getAlias();
                    if (alias1 == null || alias2 == null) {
                        // Example: a null alias against "Bob" gives -1, and two null aliases give
                        // 0.
                        result = alias1 == null ? (alias2 == null ? 0 : -1) : 1;
                    } else {
                        result = alias1.compareTo(alias2);
                    }
                } catch (Exception ignored) {
                }

                return result;
            }
        });

        // Gives every recipient a sort letter. A null or empty alias makes substring throw and
        // gets "#", as does a first character outside A to Z, for example "9lives" or "émile". The
        // full name is used only when getAlias itself throws.
        for (int i = 0; i < recipients.size(); i++) {

            String alias;

            try {
                alias = recipients.get(i).getAlias();
            } catch (Exception e) {
                try {
                    alias = recipients.get(i).getFull_name();
                } catch (Exception e1) {
                    try {
                        // The exception is caught at once, so this path only sets "#" and moves on
                        // to the next recipient.
                        throw new Exception(getString(AppResources.StringRes.show_error));
                    } catch (Exception ignored) {
                        recipients.get(i).setSortLetters("#");
                        continue;
                    }
                }
            }

            try {
                String firstLetter = alias.substring(0, 1).toUpperCase();

                if (firstLetter.matches("[A-Z]")) {

                    recipients.get(i).setSortLetters(firstLetter.toUpperCase());

                } else {

                    recipients.get(i).setSortLetters("#");
                }
            } catch (Exception e) {
                recipients.get(i).setSortLetters("#");
            }
        }

        try {

            // Every recipient now has a sort letter, so this comparison does not meet a null. "#"
            // sorts before the letters because its code point, 0x23, is below that of A, 0x41.
            Collections.sort(recipients, new Comparator<Recipient>() {

                @Override
                public int compare(Recipient recipient1, Recipient recipient2) {

                    return compareSortLetters(recipient1, recipient2);

                }

                public int compareSortLetters(Recipient recipient1, Recipient recipient2) {

                    return recipient1.getSortLetters().compareTo(recipient2.getSortLetters());
                }
            });

            ArrayList<String> sectionArr = new ArrayList<>();

            for (Recipient recipient : recipients) {

                // Flags are cleared so that marks from an earlier build do not remain.
                recipient.setSection(false);

                try {
                    String sortLetters = recipient.getSortLetters();
                    sectionArr.add(sortLetters);
                } catch (Exception ignored) {
                }
            }

            // Duplicates are removed through a HashSet. Its order does not matter, because each
            // letter is searched for separately.
            HashSet<String> hashSet = new HashSet<>(sectionArr);
            ArrayList<String> uniqueSectionArr = new ArrayList<>(hashSet);

            for (int i = 0; i < uniqueSectionArr.size(); i++) {

                try {

                    String sectionChar = uniqueSectionArr.get(i);

                    // the first recipient of each letter starts a section
                    for (int j = 0; j < recipients.size(); j++) {

                        try {

                            String sortkey = String.valueOf(recipients.get(j).getSortLetters().toUpperCase().charAt(0));

                            if (sectionChar.compareToIgnoreCase(sortkey) == 0) {

                                recipients.get(j).setSection(true);
                                break;

                            }

                        } catch (Exception ignored) {
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the list in two phases from the same merge rules: first from the cached contacts
     * alone, then after device contacts have been matched again when a match key exists.
     */
    private class LoadContactsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // If this returns null, the size check below throws. The outer catch then swallows
                // it, and onPostExecute shows whatever recipients holds at that moment.
                friendRecipients = AppUtils.loadCachedRecipients(getActivity(), "FragmentFriends_getfriend");

                ArrayList<Recipient> localRecipients = null;

                try {
                    localRecipients = AppUtils.loadCachedRecipients(getActivity(), "RemitLocalFragment_getcontact");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                recipients = new ArrayList<>();

                // Local contacts come first and friends are appended; duplicates are not removed.
                // If both caches are missing or empty, recipients stays empty and is not sorted.
                if (localRecipients != null) {

                    if (friendRecipients.size() > 0) {

                        recipients.addAll(localRecipients);
                        recipients.addAll(friendRecipients);
                        sortRecipients();

                    } else {

                        recipients.addAll(localRecipients);
                        sortRecipients();
                    }

                } else {

                    if (friendRecipients.size() > 0) {

                        recipients.addAll(friendRecipients);
                        sortRecipients();
                    }
                }

                // The latch blocks this background thread until the UI thread has shown the cached
                // list. That puts the first list on screen before the slower matching starts, and
                // keeps recipients from being replaced while showRecipients reads it.
                final CountDownLatch firstListShown = new CountDownLatch(1);
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        showRecipients();
                        firstListShown.countDown();
                    }
                });
                firstListShown.await();

                // With a match key, device contacts are matched against the server first, and the
                // cache is then read again. Without one, the existing cache is simply reloaded.
                if (!AppUtils.isEmpty(getBaseActivity().contactMatchKey)) {

                    MatchContactsWithDatabase.getDeviceContacts(getActivity(), getBaseActivity().contactMatchKey, true);

                    try {
                        localRecipients = AppUtils.loadCachedRecipients(getActivity(), "RemitLocalFragment_getcontact");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    try {
                        localRecipients = AppUtils.loadCachedRecipients(getActivity(), "RemitLocalFragment_getcontact");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Rebuilt with the same rules as the first phase, from the refreshed local cache.
                recipients = new ArrayList<>();

                if (localRecipients != null) {

                    if (friendRecipients.size() > 0) {

                        recipients.addAll(localRecipients);
                        recipients.addAll(friendRecipients);
                        sortRecipients();
                    } else {

                        recipients.addAll(localRecipients);
                        sortRecipients();
                    }

                } else {

                    if (friendRecipients.size() > 0) {

                        recipients.addAll(friendRecipients);
                        sortRecipients();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Hides the progress bar and shows the final list through a new adapter.
            progressBar.setVisibility(View.GONE);

            showRecipients();
        }
    }
}
