/*
 * Lets the user search for another account by the typed ID and send it a friend request. After the
 * view is created, initViews wires the widgets, loadCountryList fetches a cached country list for
 * the dial-code picker, and addFriendReceiver is registered for "MESSAGE_LISTENER" broadcasts.
 * Searching runs sendFriendRequest, whose FriendSearchTask stores friend and relationshipStatus
 * and then calls showFriend. The add button sends the request through ChatSender, and the receiver
 * handles the reply by leaving the screen or by re-enabling the button. The country callbacks set
 * countryCode, which is put in front of the ID only while the dial-code row is visible.
 */
package com.obnomex.slide.userapp.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.CountryChangedListener;
import com.welvevik.countryflagsdemo.CountrySelectedListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.StringResultCallback;
import com.obnomex.slide.userapp.chat.ChatSender;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.chat.greendao.ContactRecord;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ChatJsonParser;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.countrylist.CountryList;

import com.fenroren.util.log.helper.LogWriter;

import org.apache.commons.validator.routines.EmailValidator;
import org.apache.commons.validator.routines.LongValidator;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.ImageLoader2;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

/**
 * Both country listener methods write the same countryCode field the same way, so a picked country
 * and a change reported by the picker have the same effect.
 */
public class AddFriendFragment extends AuthFragment
                            implements CountrySelectedListener, CountryChangedListener {

    private Toolbar toolbar;
    private Button btnSearch;
    private EditText etUserId;
    private ImageView imgAvatar;
    private TextView tvName;
    private TextView tvStatus;
    private Button btnAdd;
    private RelativeLayout rlUser;
    private TextView tvMessage;

    private ContactsTabFragment contactsTab;
    /**
     * Profile from the last successful search, filled by FriendSearchTask. The add button's
     * handler dereferences it, so a search must succeed before that button is pressed.
     */
    private ContactRecord friend;
    /**
     * Raw friends_relationship_status string from the search result. showFriend compares it with
     * "friends_request_pending" and "friends_request_accept"; any other value leaves the add
     * button enabled.
     */
    private String relationshipStatus;

    private Country selectedCountry;
    /**
     * Dial code without its first character, so a dial code "+62" is stored as "62". It starts
     * empty, so a number searched before any country is reported is sent without a prefix.
     */
    private String countryCode = "";
    private CountryList countryList;

    /**
     * Shown when a friend search starts and hidden as soon as its response arrives, whether or not
     * the response parses.
     */
    public LoadingCompound loading;

    private View rootView;
    private LinearLayout llPhoneCodeContainer;
    private LinearLayout llPhoneCode;
    private Spinner spinner;

    public void setContactsTab(ContactsTabFragment contactsTab){
        this.contactsTab = contactsTab;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Pans the window instead of resizing it when the keyboard opens, and keeps the keyboard
        // hidden when the screen first appears.
        o().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Kept in rootView because initViews and the country picker calls look up views through it
        // after this method has returned.
        rootView = inflater.inflate(AppResources.Layout.fragment_chat_add_frient, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        AppUtils.trackScreen(o(), "Screen: Add Friend");

        // Runs after initViews, so the views the picker is built into already exist when the
        // response arrives.
        loadCountryList();

        // Registration errors are swallowed. B() unregisters the same receiver and also ignores
        // errors, for example when registration never happened.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("MESSAGE_LISTENER");
            o().registerReceiver(addFriendReceiver, intentFilter);
        }
        catch (Exception e) {
        }

    }

    public void loadCountryList() {

        CountryListTask updateCountryTask = new CountryListTask();
        updateCountryTask.setUrl(getApiManager().getCountryListUrl(), getBaseActivity());
        updateCountryTask.setContext(o());
        // cache the country list for one week
        updateCountryTask.setCache(o(), true, "getCountryList", 60*60*24*7);
        updateCountryTask.setMethod("get");
        // Only the first page of at most 100 countries is requested, and no further pages are
        // fetched.
        updateCountryTask.addParam("page", 1);
        updateCountryTask.addParam("limit", 100);
        updateCountryTask.setHeaders(AppUtils.getHeaders(o()));
        updateCountryTask.start();
    }

    @Override
    public void B() {
        super.B();
        try {
            o().unregisterReceiver(addFriendReceiver);
        }
        catch (Exception e) {
        }
    }

    private void initViews() {

        spinner = rootView.findViewById(AppResources.Id.spinner2);
        llPhoneCodeContainer = rootView.findViewById(AppResources.Id.LLPhoneCodeContainer);
        llPhoneCode = rootView.findViewById(AppResources.Id.LLPhoneCode);
        // Tapping the dial-code row opens countrySpinner's dropdown instead of handling the tap
        // itself.
        llPhoneCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countrySpinner.performClick();
            }
        });

        // Starts hidden and is shown only when onTextChanged finds that the typed text parses as a
        // whole number.
        llPhoneCodeContainer.setVisibility(View.GONE);
        btnSearch = rootView.findViewById(AppResources.Id.btnSearch);
        tvMessage = rootView.findViewById(AppResources.Id.tvMessage);
        rlUser = rootView.findViewById(AppResources.Id.rlUser);
        imgAvatar = rootView.findViewById(AppResources.Id.imgAvatar);
        tvName = rootView.findViewById(AppResources.Id.tvName);
        tvStatus = rootView.findViewById(AppResources.Id.tvStatus);
        btnAdd = rootView.findViewById(AppResources.Id.btnAdd);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner's current item is captured before the search, but countryCode itself
                // changes only through the two country callbacks.
                selectedCountry = (Country) spinner.getSelectedItem();

                sendFriendRequest();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Grey and disabled until addFriendReceiver gets the reply. A failed reply
                // re-enables the button, and a successful one leaves the screen.
                btnAdd.setBackgroundResource(AppResources.DrawableRes.rounded_corner_grey);
                btnAdd.setEnabled(false);
                // Sends friend.getSubtitle() as the target ID with an empty final argument, so
                // this needs a friend from a prior successful search.
                ChatSender.sendFriendRequest(o(), UserPrefs.getInstance(o()).getToken(), friend.getSubtitle(), "");
            }
        });

        etUserId = rootView.findViewById(AppResources.Id.etUserID);
        etUserId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false means the event is not consumed, so the editor's default
                // handling of the action still runs after the search starts.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    selectedCountry = (Country) spinner.getSelectedItem();

                    sendFriendRequest();
                }
                return false;
            }
        });

        etUserId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {


                // Runs on every keystroke. Text that LongValidator accepts, such as "8123456",
                // shows the dial-code row. Anything else, such as "john" or "", hides it. Text
                // that EmailValidator accepts (local addresses allowed by the true flag) is hidden
                // afterwards in any case.
                String text = charSequence.toString();
                LongValidator longValidator = LongValidator.getInstance();

                if (longValidator.isValid(text)) {
                    llPhoneCodeContainer.setVisibility(View.VISIBLE);
                }else{
                    llPhoneCodeContainer.setVisibility(View.GONE);
                }

                EmailValidator emailValidator = EmailValidator.getInstance(true);
                if (emailValidator.isValid(text)) {
                    llPhoneCodeContainer.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });



        loading = rootView.findViewById(AppResources.Id.ld);
        toolbar = rootView.findViewById(AppResources.Id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
        // The toolbar's navigation icon acts like the device back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
    }

    /**
     * First resets the result card to the addable state: card shown, message hidden, pink enabled
     * button, status label hidden. This way nothing from a previous search carries over. It then
     * narrows the state by relationshipStatus: pending greys out and disables the button, and
     * accepted replaces the button with the "added" label.
     */
    private void showFriend() {

        rlUser.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);

        btnAdd.setVisibility(View.VISIBLE);
        tvStatus.setVisibility(View.GONE);
        btnAdd.setEnabled(true);
        btnAdd.setBackgroundResource(AppResources.DrawableRes.rounded_corner_pink);

        // A non-empty address value is loaded as a rounded avatar image. Otherwise a letter avatar
        // is drawn from the name.
        if (!AppUtils.isEmpty(friend.getAddress())) {
            ImageLoader2.loadRoundedImage(n(), friend.getAddress(), imgAvatar, AppResources.DrawableRes.slide_image_avatar);
        }
        else {
            AppUtils.setLetterAvatar(o(), friend.getName(), friend.getName(), imgAvatar);
        }
        tvName.setText(friend.getName());
        if (relationshipStatus.equals("friends_request_pending")) {
            btnAdd.setEnabled(false);
            btnAdd.setBackgroundResource(AppResources.DrawableRes.rounded_corner_grey);
        }
        else if (relationshipStatus.equals("friends_request_accept")) {

            btnAdd.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(a(AppResources.StringRes.added));
        }
    }

    /**
     * Only searches; the actual request is sent from the add button. It posts userID to the search
     * URL, and the answer arrives in FriendSearchTask.onResponse. With the row visible and
     * countryCode "62", typing "8123" posts "628123"; otherwise the text is posted as typed.
     */
    private void sendFriendRequest() {

        FriendSearchTask friendSearchTask = new FriendSearchTask();
        friendSearchTask.setUrl(getApiManager().getSearchFriendUrl(), null);
        friendSearchTask.setContext(o());
        friendSearchTask.setMethod("post");

        if(llPhoneCodeContainer.getVisibility() == View.VISIBLE) {
            friendSearchTask.addPostParam("userID", countryCode+etUserId.getText().toString());
        }else{
            friendSearchTask.addPostParam("userID", etUserId.getText().toString());
        }

        friendSearchTask.setHeaders(AppUtils.getHeaders(o()));
        friendSearchTask.start();
    }

    /**
     * Acts only on cmd "friend_send_request_res" and splits on whether data's code is 8014. That
     * code shows the success toast, increments the activity's newFriendRequestCount and goes back.
     * Any other code shows the failure toast and restores the pink, enabled add button. Other
     * commands are ignored.
     */
    private final BroadcastReceiver addFriendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cmd = intent.getStringExtra("cmd");
            String bodyStr = intent.getStringExtra("data");
            try {
                // If parsing fails, or the "code" key is missing, the exception goes to the catch
                // below, which only writes a log entry.
                JSONObject body = new JSONObject(bodyStr);
                if (cmd.equals("friend_send_request_res") && body.getInt("code")==8014) {

                    Toast.makeText(o(), a(AppResources.StringRes.add_friend_successfully), Toast.LENGTH_SHORT).show();
                    getBaseActivity().newFriendRequestCount++;
                    getBaseActivity().onBackPressed();

                }else if (cmd.equals("friend_send_request_res") && body.getInt("code")!=8014) {

                    Toast.makeText(o(), a(AppResources.StringRes.add_friend_failed), Toast.LENGTH_SHORT).show();

                    btnAdd.setBackgroundResource(AppResources.DrawableRes.rounded_corner_pink);
                    btnAdd.setEnabled(true);
                }
            }
            catch (Exception e) {
                // Logging is wrapped again because getMessage() can return null, and calling
                // toString() on that would throw.
                try {
                    LogWriter.logChat(o(), "Add Friend","Add Friend Exception:"+e.getMessage().toString());
                }catch (Exception ee){

                }

            }
        }
    };


    /**
     * onStart shows the loading view and onResponse hides it before parsing. A status_code of 3300
     * fills friend and relationshipStatus from "result" and calls showFriend. Any other code, or
     * any parsing error, hides the result card and shows tvMessage. A null response only hides the
     * loading view and leaves the earlier result on screen.
     */
    private class FriendSearchTask extends ApiTask {

        @Override
        protected void onStart() {
            loading.show();
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {

            loading.hide();
            try {
                if (apiResponse != null) {

                    JSONObject json = new JSONObject(apiResponse.body);
                    if (json.getInt("status_code")==3300) {
                        JSONObject item = json.getJSONObject("result");
                        String status = item.getString("friends_relationship_status");

                        friend = ChatJsonParser.parseUserProfile(item, UserPrefs.getInstance(o()).getSecret());
                        // Assigned before showFriend runs, because showFriend reads both this
                        // field and friend.
                        relationshipStatus = status;

                        showFriend();
                    }
                    else {

                        rlUser.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                    }

                }

            }
            catch (Exception e) {
                rlUser.setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * Parses the body with Gson into countryList and fills the dial-code picker. On a valid list
     * it preselects the current country code. On any failure it falls back to showCountryPicker,
     * which takes no country code.
     */
    private class CountryListTask extends ApiTask {

        @Override
        protected void onStart() {
        }

        @Override
        protected void onResponse(ApiResponse apiResponse) {

            AppUtils.isResponseValid(apiResponse, o(), null);
            try {

                // parse the response
                Gson gson = new GsonBuilder()
                        .create();
                countryList = gson.fromJson(apiResponse.body, CountryList.class);

                // Any status other than 1002 is thrown as an exception, so it takes the same
                // fallback path as a parse error.
                if (countryList.getStatusCode() != 1002) {
                    throw new Exception(p().getString(AppResources.StringRes.show_error));
                }
                else {

                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            return null;
                        }
                    });
                    //populate dropdown
                    showCountryPickerWithTitle(countryList, rootView,  AddFriendFragment.this, AddFriendFragment.this, 2, AppUtils.getCurrentCountryCode(o(), new StringResultCallback() {
                        @Override
                        public void onResult(String value) {

                            showCountryPickerWithTitle(countryList, rootView,  AddFriendFragment.this, AddFriendFragment.this, 2, value );
                        }
                    }));
                }


            }
            catch (Exception e) {
                showCountryPicker(countryList, rootView,  AddFriendFragment.this, AddFriendFragment.this, 2);

            }
        }

    }


    @Override
    public void onCountrySelected(Country country) {
        try {
            countryCode = country.getDialCode();
            countryCode = countryCode.substring(1);
        }catch (Exception e){

        }

    }

    @Override
    public void onCountryChanged(Country country) {
        try {
            countryCode = country.getDialCode();
            countryCode = countryCode.substring(1);
        }catch (Exception e){

        }

    }
}
