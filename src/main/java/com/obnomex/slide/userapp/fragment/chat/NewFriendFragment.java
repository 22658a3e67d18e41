/*
 * Lists friend requests and lets the user send a request to, or accept a request from, a listed
 * user. loadFriendRequests clears the stored new-friend records and the in-memory friends list,
 * then posts to the friend-request endpoint. FriendListTask's reply refills both. Actions from the
 * adapter are answered by MESSAGE_LISTENER broadcasts, and "message" or "offline_message"
 * broadcasts tagged "1" or "2" also trigger a reload. The receiver is registered in onViewCreated
 * and unregistered in B().
 */
package com.obnomex.slide.userapp.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.chat.ChatSender;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.chat.adapter.NewFriendAdapter;
import com.obnomex.slide.userapp.fragment.chat.greendao.FriendRecord;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ChatJsonParser;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.fenroren.util.log.helper.LogWriter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.objects.ApiResponse;
import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;

public class NewFriendFragment extends AuthFragment {


    private String userId;
    private NewFriendAdapter friendAdapter;
    private int selectedPosition;
    public LoadingCompound loadingView;
    private ListView friendList;
    private View rootView;
    private Toolbar toolbar;
    /**
     * Passed to the adapter when it is built, and passed again through setFriends after each
     * successful load.
     */
    private List<FriendRecord> friends = new ArrayList<>();
    private ContactsTabFragment contactsTab;

    public void setContactsTab(ContactsTabFragment contactsTab) {
        this.contactsTab = contactsTab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.fragment_chat_new_friend, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The stored secret is the current user's id, and it is given to the parser with each
        // entry.
        this.userId = UserPrefs.getInstance((Context) o()).getSecret();
        initViews();
        AppUtils.trackScreen(o(), "Screen: New Friend");

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("MESSAGE_LISTENER");
            o().registerReceiver(receiver, intentFilter);
        } catch (Exception e) {

        }
        // Only FriendListTask's reply hides this spinner, and only when its response is not null.
        loadingView.showLoading();
        loadFriendRequests();
        // Opening the screen zeroes the activity's new-friend counter. Each reload triggered by a
        // message broadcast does the same.
        getBaseActivity().newFriendCount = 0;
    }

    @Override
    public void B() {
        super.B();
        try {
            o().unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    private void initViews(){
        loadingView = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(o()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        friendList = (ListView) rootView.findViewById(AppResources.Id.lvNewFriend);
        // The adapter reports the row position, an action code and that row's user id. The spinner
        // stays up until the matching reply broadcast arrives.
        friendAdapter = new NewFriendAdapter(o(), friends, new NewFriendAdapter.OnFriendActionListener() {
            @Override
            public void onFriendAction(int position, int action, String userId) {
                selectedPosition = position;
                loadingView.showLoading();
                // 0 sends a friend request, 1 accepts one
                switch (action){
                    case 0:
                        ChatSender.sendFriendRequest(o(), UserPrefs.getInstance((Context) o()).getToken(), userId, "");
                        break;
                    case 1:
                        ChatSender.sendFriendResponse(o(), UserPrefs.getInstance((Context) o()).getToken(), "", userId, "1");
                        break;
                    default:
                        break;
                }
            }
        });
        friendList.setAdapter(friendAdapter);
    }

    /**
     * Stored new friends and the list are cleared before the request. If the response is null, has
     * a status other than 3312 or fails to parse, both stay empty.
     */
    private void loadFriendRequests(){
        getBaseActivity().chatManager.clearNewFriends();
        friends.clear();
        FriendListTask friendListTask = new FriendListTask();
        friendListTask.setUrl(getApiManager().getFriendRequestUrl(), getBaseActivity());
        friendListTask.setContext(o());
        friendListTask.setMethod("post");
        friendListTask.setParams(AppUtils.getDefaultParams((Context) o()));
        friendListTask.start();
    }

    /**
     * With status_code 3312, each entry of "result" becomes a FriendRecord, which is added to
     * friends and inserted into the local store, and then the adapter is refreshed. Any other
     * status or a parse error only refreshes the adapter, and a null response does neither.
     */
    private class FriendListTask extends ApiTask {

        @Override
        protected void onPostExecute(ApiResponse apiResponse) {
            loadingView.hideLoading();
            if (apiResponse != null)  {
                try {
                    JSONObject json = new JSONObject(apiResponse.body);
                    int statusCode = json.getInt("status_code");
                    if (statusCode == 3312) {
                        JSONArray array = json.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            FriendRecord r = ChatJsonParser.parseContact(array.getJSONObject(i), userId);
                            friends.add(r);
                            getBaseActivity().chatManager.insertNewFriend(r);
                        }
                        friendAdapter.setFriends(friends);
                        friendAdapter.notifyDataSetChanged();
                    } else {
                        friendAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    friendAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Left empty because the caller shows the spinner itself before starting the task.
         */
        @Override
        protected void onStart() {

        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("cmd");
            String data = intent.getStringExtra("data");
            String tag = intent.getStringExtra("tag");

            try{
                JSONObject json = new JSONObject(data);
                // Only tags "1" and "2" reset the counter and reload the list. Message broadcasts
                // leave the spinner as it is.
                if(command.equals("message") || command.equals("offline_message")){
                    if(tag.equals("1")){
                        getBaseActivity().newFriendCount = 0;
                        loadFriendRequests();
                    }
                    else if(tag.equals("2")){
                        getBaseActivity().newFriendCount = 0;
                        loadFriendRequests();
                    }
                }
                else if(command.equals("friend_send_request_res")){
                    loadingView.hideLoading();
                    int code = json.getInt("code");
                    // Only code 8014 reloads the list, and that reload runs without the spinner.
                    // Any other code shows an add-failed toast.
                    if(code == 8014){
                        loadFriendRequests();
                    }
                    else{
                        Toast.makeText(o(), a(AppResources.StringRes.add_friend_failed), Toast.LENGTH_SHORT).show();
                    }
                }
                else if(command.equals("friend_send_response_res")){
                    loadingView.hideLoading();
                    int code = json.getInt("code");
                    // Any code other than 8016 shows an accept-failed toast. On 8016 the list is
                    // not reloaded here.
                    if(code != 8016){
                        Toast.makeText(o(), a(AppResources.StringRes.accept_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                // Any JSON error or other exception, including one from a missing data extra, is
                // logged and nothing else is done.
                LogWriter.logChat(o(), "Chat", "FragmentNewFriend Exception: " + ex.getMessage());
            }

        }
    };
}
