/*
 * Shows one chat group's name and members and lets the current user rename, delete, leave, invite
 * into or remove members from the group. Each action shows the loading view and sends a request
 * through ChatSender with the saved token and groupId. The replies come back as broadcasts, and
 * the receiver dispatches them by their "cmd" extra. The receiver is registered in onViewCreated
 * and unregistered in B(). It fills the shared members, creatorId and groupName fields that the
 * click handlers later read. groupId must be set before the view is created, because onViewCreated
 * requests the group info at once.
 */
package com.obnomex.slide.userapp.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.chat.adapter.FriendListAdapter;
import com.obnomex.slide.userapp.fragment.chat.greendao.ContactRecord;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBChat;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ChatJsonParser;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.chat.ChatSender;
import com.fenroren.util.log.helper.LogWriter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;

public class GroupInfoFragment extends AuthFragment {

    /**
     * newName holds the name typed into the rename dialog until the edit reply arrives, because
     * that reply is not read for the name. creatorId stays null until the first group-info reply,
     * so until then every creator check compares against null and the user is treated as a member.
     */
    private String groupId, groupName, creatorId, newName = "",currentUserId;
    /**
     * Local database id of this group's chat row. The row is deleted after the group is deleted or
     * left, and renamed after a successful edit.
     */
    private long chatId;
    private ChatConversationFragment groupListener;
    private ChatTabFragment chatListener;
    private FriendListAdapter memberAdapter;
    private View rootView;
    private Toolbar toolbar;
    private Button deleteButton;
    private TextView inviteView;
    private ListView memberList;
    public LoadingCompound loadingView;
    private EditText nameEdit;
    /**
     * The list is passed to the adapter and to SelectFriendsFragment. Each group-info reply clears
     * it and refills it in place.
     */
    private List<ContactRecord> members = new ArrayList<>();

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setGroupListener(ChatConversationFragment groupListener) {
        this.groupListener = groupListener;
    }

    public void setChatListener(ChatTabFragment chatListener) {
        this.chatListener = chatListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it, so the
        // name field does not raise the keyboard when the screen opens.
        o().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        rootView = inflater.inflate(AppResources.Layout.fragment_group_info, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The stored secret serves as the current user's id. It is compared with creatorId and
        // with each member's subtitle to decide what the user may do.
        currentUserId = UserPrefs.getInstance((Context) o()).getSecret();
        initViews();
        AppUtils.trackScreen(o(), "Screen: Group Info");

        // A registration failure is swallowed, so the screen still asks for the group info.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("MESSAGE_LISTENER");
            // From API 33, a receiver registered at runtime must state whether it is exported.
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                o().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                o().registerReceiver(receiver, intentFilter);
            }
        } catch (Exception e) {

        }

        // Runs after registration, so the group-info reply cannot arrive before the receiver is
        // listening.
        loadGroupInfo();
    }

    /**
     * The spinner shown here stays up until the receiver gets the next broadcast, which hides it
     * whatever its command.
     */
    private void loadGroupInfo(){
        loadingView.showLoading();
        ChatSender.sendGetGroupInfo(o(), UserPrefs.getInstance((Context) o()).getToken(), groupId);
    }

    @Override
    public void B() {
        super.B();
        // If registration failed earlier, unregistering throws, and that exception is ignored.
        try {
            o().unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void A() {
        super.A();
    }

    /**
     * Looks up the views and wires the click handlers. Most handlers compare currentUserId with
     * creatorId, so their behaviour depends on a group-info reply having arrived.
     */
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

        memberList = (ListView) rootView.findViewById(AppResources.Id.lvMember);

        deleteButton = (Button) rootView.findViewById(AppResources.Id.btnDelete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The creator gets a delete-group confirmation and anyone else a leave-group one.
                // When either reply succeeds, the receiver removes the local chat and resets the
                // chat stack.
                if(currentUserId.equals(creatorId)) {
                    AppUtils.showConfirmDialog(o(), a(AppResources.StringRes.operation), a(AppResources.StringRes.confirm_delete_group), new CommonHelper.PositiveCallback() {
                        @Override
                        public void onPositive() {
                            loadingView.showLoading();
                            ChatSender.sendDeleteGroup(o(), UserPrefs.getInstance((Context) o()).getToken(), groupId);
                        }
                    }, new CommonHelper.NegativeCallback() {
                        @Override
                        public void onNegative() {

                        }
                    });
                }
                else{
                    AppUtils.showConfirmDialog(o(), a(AppResources.StringRes.operation), a(AppResources.StringRes.confirm_leave_group), new CommonHelper.PositiveCallback() {
                        @Override
                        public void onPositive() {
                            loadingView.showLoading();
                            ChatSender.sendLeaveGroup(o(), UserPrefs.getInstance((Context) o()).getToken(), groupId);
                        }
                    }, new CommonHelper.NegativeCallback() {
                        @Override
                        public void onNegative() {

                        }
                    });
                }
            }
        });

        nameEdit = (EditText) rootView.findViewById(AppResources.Id.edtName);
        nameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the group's creator may rename it
                if(currentUserId.equals(creatorId)){
                    AppUtils.showInputDialog(o(), a(AppResources.StringRes.update_group_name), a(android.R.string.yes), a(android.R.string.no), 1, new CommonHelper.TextInputCallback() {
                        @Override
                        public void onTextEntered(String text) {
                            // Input that AppUtils.isEmpty rejects is dropped, so nothing is sent
                            // and newName keeps its previous value.
                            if (!AppUtils.isEmpty(text)) {
                                newName = text;
                                loadingView.showLoading();
                                ChatSender.sendUpdateGroup(o(), UserPrefs.getInstance((Context) o()).getToken(), groupId, text, "", "");
                            }
                        }
                    });
                }
            }
        });

        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Tapping your own row does nothing, and only the creator can remove other
                // members. Each member's subtitle is compared as that member's user id.
                if(!currentUserId.equals(members.get(position).getSubtitle())){
                    if(creatorId.equals(currentUserId)){
                        AppUtils.showConfirmDialog(o(), a(AppResources.StringRes.operation), a(AppResources.StringRes.confirm_remove_group_member), new CommonHelper.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                loadingView.showLoading();
                                // The member id is read from members when the user confirms, not
                                // when the row was tapped.
                                ChatSender.sendRemoveGroupUser(o(), UserPrefs.getInstance((Context) o()).getToken(), groupId, members.get(position).getSubtitle());
                            }
                        }, new CommonHelper.NegativeCallback() {
                            @Override
                            public void onNegative() {

                            }
                        });
                    }
                }
            }
        });

        inviteView = (TextView) rootView.findViewById(AppResources.Id.tbInvite);
        inviteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives groupId through setGroupName, together with the current
                // members list. An add_group_user_res broadcast with code 8074 later reloads the
                // group info.
                SelectFriendsFragment selectFriendsFragment = new SelectFriendsFragment();
                selectFriendsFragment.setGroupName(groupId);
                selectFriendsFragment.setExistingFriends(members);
                chatListener.addChildFragment(selectFriendsFragment);
            }
        });
    }

    /**
     * Called only from the group-info reply. It builds a new adapter over the refreshed members
     * each time and labels the button "delete" for the creator or "leave" for anyone else.
     */
    private void showGroupInfo(){
        if(!AppUtils.isEmpty(groupName)){
            nameEdit.setText(groupName);
        }

        memberAdapter = new FriendListAdapter(o(), members, creatorId);
        memberList.setAdapter(memberAdapter);
        if(currentUserId.equals(creatorId)){
            deleteButton.setText(a(AppResources.StringRes.delete_group));
        }
        else{
            deleteButton.setText(a(AppResources.StringRes.leave_group));
        }
    }

    // Server replies to the group commands arrive as MESSAGE_LISTENER broadcasts
    private final BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            loadingView.hideLoading();
            String command = intent.getStringExtra("cmd");
            String data = intent.getStringExtra("data");
            intent.getStringExtra("tag");

            try{
                // A missing or malformed data extra throws here, and the whole broadcast is only
                // logged.
                JSONObject json = new JSONObject(data);
                // For example,
                // {"code":8042,"res":{"created_by":"u1","name":"Team","members":[...]}} sets
                // creatorId to "u1" and groupName to "Team", rebuilds members and redraws. Any
                // other code shows an unknown-response toast.
                if(command.equals("get_group_info_res")){
                    int code = json.getInt("code");
                    if(code == 8042){
                        // Cleared before parsing, so a repeated reply replaces the members rather
                        // than appending to them.
                        members.clear();
                        creatorId = json.getJSONObject("res").getString("created_by");
                        groupName = json.getJSONObject("res").getString("name");
                        JSONArray array = json.getJSONObject("res").getJSONArray("members");
                        for(int i = 0; i < array.length(); i++){
                            // Each member object is parsed together with currentUserId into a
                            // ContactRecord.
                            ContactRecord c = ChatJsonParser.parseUserProfile(array.getJSONObject(i),currentUserId);
                            members.add(c);
                        }
                        showGroupInfo();
                    }
                    else{
                        Toast.makeText(o(), a(AppResources.StringRes.common__unknown_response), Toast.LENGTH_SHORT).show();
                    }
                }
                else if(command.equals("quit_group_res")){
                    int code = json.getInt("code");
                    if(code == 8048){
                        // After a successful leave, the local chat row for chatId is deleted and
                        // the chat tab's stack is reset.
                        getBaseActivity().chatManager.deleteByType(chatId, "db_chat");
                        chatListener.resetStack();
                    }
                    else {
                        // For any other code, the server's "msg" text is shown as-is.
                        AppUtils.showMessage(o(), json.getString("msg"));
                    }
                }
                else if(command.equals("delete_group_res")){
                    int code = json.getInt("code");
                    if(code == 8046){
                        getBaseActivity().chatManager.deleteByType(chatId, "db_chat");
                        chatListener.resetStack();
                    }
                    else {
                        AppUtils.showMessage(o(), json.getString("msg"));
                    }
                }
                else if(command.equals("remove_group_user_res")){
                    int code = json.getInt("code");
                    if(code == 8052){
                        // A successful removal is reflected by fetching the whole group again
                        // rather than editing members locally.
                        loadingView.showLoading();
                        ChatSender.sendGetGroupInfo(o(), UserPrefs.getInstance((Context) o()).getToken(), groupId);
                    }
                    else {
                        AppUtils.showMessage(o(), json.getString("msg"));
                    }
                }
                else if(command.equals("edit_group_res")){
                    int code = json.getInt("code");
                    if(code == 8056){
                        // On code 8056, the name kept in newName is written to the local chat row,
                        // the name field and the conversation title.
                        DBChat dbChat = getBaseActivity().chatManager.getChat(chatId);
                        dbChat.setName(newName);
                        getBaseActivity().chatManager.updateChat(dbChat);
                        nameEdit.setText(newName);
                        groupListener.setChatTitle(newName);
                    }
                    else {
                        AppUtils.showMessage(o(), json.getString("msg"));
                    }
                }
                else if(command.equals("add_group_user_res")){
                    int code = json.getInt("code");
                    if(code == 8074){
                        // Same refetch as after a removal, this time through loadGroupInfo.
                        loadGroupInfo();
                    }
                    else {
                        AppUtils.showMessage(o(), json.getString("msg"));
                    }
                }
            } catch (Exception ex) {
                LogWriter.logChat(o(), "Chat", "FragmentGroupInfoeceiver Exception: " + ex.getMessage());
            }

        }
    };
}
