/*
 * Shows a filterable, letter-indexed list of cached contacts and friends and, when one is tapped,
 * opens AddRecipientGroupBuyFragment for it, passing on the delivery, location, address, login and
 * callback state given through the setters. After the view is created, a background task reads the
 * session login. On success, loadRecipients checks the contacts permission and then either rebinds
 * a list built earlier or starts LoadContactsTask. That task builds the list in two passes, first
 * from the caches and then after an optional device-contact match. Each pass goes through
 * sortRecipients and then showRecipients. The filter field and the side bar both work on the
 * adapter that showRecipients created last.
 */
package com.obnomex.slide.userapp.fragment.home.groupbuy;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.chat.ContactsSideBar;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.recipient.SendRecipientAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.city.City;
import com.obnomex.slide.userapp.model.countrylist.CountryList;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.province.Province;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;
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

public class SelectRecipientFragment extends AuthFragment {

    /**
     * recipients stays null until LoadContactsTask builds it, and loadRecipients uses that null to
     * choose between loading and rebinding; each build assigns a new list instead of clearing the
     * old one. friends starts as the empty list from the constructor and is replaced by the cached
     * friends list.
     */
    private ArrayList<Recipient> recipients, friends;
    private LinearLayout rootLayout;
    private Toolbar toolbar;
    private TextView dialogText;
    private ContactsSideBar sideBar;
    private ListView listView;
    private ClearableEditText filterEdit;
    private SmoothProgressBar progressBar;
    private LoadContactsTask loadTask;
    private View rootView;
    private LoadingCompound loadingView;
    /**
     * Passed to the next fragment as its use-default flag; false unless setGroupBuyMode is called.
     */
    private boolean groupBuyMode = false;
    private CountryList countryList;
    private Province province;
    private City city;
    private com.obnomex.slide.userapp.model.deliverymode.Result deliveryMode;
    private com.obnomex.slide.userapp.model.addresslisting.Result addressResult;
    private NewUserLogin userLogin;

    private HomeTabFragment navigator;
    private AddressBookFragment sourceFragment;
    private SendRecipientAdapter recipientAdapter;
    /**
     * Becomes the target fragment of the AddRecipientGroupBuyFragment opened on a tap.
     */
    private AddressEditFragment callback;

    public SelectRecipientFragment() {
        friends = new ArrayList<>();
    }

    public void setGroupBuyMode(boolean groupBuyMode){
        this.groupBuyMode = groupBuyMode;
    }

    public void setCallback(AddressEditFragment callback){
        this.callback = callback;
    }

    public void setDeliveryMode(com.obnomex.slide.userapp.model.deliverymode.Result deliveryMode){
        this.deliveryMode = deliveryMode;
    }

    public void setCountryList(CountryList countryList){
        this.countryList = countryList;
    }

    public void setProvince(Province province){
        this.province = province;
    }

    public void setCity(City city){
        this.city = city;
    }

    public void setAddressResult(com.obnomex.slide.userapp.model.addresslisting.Result result) {
        this.addressResult = result;
    }

    public void setSourceFragment(AddressBookFragment sourceFragment){
        this.sourceFragment = sourceFragment;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setUserLogin(NewUserLogin userLogin) {
        this.userLogin = userLogin;
    }

    /**
     * Needs rootView from onCreateView, so it can only run after that; onViewCreated calls it
     * before anything touches these views.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, backClickListener, this, false);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        AppUtils.setupRootLayout(getBaseActivity(), rootLayout);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        progressBar = (SmoothProgressBar) rootView.findViewById(R.id.spbContact);

        sideBar = (ContactsSideBar) rootView.findViewById(R.id.sbContacts);
        dialogText = (TextView) rootView.findViewById(R.id.tvDialog);
        listView = (ListView) rootView.findViewById(R.id.lvContacts);
        filterEdit = (ClearableEditText) rootView.findViewById(R.id.actFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.selectrecipientfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppUtils.trackScreen(getBaseActivity(),"Screen: GroupBuy Select Recipient");

        initViews();
        AppUtils.executeTask(new AsyncTask(){
            // success starts true and is cleared only when getUserLogin returns without throwing.
            // In handleResult, false therefore means the login was read and recipients are loaded,
            // while true means the read threw and the error view is shown.
            boolean success = true;

            @Override
            protected Object doInBackground(Object[] params) {
                return loadUserLogin((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleResult((Void) result);
            }
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected Void loadUserLogin(Void... voidParams) {

                try {
                    userLogin = SessionHelper.getInstance(getBaseActivity()).getUserLogin();
                    success = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            protected void handleResult(Void result) {
                super.onPostExecute(result);

                if (!success) {
                    loadRecipients();
                } else {
                    loadingView.showError();
                }
            }
        });

        // Typed text goes to the adapter's filter; before showRecipients has created an adapter,
        // changes are ignored, and any exception from filtering is discarded.
        filterEdit.setOnTextListener(new ClearableEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                try {
                    if (recipientAdapter != null) {
                        recipientAdapter.getFilter().filter(text);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void loadRecipients() {
        try {
            // On Android 6.0 and later without READ_CONTACTS, only the permission request (code
            // 1990) is made and nothing is loaded here; below 6.0, or once granted, the list is
            // loaded or rebound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getBaseActivity().checkSelfPermission(android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1990);
            }
            else
            if (recipients == null) {
                // First load: recipients is still null, so the caches are read in the background;
                // a later call with a built list only rebinds it without rereading the caches.
                loadTask = new LoadContactsTask();
                AppUtils.executeTask(loadTask);
            } else {
                showRecipients();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRecipients() {
        try {
            // A new adapter replaces any earlier one on every call, so after the second pass the
            // filter and side bar act on the final list.
            recipientAdapter = new SendRecipientAdapter(getBaseActivity(), recipients);
            listView.setAdapter(recipientAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The filter is cleared and the keyboard hidden before leaving this screen.
                    filterEdit.setText("");
                    Recipient target = recipientAdapter.getRecipient(position);

                    AppUtils.hideKeyboard(getBaseActivity(), filterEdit);
                    ImageLoader2.hideKeyboard(getBaseActivity());
                    // The opened fragment gets all the state this fragment was given: groupBuyMode
                    // as its use-default flag, callback as its target fragment, and navigator as
                    // its host, which also pushes it.
                    AddRecipientGroupBuyFragment ttlRemitAddFragment = new AddRecipientGroupBuyFragment();
                    ttlRemitAddFragment.setHostFragment(navigator);
                    ttlRemitAddFragment.setRecipient(target);
                    ttlRemitAddFragment.setTargetFragment(callback);
                    ttlRemitAddFragment.setUseDefault(groupBuyMode);
                    ttlRemitAddFragment.setDeliveryMode(deliveryMode);
                    ttlRemitAddFragment.setCountries(countryList);
                    ttlRemitAddFragment.setProvince(province);
                    ttlRemitAddFragment.setCity(city);
                    ttlRemitAddFragment.setLoginInfo(userLogin);
                    ttlRemitAddFragment.setAddressResult(addressResult);
                    ttlRemitAddFragment.setHostFragment(navigator);
                    ttlRemitAddFragment.setDeliveryMode(deliveryMode);
                    ttlRemitAddFragment.setAddressBookFragment(sourceFragment);
                    navigator.pushChildFragment(ttlRemitAddFragment);
                }
            });
            sideBar.setTextView(dialogText);
            //设置右侧触摸监听
            sideBar.setOnTouchingLetterChangedListener(new ContactsSideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(final String s) {
                    AppUtils.executeTask(new AsyncTask() {
                        // Stays -1 when no header matches the touched letter; the loop has no
                        // break, so it ends on the last matching header, which is that letter's
                        // only header, since sortRecipients marks one per letter.
                        int foundPosition = -1;
                        @Override
                        protected Object doInBackground(Object[] params) {
                            return findPosition((Void[]) params);
                        }
                        @Override
                        protected void onPostExecute(Object result) {
                            onFound((Void) result);
                        }
                        protected Void findPosition(Void... voidParams) {
                            try {
                                for (int i = 0; i < recipientAdapter.getCount(); i++) {
                                    // Only header rows count, and the match ignores case: touching
                                    // "b" finds the header whose sort letter is "B", and "#" finds
                                    // the "#" header. An empty s throws and is caught, leaving
                                    // foundPosition at -1.
                                    if (
                                            recipientAdapter.getRecipient(i).getSortLetters().compareToIgnoreCase(String.valueOf(s.charAt(0))) == 0 &&
                                                    recipientAdapter.getRecipient(i).isSection()) {
                                        foundPosition = i;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                        protected void onFound(Void result) {
                            super.onPostExecute(result);
                            if (foundPosition != -1) {
                                // An offset of 0 scrolls the header to the top of the list.
                                listView.smoothScrollToPositionFromTop(foundPosition, 0);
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
     * Shows the progress bar while it runs; the first pass is bound mid-task from the UI thread,
     * and onPostExecute hides the bar and binds the second-pass list.
     */
    private class LoadContactsTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadContacts((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showContacts((Void) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        protected Void loadContacts(Void... voidParams) {
            try {
                // The contacts cache is read in its own try, so a failure there leaves contacts
                // null and the friends are still shown.
                friends = AppUtils.loadCachedRecipients(getBaseActivity(), "FragmentFriends_getfriend");
                ArrayList<Recipient> contacts = null;
                try {
                    contacts = AppUtils.loadCachedRecipients(getBaseActivity(), "RemitLocalFragment_getcontact");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Contacts come first and friends after, then sortRecipients reorders them; if
                // both are null or empty, recipients stays an empty list and no sort runs.
                recipients = new ArrayList<>();
                if (contacts != null) {
                    if (friends.size() > 0) {
                        recipients.addAll(contacts);
                        recipients.addAll(friends);
                        sortRecipients();
                    } else {
                        recipients.addAll(contacts);
                        sortRecipients();
                    }
                } else if (friends.size() > 0) {
                    recipients.addAll(friends);
                    sortRecipients();
                }
                // The second pass waits until the first list is bound, so the adapter never reads
                // the list that is being rebuilt.
                final CountDownLatch firstPassShown = new CountDownLatch(1);
                // showRecipients touches views, so it is posted to the UI thread while this
                // background thread blocks on the latch until it has run.
                getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRecipients();
                        firstPassShown.countDown();
                    }
                });
                // An interrupt here is caught by the outer catch and skips the second pass, so
                // onPostExecute rebinds the first-pass list.
                firstPassShown.await();
                // With a non-empty contactMatchKey, getDeviceContacts runs before the contacts
                // cache is read again; otherwise the cache is simply read again.
                if (!AppUtils.isEmpty(getBaseActivity().contactMatchKey)) {
                    MatchContactsWithDatabase.getDeviceContacts(getBaseActivity(), getBaseActivity().contactMatchKey, true);
                    try {
                        contacts = AppUtils.loadCachedRecipients(getBaseActivity(), "RemitLocalFragment_getcontact");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        contacts = AppUtils.loadCachedRecipients(getBaseActivity(), "RemitLocalFragment_getcontact");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Rebuilt into a new list with the same rules as the first pass, so the adapter
                // bound earlier keeps its old list until showContacts binds this one.
                recipients = new ArrayList<>();
                if (contacts != null) {
                    if (friends.size() > 0) {
                        recipients.addAll(contacts);
                        recipients.addAll(friends);
                        sortRecipients();
                    } else {
                        recipients.addAll(contacts);
                        sortRecipients();
                    }
                } else if (friends.size() > 0) {
                    recipients.addAll(friends);
                    sortRecipients();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showContacts(Void result) {
            // Runs on the UI thread after both passes, replacing the first-pass adapter.
            progressBar.setVisibility(View.GONE);
            showRecipients();
        }
    }

    /**
     * Orders recipients in three steps: sort by alias, assign a sort letter per recipient, then
     * sort by that letter and mark the first row of each letter as a section header.
     */
    private void sortRecipients() {
        // String.compareTo is case-sensitive, so uppercase aliases come before lowercase ones
        // ("Zed" before "amy"); if getAlias throws, the pair compares as equal.
        Collections.sort(recipients, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByAlias((Recipient) lhs, (Recipient) rhs);
            }

            public int compareByAlias(Recipient r1, Recipient r2) {
                int compare = 0;
                try {
                    // A recipient without an alias sorts before those with one, so the order
                    // stays consistent.
                    String a1 = r1.getAlias();
                    String a2 = r2.getAlias();
                    if (a1 == null || a2 == null) {
                        compare = a1 == null ? (a2 == null ? 0 : -1) : 1;
                    } else {
                        compare = a1.compareTo(a2);
                    }
                } catch (Exception e) {
                }
                return compare;
            }
        });
        for (int i = 0; i < recipients.size(); i++) {
            // Section flags are cleared first, so only the marking below decides which rows are
            // headers.
            recipients.get(i).setSection(false);
            try {
                // The full name is used only when reading the alias fails
                String name;
                try {
                    name = recipients.get(i).getAlias();
                } catch (Exception e) {
                    try {
                        name = recipients.get(i).getFull_name();
                    } catch (Exception e2) {
                        throw new Exception(getString(R.string.show_error));
                    }
                }
                // A null alias throws a NullPointerException, and an empty alias fails substring;
                // both are caught below and give "#". A first letter outside ASCII A–Z also gives
                // "#": "émile" becomes "É", which does not match.
                String firstChar = name.substring(0, 1).toUpperCase();
                if (firstChar.matches("[A-Z]")) {
                    recipients.get(i).setSortLetters(firstChar.toUpperCase());
                } else {
                    recipients.get(i).setSortLetters("#");
                }
            } catch (Exception e) {
                recipients.get(i).setSortLetters("#");
            }
        }
        try {
            // Collections.sort is stable, so the alias order from the first sort holds within each
            // letter, and "#" sorts before "A". For example, aliases "bob", "Alice", "", "Ann"
            // become "", "Alice", "Ann", "bob", with letters #, A, A, B.
            Collections.sort(recipients, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareBySortLetters((Recipient) lhs, (Recipient) rhs);
                }

                public int compareBySortLetters(Recipient left, Recipient right) {
                    // Every recipient got a sort letter in the loop above, so neither side is null
                    // here.
                    int compare = left.getSortLetters().compareTo(
                            right.getSortLetters());
                    return compare;
                }
            });
            ArrayList<String> set = new ArrayList<>();
            for (Recipient s : recipients) {
                try {
                    set.add(s.getSortLetters());
                } catch (Exception e) {
                }
            }
            // The HashSet removes repeated letters; their order does not matter, because each
            // letter is searched for on its own below.
            set = new ArrayList<>(new HashSet<>(set));
            // Mark the first recipient of each letter as a section header
            for (int i = 0; i < set.size(); i++) {
                try {
                    String getSortLetters = set.get(i);
                    for (int j = 0; j < recipients.size(); j++) {
                        try {
                            // After the sort, the first match is the first row of that letter's
                            // group, and the break keeps every later row of the group unmarked.
                            int compare = getSortLetters.compareToIgnoreCase(String.valueOf(recipients.get(j).getSortLetters().toUpperCase().charAt(0)));
                            if (compare == 0) {
                                recipients.get(j).setSection(true);
                                break;
                            }
                        } catch (Exception e) {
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
}
