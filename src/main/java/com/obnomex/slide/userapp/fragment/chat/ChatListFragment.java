/*
 * Shows the user's chat list from the local "db_chat" table and keeps it current. The list is
 * reloaded when message broadcasts arrive and after a welcome chat may be seeded for the signed-in
 * user. A tap opens a conversation through chatListener, a long press deletes a chat after
 * confirmation, and any "more" menu item hands off to the contact flow. Lifecycle order matters:
 * a(LayoutInflater, ...) stores rootView, a(View, Bundle) reads userId, binds views and registers
 * the receiver, z() sets the title and seeds the welcome chat, and B() unregisters the receiver.
 * chatList is the shared state, and it is changed only from UI-thread callbacks.
 */
package com.obnomex.slide.userapp.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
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

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.chat.adapter.ChatListAdapter;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBChat;
import com.obnomex.slide.userapp.fragment.chat.greendao.MessageRecord;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.fenroren.util.log.helper.LogWriter;
import pasca.common.lib.helper.CommonHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The fields are filled during view setup rather than in a constructor, so none of the view fields
 * can be used before initViews() has run.
 */
public class ChatListFragment extends AuthFragment {
    /**
     * The adapter is built over this list, loadChats() clears and refills it in place, and the
     * click handlers index it by row position.
     */
    private List<DBChat> chatList = new ArrayList<>();
    private ListView chatListView;
    private Toolbar toolbar;
    private View rootView;
    private ChatListAdapter chatAdapter;
    private TextView statusText;
    private ActionMenuView moreMenuView;
    /**
     * Taken from UserPrefs.getSecret() during view setup. It keys the welcome-pending flag and is
     * written into the welcome rows. It stays null if that read throws.
     */
    public String userId;

    /**
     * Listens for "MESSAGE_LISTENER" broadcasts. The receiver is registered only after
     * initViews() has bound statusText, so the title updates below cannot hit a null view.
     */
    private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // cmd selects the branch below; any other value leaves the list and the title
            // unchanged.
            String cmd = intent.getStringExtra("cmd");
            intent.getStringExtra("data");
            String tag = intent.getStringExtra("tag");

            // Incoming messages reload the list unless they are tagged "1"
            if ("message".equals(cmd) || "offline_message_res".equals(cmd) || "bot_res".equals(cmd)) {
                // A tag of "1" skips the reload, and any other tag, including a missing one,
                // triggers it.
                if (!"1".equals(tag)) {
                    try {
                        loadChats();
                    } catch (Exception e) {
                        LogWriter.logChat(o(), "CHAT", "FragmentChatList Exception: " + e.getMessage());
                    }
                }
            } else if ("connecting".equals(cmd)) {
                statusText.setText(a(AppResources.StringRes.connecting));
            } else if ("success".equals(cmd)) {
                // This variant set (6 to 12) is repeated in initViews() and z(). All three
                // checks must list the same variants, or the title and the menu visibility will
                // disagree.
                if (AppConfig.appVariant == 7 || AppConfig.appVariant == 8|| AppConfig.appVariant == 10|| AppConfig.appVariant == 6 || AppConfig.appVariant == 11 ||
                        AppConfig.appVariant == 12 ||
                        AppConfig.appVariant == 9) {
                    statusText.setText(a(AppResources.StringRes.notifications));
                } else {
                    statusText.setText(a(AppResources.StringRes.Chat));
                }
            }
        }
    };

    /**
     * Must run after rootView has been inflated, because every lookup goes through rootView.
     */
    private void initViews(){
        chatListView = (ListView) rootView.findViewById(AppResources.Id.lvChatList);
        chatAdapter = new ChatListAdapter(o(), chatList);
        chatListView.setAdapter(chatAdapter);
        statusText = (TextView) rootView.findViewById(AppResources.Id.tbTitle);
        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        moreMenuView = (ActionMenuView) rootView.findViewById(AppResources.Id.amvMore);
        // Notification-only app variants have no "more" menu
        if (AppConfig.appVariant == 7|| AppConfig.appVariant == 8 || AppConfig.appVariant == 10|| AppConfig.appVariant == 6 || AppConfig.appVariant == 11
                || AppConfig.appVariant == 12 || AppConfig.appVariant == 9) {
            moreMenuView.setVisibility(View.GONE);
        }
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes chatList directly, so this relies on the adapter showing
                // rows in chatList order.
                DBChat chatItem= chatList.get(position);
                // Clears the unread count and saves the row before the conversation opens, so the
                // next reload shows the chat as read.
                chatItem.setUnreadCount(String.valueOf("0"));
                getBaseActivity().chatManager.updateChat(chatItem);
              // The (long) cast unboxes the row's Long id. Rows loaded from the table carry an id.
              ChatConversationFragment conversationFragment=
                        new ChatConversationFragment(
                                (long) chatItem.getId(),
                                chatItem.getChannel(),
                                chatItem.getChannelId(),
                                chatItem.getFriendUserId(),
                                chatItem.getName()
                        );

                conversationFragment.setChatPanel(chatListener);
                conversationFragment.setConversationRecord(chatItem);
                // The channel string picks the flags. For example, a chat on channel "4" opens
                // with the enabled flag true and the visible flag false, and a chat on "5" opens
                // the other way round.
                conversationFragment.setVisibleFlag(chatItem.getChannel().equals("5"));
                conversationFragment.setEnabledFlag(chatItem.getChannel().equals("4"));
                chatListener.addChildFragment(conversationFragment);
            }
        });

        chatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Final so the confirm callback, which runs later, can read the pressed row.
                final DBChat chatItem = chatList.get(position);
                AppUtils.showConfirmDialog(o(), a(AppResources.StringRes.operation), a(AppResources.StringRes.confirm_delete_chat),
                        new CommonHelper.PositiveCallback() {
                            @Override
                            public void onPositive() {
                                // Deletes the database row first and then the in-memory entry with
                                // the same id, so the list and the table stay aligned.
                                // Deleting only one of them would make the row reappear, or
                                // vanish, on the next reload.
                                getBaseActivity().chatManager.deleteByType((long)chatItem.getId(), "db_chat");
                                // Walks backwards so that removing an entry does not shift indexes
                                // still to be visited, and it removes every entry with the id, not
                                // just the first. Example: ids [3, 7, 3] with 3 deleted: i=2
                                // removes, i=1 keeps, i=0 removes, leaving [7].
                                for (int i = chatList.size() - 1; i >= 0; i--) {
                                    if (chatItem.getId().equals(chatList.get(i).getId())) {
                                        chatList.remove(i);
                                    }
                                }
                                chatAdapter.notifyDataSetChanged();
                            }
                        },
                        new CommonHelper.NegativeCallback() {
                            @Override
                            public void onNegative() {

                            }
                        });

                // Returning true marks the long press as consumed.
                return true;
            }
        });

        MenuBuilder menu = moreMenuView.getMenu();
        // The callback does not check which item was chosen, so every entry in menu_chat_list runs
        // the same steps.
        menu.setCallback(new MenuBuilder.Callback() {

                   @Override
                   public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {

                       AppUtils.trackEvent(o(), "Users",
                               "Create New Chat", "");

                           // Broadcasts "GO_TO_CONTACT_TRIGGERED" through chatListener and then
                           // resets its stack, which again requires chatListener to be set.
                           Intent intent = new Intent("GO_TO_CONTACT_TRIGGERED");
                           chatListener.o().sendBroadcast(intent);
                           chatListener.resetStack();

                       return ChatListFragment.this.a(item);
                   }

                   @Override
                   public void onMenuModeChange(MenuBuilder menu) {
                   }
               }
        );
        // Inflated after the callback is attached, so items are live as soon as they appear.
        o().getMenuInflater().inflate(AppResources.Menu.menu_chat_list, menu);
    }

    /**
     * Seeds one welcome chat per user. The pending check and all database work run in the
     * background, and the list is reloaded on the UI thread afterwards whether or not seeding
     * happened.
     */
    private void addWelcomeChat() {
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // If no welcome is pending, nothing is written. onPostExecute still reloads
                    // the list.
                    if (SessionHelper.getInstance(o()).isWelcomePending(userId)) {
                        String helloMsg = a(AppResources.StringRes.chat_welcome_hi);
                        String welcomeMsg = a(AppResources.StringRes.chat_welcome);
                        // When unicode is disabled, both strings go through encode() before they
                        // are joined, so the stored text is the encoded form.
                        if (!SessionHelper.getInstance(o()).isUnicodeEnabled()) {
                            helloMsg = ViewHelper.getInstance(o()).encode(helloMsg);
                            welcomeMsg = ViewHelper.getInstance(o()).encode(welcomeMsg);
                        }
                        // Joins greeting, display name and welcome text. Example: "Hi", display
                        // name X and "Welcome" give "Hi X! Welcome".
                        String helloIntroBot = helloMsg + " "
                                + UserPrefs.getInstance(o()).getDisplayName() +
                                "! " + welcomeMsg;
                        // This one timestamp is used for both the chat's last-message date and the
                        // message row, so the two match.
                        String sentAt = AppUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");

                        // A new chat row is created only when no channel "4" chat exists.
                        // Otherwise the first existing one is updated in the else branch.
                        List<DBChat> chatDbList = getBaseActivity().chatManager.queryChatsByCategory
                                ("4");
                        DBChat chatItem1;

                            if (chatDbList.size() == 0) {

                                // Variant chooses the row. 1 uses app_name, 2 and 3 use fixed
                                // display names, and all three use channel "4". Variant 7 uses
                                // channel "6" with the chat_welcome_cashnow text. Every other
                                // variant uses channel "7" with that text formatted with app_name.
                                if (AppConfig.appVariant == 1) {

                                    // The null first argument leaves the id for insertChat to
                                    // assign.
                                    chatItem1 = new DBChat(null, "",
                                            "4",
                                            userId, "", a(AppResources.StringRes.app_name),
                                            helloIntroBot,
                                            sentAt, "", "1",
                                            true
                                    );
                                    getBaseActivity().chatManager.insertChat(chatItem1);

                                } else if (AppConfig.appVariant == 2) {
                                    chatItem1 = new DBChat(null, "",
                                            "4",
                                            userId, "", "Northbank",
                                            helloIntroBot,
                                            sentAt, "", "1",
                                            true
                                    );
                                    getBaseActivity().chatManager.insertChat(chatItem1);
                                }

                                else if (AppConfig.appVariant == 3) {

                                    chatItem1 = new DBChat(null, "",
                                            "4",
                                            userId, "", "Southbank",
                                            helloIntroBot,
                                            sentAt, "", "1",
                                            true
                                    );
                                    getBaseActivity().chatManager.insertChat(chatItem1);
                                }
                                else if (AppConfig.appVariant == 7) {

                                    String welcomeMsg1 = a(AppResources.StringRes.chat_welcome_cashnow);

                                    helloIntroBot = helloMsg + " "
                                            + UserPrefs.getInstance(o()).getDisplayName() +
                                            "! " + welcomeMsg1;
                                    chatItem1 = new DBChat(null, "",
                                            "6",
                                            userId, "", "QuickFunds",
                                            helloIntroBot,
                                            sentAt, "", "1",
                                            true
                                    );
                                    getBaseActivity().chatManager.insertChat(chatItem1);
                                }
                                else {
                                    // String.format inserts app_name into the chat_welcome_cashnow
                                    // template.
                                    String welcomeMsg1 = String.format(a(AppResources.StringRes.chat_welcome_cashnow),
                                            a(AppResources.StringRes.app_name));

                                    helloIntroBot = helloMsg + " "
                                            + UserPrefs.getInstance(o()).getDisplayName() +
                                            "! " + welcomeMsg1;
                                    chatItem1 = new DBChat(null, "",
                                            "7",
                                            userId, "",
                                            a(AppResources.StringRes.app_name),
                                            helloIntroBot,
                                            sentAt, "", "1",
                                            true
                                    );
                                    getBaseActivity().chatManager.insertChat(chatItem1);
                                }
                            }
                            else{
                                // Reuses the first channel "4" chat, overwriting its last message
                                // and date and setting its unread count to "1" so the welcome
                                // shows as new.
                                chatItem1 = chatDbList.get(0);
                                chatItem1.setLastMessage(helloIntroBot);
                                chatItem1.setLastMessageDate(sentAt);
                                chatItem1.setUnreadCount(String.valueOf("1"));
                                getBaseActivity().chatManager.updateChat(chatItem1);
                            }
                        // The message channel is "6" for variant 7 and "4" otherwise.
                        if (AppConfig.appVariant == 7) {
                            // The final argument links the message to chatItem1 by id, so the row
                            // must carry its database id once insertChat or the query has
                            // returned.
                            MessageRecord message = new MessageRecord(null, userId,
                                    helloIntroBot,
                                    sentAt, "", userId, "",
                                    "6",
                                    "1",
                                    "3", "", true, "",
                                    chatItem1.getId().longValue());
                            getBaseActivity().chatManager.insertMessage(message);
                        }
                        else {
                            MessageRecord message = new MessageRecord(null, userId,
                                    helloIntroBot,
                                    sentAt, "", userId, "",
                                    "4",
                                    "1",
                                    "3", "", true, "",
                                    chatItem1.getId().longValue());
                            getBaseActivity().chatManager.insertMessage(message);
                        }
                        // The flag is cleared only after the chat and message writes, so an
                        // exception before this point leaves the welcome pending and it is retried
                        // on the next z().
                        SessionHelper.getInstance(o()).setWelcomePending(userId, false);
                    }
                } catch (Exception e) {
                    // Errors are only printed. The task still completes and onPostExecute reloads
                    // the list.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    // Reloads so a newly inserted or updated welcome chat appears.
                    loadChats();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Reloads chatList from the "db_chat" table and refreshes the adapter.
     * The list is cleared and refilled in place rather than replaced.
     */
    private void loadChats() {
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            // Held per task. It is written in doInBackground and read in onPostExecute, which
            // AsyncTask runs afterwards on the UI thread.
            private List<DBChat> chatDbList;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // chatList is initialised at declaration, so this only matters if it has been
                // nulled.
                if (chatList == null) {
                    chatList = new ArrayList<>();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Runs off the UI thread. An exception leaves chatDbList null, which
                    // onPostExecute treats as an empty result.
                    chatDbList = getBaseActivity().chatManager.queryChatsByTable("db_chat");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    // The adapter's list changes only on the UI thread, with its notification. If
                    // the read fails or returns null or empty, the list stays empty.
                    chatList.clear();
                    if (chatDbList != null) {
                        chatList.addAll(chatDbList);
                    }
                    chatAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Set from outside through setChatListener(). The tap and menu handlers dereference it, so it
     * must be set before the user interacts with the list.
     */
    private ChatTabFragment chatListener;

    public void setChatListener(ChatTabFragment listener){
        chatListener=listener;
    }
    @Override
    public void z() {
        super.z();
        if (AppConfig.appVariant == 7|| AppConfig.appVariant == 8 || AppConfig.appVariant == 10|| AppConfig.appVariant == 6 ||
                AppConfig.appVariant == 11|| AppConfig.appVariant == 12 || AppConfig.appVariant == 9) {
            statusText.setText(a(AppResources.StringRes.notifications));
        } else {
            statusText.setText(a(AppResources.StringRes.Chat));
        }
        addWelcomeChat();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layout.fragment_chat_list, container, false);
        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        try {
            userId = UserPrefs.getInstance(o()).getSecret();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        AppUtils.trackScreen(o(), "Screen: Chat List");
        try{
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("MESSAGE_LISTENER");
            o().registerReceiver(chatReceiver,intentFilter);
        }
        catch (Exception e){

        }
    }

    @Override
    public void B() {
        super.B();
        try{
            o().unregisterReceiver(chatReceiver);
        }
        catch (Exception e) {

        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

}
