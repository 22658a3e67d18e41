/*
 * Shows the user's friends as a letter-indexed list, either to open a chat or, in create-group
 * mode, to pick group members. onViewCreated reads the user id, wires the views, registers two
 * broadcast receivers and requests the friend list. FriendListTask hands a successful response to
 * a background task on the single-thread executor, which replaces the stored friends, rebuilds the
 * in-memory contacts list and then gives it to a new FriendAdapter. The sync button clears stored
 * contacts and then starts contact matching, either directly with a pending phone or through
 * ProfileTask; the match_contact broadcast reloads friends when matching ends. The contacts list,
 * the adapter and the executor are shared between UI callbacks and background work, and B()
 * cancels both tasks, shuts the executor and unregisters the receivers that onViewCreated
 * registered.
 */
package com.obnomex.slide.userapp.fragment.chat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.badge.view.BadgeView;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.callbacks.DoneCallback;
import com.obnomex.slide.userapp.chat.ChatSender;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.chat.adapter.FriendAdapter;
import com.obnomex.slide.userapp.fragment.chat.greendao.ContactRecord;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBChat;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ChatJsonParser;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.friend.Friend;
import com.obnomex.slide.userapp.model.friend.Result;
import com.obnomex.slide.userapp.model.profile.ProfileItem;
import com.obnomex.slide.userapp.model.recipientlist.Recipient;
import com.obnomex.slide.userapp.service.MatchContactsWithDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.ApiResponse;

public class ContactsFragment extends AuthFragment {
    /**
     * Comma-joined subtitles of the contacts picked in create-group mode, such as "u1,u2", rebuilt
     * each time the create-group menu item is chosen and sent with the group request.
     */
    public String selectedIds;
    /**
     * Shown while contacts are cleared and while a group is created; hidden when any message
     * broadcast arrives or when FriendListTask finishes or is cancelled.
     */
    public LoadingCompound loading;
    public String userId;
    /**
     * Request selector for loadData: this value fetches the profile, which leads to contact
     * matching.
     */
    public final int profileRequestCode = 101;
    /**
     * Request selector for loadData: this value fetches the friend list.
     */
    public final int friendRequestCode = 102;

    private View rootView;
    private CoordinatorLayout coordinatorLayout;
    private FloatingActionButton addButton;

    private TextView titleText, promptText, newFriendCount, syncButton, dialogText;
    private TextView friendHeader;
    private ActionMenuView moreMenu;
    private EditText groupNameInput;
    private BadgeView badgeView;
    private Toolbar toolbar;
    /**
     * Must be set before the user taps anything that opens a child fragment or a chat, because
     * those handlers and openChat dereference it without a null check.
     */
    private ContactsTabFragment host;

    private TextView titleCatalog;
    private LinearLayout newFriendLayout, helpDeskLayout;
    private LinearLayout titleLayout;
    private ListView contactsList;
    /**
     * Replaced by a new empty list at the start of each friend sync and filled on the UI thread.
     * The adapter holds this same list object. In create-group mode each record's deleted flag
     * marks it as selected.
     */
    private ArrayList<ContactRecord> contacts;
    private ImageView helpDeskIcon;

    /**
     * One thread, so the contact-clearing task and the friend sync task run one at a time in the
     * order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private AppUtils.LoadTask contactSyncTask;
    private FriendAdapter contactsAdapter;
    /**
     * Read once by initViews, so it has to be set before the view is created.
     */
    private boolean createGroupMode = false;
    private ContactsSideBar sideBar;

    /**
     * Kept so that B() can cancel a friend sync that is still running.
     */
    private AppUtils.LoadTask friendSyncTask;

    /**
     * Stores the tab that hosts this fragment. It is used to push child fragments and to reset the
     * stack after opening a chat.
     */
    public void setContactsTab(ContactsTabFragment host) {
        this.host = host;
    }

    /**
     * Switches the screen between opening chats and picking members for a new group. It takes
     * effect only if called before the view is built.
     */
    public void setCreateGroupMode(boolean createGroupMode) {
        this.createGroupMode = createGroupMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, and pans the window instead of
        // resizing it when the keyboard does appear.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        rootView = inflater.inflate(AppResources.Layout.fragment_chat_contacts, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // B() shuts the executor down, and a shut-down executor rejects new tasks, so a view
        // created again on the same instance needs a fresh executor.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        // If reading the secret throws, userId stays null, and that null is then written into new
        // chat rows and passed to the contact parser.
        try {
            userId = UserPrefs.getInstance((Context) getActivity()).getSecret();
        } catch (Exception ex){
            ex.printStackTrace();
        }
        initViews();

        AppUtils.trackScreen(getActivity(), "Screen: Friends");
        try {
            // Both receivers listen for plain string actions and are unregistered in B(). A
            // failure while registering is logged and the screen still loads.
            IntentFilter filter = new IntentFilter();
            filter.addAction("MESSAGE_LISTENER");
            getActivity().registerReceiver(messageReceiver, filter);

            IntentFilter matchContactFilter = new IntentFilter();
            matchContactFilter.addAction("match_contact");
            getActivity().registerReceiver(matchContactReceiver, matchContactFilter);
        } catch (Exception ex) {
            AppUtils.logException(getActivity(), ex);
        }

        // The friend list is requested on every view creation. FriendListTask may use a cached
        // response here, because loadData enables the cache.
        loadData(friendRequestCode);
        updatePromptVisibility();
    }

    @Override
    public void A() {
        super.A();
    }

    @Override
    public void B() {
        super.B();
        // Both tasks are cancelled before the executor is shut down, so that no queued work starts
        // after the view is gone.
        if (contactSyncTask != null) {
            contactSyncTask.cancel(true);
        }

        if (friendSyncTask != null) {
            friendSyncTask.cancel(true);
        }
        // shutdown() lets work that is already queued finish but refuses new tasks; onViewCreated
        // replaces the executor when the view is created again.
        executor.shutdown();

        // unregisterReceiver throws if a receiver was never registered, for example when
        // registration failed. That exception is caught and logged, so teardown carries on.
        try {
            getActivity().unregisterReceiver(messageReceiver);
            getActivity().unregisterReceiver(matchContactReceiver);
        } catch (Exception ex) {
            AppUtils.logException(getActivity(), ex);
        }

    }

    @Override
    public void z() {
        super.z();
        updatePromptVisibility();
    }

    /**
     * Shows the prompt while the static running flag of the matching service is set and hides it
     * otherwise. If the view is not built yet, promptText is null, and the exception is logged.
     */
    public void updatePromptVisibility() {
        try {
            if (MatchContactsWithDatabase.running) {
                promptText.setVisibility(View.VISIBLE);
            } else {
                promptText.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            AppUtils.logException(getActivity(), ex);
        }
    }

    /**
     * Looks up every view first, so that all listeners set below can rely on non-null fields. It
     * then configures the views for normal mode or create-group mode.
     */
    private void initViews() {

        loading = (LoadingCompound) rootView.findViewById(AppResources.Id.ld);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(AppResources.Id.coordinatorLayout);
        promptText = (TextView) rootView.findViewById(AppResources.Id.tvPrompt);
        friendHeader = (TextView) rootView.findViewById(AppResources.Id.tvFriendHeader);
        groupNameInput = (EditText) rootView.findViewById(AppResources.Id.edtName);
        newFriendLayout = (LinearLayout) rootView.findViewById(AppResources.Id.llNewFriend);
        helpDeskLayout = (LinearLayout) rootView.findViewById(AppResources.Id.llHelpDesk);
        newFriendCount = (TextView) rootView.findViewById(AppResources.Id.tvNewFriendCount);
        helpDeskIcon = (ImageView) rootView.findViewById(AppResources.Id.imgHelpDesk);

        sideBar = (ContactsSideBar) rootView.findViewById(AppResources.Id.sbContacts);
        dialogText = (TextView) rootView.findViewById(AppResources.Id.tvDialog);
        contactsList = (ListView) rootView.findViewById(AppResources.Id.lvContacts);
        titleLayout = (LinearLayout) rootView.findViewById(AppResources.Id.title_layout);
        titleCatalog = (TextView) rootView.findViewById(AppResources.Id.title_layout_catalog);
        titleText = (TextView) rootView.findViewById(AppResources.Id.tbTitle);
        syncButton = (TextView) rootView.findViewById(AppResources.Id.tbSync);
        addButton = (FloatingActionButton) rootView.findViewById(AppResources.Id.fabAdd);

        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sync flow: request contacts permissions, confirm with a dialog, clear the stored
                // contacts on the executor, then start matching.
                getBaseActivity().requestPermissions(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS), new DoneCallback() {
                    @Override
                    public void onDone() {
                        // onDone is routed to the success branch, so both callback paths lead to
                        // the same confirm dialog.
                        onDoneWithResult(null, true);
                    }

                    @Override
                    public void onDoneWithResult(String result, boolean success) {
                        if (success) {
                            String matchDate = null;
                            try {
                                // The last match date is stored as "yyyy-MM-dd HH:mm:ss" and
                                // reformatted for display. A missing or unparsable value leaves matchDate
                                // null, and the generic sync message is used instead.
                                matchDate = UserPrefs.getInstance((Context) getActivity()).getMatchContactDate();
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date newDate = format.parse(matchDate);
                                matchDate = AppUtils.formatDate(newDate, "EEE, dd MMM yyyy '@' HH:mm aa");
                            } catch (Exception ex) {
                                matchDate = null;
                            }

                            String message = null;
                            if (matchDate != null) {
                                // The sync_msg_custom format string receives the formatted date of
                                // the last match as its single argument.
                                message = String.format(getString(AppResources.StringRes.sync_msg_custom), matchDate);
                            } else {
                                message = getString(AppResources.StringRes.sync_msg);
                            }

                            AppUtils.showConfirmDialog(getActivity(), message, new CommonHelper.PositiveCallback() {
                                @Override
                                public void onPositive() {
                                    // The static running flag prevents a second match from
                                    // starting while one is in progress; in that case the user
                                    // only sees a message.
                                    if (!MatchContactsWithDatabase.running) {
                                        contactSyncTask = new AppUtils.LoadTask(getActivity());
                                        contactSyncTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
                                            @Override
                                            public void onPreExecute() {
                                                if (loading != null) {
                                                    loading.showLoading();
                                                }
                                            }

                                            @Override
                                            public void doInBackground() {
                                                try {
                                                    getBaseActivity().initChatManager();
                                                    getBaseActivity().chatManager.clearContacts();
                                                } catch (Exception ex) {
                                                    AppUtils.logException(getActivity(), ex);
                                                }
                                            }

                                            @Override
                                            public void onPostExecute() {
                                                try {
                                                    loading.hide();
                                                    // With a pending phone, matching starts at once and
                                                    // the saved match date is reset. Without one, the
                                                    // profile is fetched, and ProfileTask then starts
                                                    // matching with the profile response body.
                                                    if (!AppUtils.isNullOrBlank(getBaseActivity().pendingPhone)) {
                                                        UserPrefs.getInstance((Context) getActivity()).setMatchContactDate(null);
                                                        getBaseActivity().startContactMatching(getBaseActivity().pendingPhone, getActivity());
                                                    } else {
                                                        loadData(profileRequestCode);
                                                    }

                                                } catch (Exception ex) {
                                                    AppUtils.logException(getActivity(), ex);
                                                }
                                            }
                                        });
                                        AppUtils.executeTask(contactSyncTask, executor);
                                    } else {
                                        AppUtils.showMessage(getActivity(), getString(AppResources.StringRes.sync_is_already_in_progress));
                                    }
                                }
                            }, new CommonHelper.NegativeCallback() {
                                @Override
                                public void onNegative() {

                                }
                            });
                        }
                    }
                });

            }
        });

        // The badge is attached to newFriendCount and shows the unread count kept by the base
        // activity.
        badgeView = new BadgeView(getActivity(), newFriendCount);
        badgeView.setBadgeBackgroundColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.Red));
        badgeView.setTextColor(Color.WHITE);
        // A count of zero hides both the count view and the badge. Any other value shows it as
        // text, so 3 appears as "3".
        if (getBaseActivity().unreadCount == 0) {
            newFriendCount.setVisibility(View.GONE);
            badgeView.hide();
        } else {
            newFriendCount.setVisibility(View.VISIBLE);
            badgeView.setText("" + getBaseActivity().unreadCount);
            badgeView.setBadgePosition(5);
            badgeView.show();
        }

        toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        moreMenu = (ActionMenuView) rootView.findViewById(AppResources.Id.amvMore);

        newFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the new-friend screen hides the count. The message receiver shows it
                // again when a later message arrives with a positive unread count.
                newFriendCount.setVisibility(View.GONE);
                NewFriendFragment friend = new NewFriendFragment();
                friend.setContactsTab(host);
                host.addChildFragment(friend);
            }
        });

        helpDeskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help desk chat is the stored row with category "5". The first match is
                // reused; if there is none, a row is inserted with an empty channel id, and the id
                // returned by the insert is used to open the chat.
                List<DBChat> chats = getBaseActivity().chatManager.queryChatsByCategory("5");
                long dbChannelId;
                if (chats.size() == 0) {
                    DBChat row = new DBChat(null,
                            "", "5", userId, "", getString(AppResources.StringRes.slide_helpdesk), "", "", "", "0", true);

                    dbChannelId = getBaseActivity().chatManager.insertChat(row);

                } else {
                    dbChannelId = chats.get(0).getId();
                }

                openChat(dbChannelId, "5", "", "", getString(AppResources.StringRes.slide_helpdesk));
            }
        });

        // The menu behind the more-actions view is used only in create-group mode, where the menu
        // items are inflated into it.
        final MenuBuilder menu = moreMenu.getMenu();
        if (!createGroupMode) {
            addButton.setVisibility(View.VISIBLE);
            syncButton.setVisibility(View.VISIBLE);
            moreMenu.setVisibility(View.GONE);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bottom sheet reports the chosen menu item id as its index argument,
                    // which is why i is compared against menu ids.
                    new BottomSheet.Builder(getActivity()).sheet(AppResources.Menu.menu_contact_more_list).listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == AppResources.Id.menu_add) {
                                AddFriendFragment addFriend = new AddFriendFragment();
                                addFriend.setContactsTab(host);
                                host.addChildFragment(addFriend);
                            } else if (i == AppResources.Id.menu_create_group) {
                                // Creating a group opens a second instance of this fragment in
                                // create-group mode on top of the current one.
                                ContactsFragment contactsFragment = new ContactsFragment();
                                contactsFragment.setCreateGroupMode(true);
                                contactsFragment.setContactsTab(host);
                                host.addChildFragment(contactsFragment);
                            }
                        }
                    }).show();
                }
            });
        } else {
            syncButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            moreMenu.setVisibility(View.VISIBLE);
            menu.setCallback(new MenuBuilder.Callback() {
                @Override
                public void onMenuModeChange(MenuBuilder builder) {

                }

                @Override
                public boolean onMenuItemSelected(MenuBuilder builder, MenuItem menuItem) {
                    // The group name is trimmed first, so a name made only of spaces counts as
                    // blank and only a toast is shown.
                    String name = groupNameInput.getText().toString().trim();
                    if (CommonHelper.isNullOrBlank(name)) {
                        Toast.makeText(getActivity(), getString(AppResources.StringRes.please_input_group_name), Toast.LENGTH_SHORT).show();
                    } else {
                        // Menu callbacks run on the UI thread, where runOnUiThread runs the
                        // Runnable right away, so selectedIds is filled before the check below
                        // reads it.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // collect the ids of the selected contacts and clear their selection
                                selectedIds = null;
                                // If the records with subtitles "u1" and "u2" are marked, the
                                // result is "u1,u2". Each marked record is then unmarked, so the
                                // next attempt starts with nothing selected.
                                for (int i = 0; i < contacts.size(); ++i) {
                                    if (contacts.get(i).isDeleted() == true) {
                                        if (AppUtils.isNullOrBlank(selectedIds)) {
                                            selectedIds = contacts.get(i).getSubtitle();
                                        } else {
                                            selectedIds += "," + contacts.get(i).getSubtitle();
                                        }
                                        contacts.get(i).setDeleted(false);
                                    }
                                }
                            }
                        });

                        // Nothing selected, or a selection made of only the user's own id, is
                        // rejected with a toast.
                        if (TextUtils.isEmpty(selectedIds) || selectedIds.equals(userId)) {
                            Toast.makeText(getActivity(), getString(AppResources.StringRes.select_one_friend), Toast.LENGTH_SHORT).show();
                        } else {
                            loading.showLoading();
                            // The reply comes back as a create_group_res broadcast, which
                            // messageReceiver turns into a new group chat row and opens.
                            ChatSender.sendCreateGroup(getActivity(), name, "", "", selectedIds);
                            return a(menuItem);
                        }
                    }

                    return false;
                }
            });
            getActivity().getMenuInflater().inflate(AppResources.Menu.menu_create_group, menu);
            AppUtils.tintMenuIcons(menu, getActivity());
        }
        // In create-group mode the help desk and new-friend rows are hidden, the name input is
        // shown, and the back icon returns through the activity.
        if (createGroupMode) {
            titleText.setText(getString(AppResources.StringRes.create_group));
            helpDeskLayout.setVisibility(View.GONE);
            newFriendLayout.setVisibility(View.GONE);
            groupNameInput.setVisibility(View.VISIBLE);
            friendHeader.setText(getString(AppResources.StringRes.add_group_members));
            toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getBaseActivity().onBackPressed();
                }
            });
        } else {
            titleText.setText(getString(AppResources.StringRes.contact));
            f(false);
            groupNameInput.setVisibility(View.GONE);
            friendHeader.setText(getString(AppResources.StringRes.slide_friends));
            newFriendLayout.setVisibility(View.VISIBLE);
            helpDeskLayout.setVisibility(View.VISIBLE);
        }

        // The side bar shows the touched letter in dialogText and scrolls the list to the first
        // row of that letter's section.
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new ContactsSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                try {
                    // -1 means no row falls under that letter, and then the list does not move. If
                    // the adapter is still null, the exception is logged.
                    int position = contactsAdapter.getPositionForSection(letter.charAt(0));
                    if (position != -1) {
                        contactsList.smoothScrollToPositionFromTop(position, 0);
                    }
                } catch (Exception ex) {
                    AppUtils.logException(getActivity(), ex);
                }
            }
        });

        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!createGroupMode) {
                    // The click position indexes contacts directly, which assumes the list view
                    // shows that list without header rows.
                    ContactRecord contact = contacts.get(position);
                    // A chat with a friend is the stored row of type "1" that matches the
                    // contact's subtitle. If there is none, a row is inserted that uses the
                    // contact's name and address.
                    List<DBChat> chats = getBaseActivity().chatManager.queryChatsByTypeOne(contact.getSubtitle());

                    long dbChannelId;
                    if (chats.size() == 0) {
                        DBChat row = new DBChat(null,
                                "", "1", userId, contact.getSubtitle(), contact.getName(), "", "", contact.getAddress(), "0", true);

                        dbChannelId = getBaseActivity().chatManager.insertChat(row);

                    } else {
                        dbChannelId = chats.get(0).getId();
                    }

                    openChat(dbChannelId, "1", "", contact.getSubtitle(), contact.getName());
                } else {
                    // In create-group mode a tap only toggles the record's deleted flag, which
                    // serves as the selection mark. The adapter is then told to redraw.
                    try {
                        if (contacts.get(position).isDeleted() == true) {
                            contacts.get(position).setDeleted(false);
                        } else {
                            contacts.get(position).setDeleted(true);
                        }

                        if (contactsAdapter != null) {
                            contactsAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        AppUtils.logException(getActivity(), ex);
                    }
                }
            }
        });

        // The matching service may already be running when the view is built, so the prompt is
        // shown at once instead of waiting for a broadcast.
        try {
            if (MatchContactsWithDatabase.running) {
                promptText.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Sets each contact's sort key from the first character of its name: "alice" gets "A", while
     * "3rd" or a non-Latin letter gets "#". An empty or null name throws, which is logged.
     */
    private void sortContacts() {
        // Sort keys, sorting and notifying happen on the UI thread, where the adapter reads the list.
        getActivity().runOnUiThread(new Runnable() {
            // Because this runs on the UI thread, it is queued after the contact additions that
            // the friend sync posts earlier, so every record is present before sorting.
            @Override
            public void run() {
                try {
                    // group contacts by the first letter of their name, everything else goes under "#"
                    for (int i = 0; i < contacts.size(); i++) {
                        String pinyin = contacts.get(i).getName().substring(0, 1).toUpperCase();

                        // Accented Latin letters also fall under "#", because "É" does not match
                        // the plain A to Z range.
                        if (pinyin.matches("[A-Z]")) {
                            contacts.get(i).setSortKey(pinyin.toUpperCase());
                        } else {
                            contacts.get(i).setSortKey("#");
                        }
                    }
                    // The resulting order comes from ContactRecord's own compareTo.
                    Collections.sort(contacts);
                    if (contactsAdapter != null) {
                        contactsAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    AppUtils.logException(getActivity(), ex);
                }
            }
        });
    }

    /**
     * Sends a GO_TO_CHAT_TRIGGERED broadcast that carries the stored row id, channel type, channel
     * id, friend id and chat name. The host stack is reset right after the broadcast is sent.
     */
    public void openChat(long dbChannelId, String channel, String channelId, String friendId, String chatName) {
        Intent intent = new Intent("GO_TO_CHAT_TRIGGERED");
        intent.putExtra("dbChannelId", dbChannelId);
        intent.putExtra("channel", channel);
        intent.putExtra("channelId", channelId);
        intent.putExtra("friendId", friendId);
        intent.putExtra("chatName", chatName);

        host.getActivity().sendBroadcast(intent);
        host.resetStack();
    }

    /**
     * Runs one of two API calls depending on code; any other value does nothing. Results arrive in
     * FriendListTask or ProfileTask.
     */
    public void loadData(int code) {
        if (code == friendRequestCode) {
            FriendListTask task = new FriendListTask();
            task.setUrl(getApiManager().getFriendApi(), null);
            task.setContext(getActivity());
            // The friend list is cached under "getFriendList" for 31536000, and use of the cache
            // is switched on, so a stored response can be delivered.
            task.setCache(getActivity(), true, "getFriendList", 31536000);
            task.setUseCache(true);
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            task.execute();
        } else if (code == profileRequestCode) {
            ProfileTask task = new ProfileTask();
            task.setUrl(getApiManager().getProfileApi(), getBaseActivity());
            task.setMethod("get");
            task.setContext(getActivity());
            // The profile is cached under "getProfile" for only 15, unlike the long-lived friend
            // cache.
            task.setCache(getActivity(), true, "getProfile", 15);
            task.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            task.execute();
        }
    }


    /**
     * Handles chat events: it opens a new group chat when group creation succeeds and refreshes
     * the badge or the friend list on incoming messages.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cmd = "";
            String data = "";
            String chatMode = "";
            try {
                cmd = intent.getStringExtra("cmd");
                data = intent.getStringExtra("data");
                chatMode = intent.getStringExtra("tag");
                // Any broadcast on this action hides the loading view, including ones that have
                // nothing to do with group creation.
                loading.hide();
                Log.i(p().getString(AppResources.StringRes.onreceivefri), cmd);
                JSONObject parser = null;
                try {
                    // If data is not valid JSON, parser stays null. A create_group_res command
                    // then throws when it reads the code, and the outer catch logs that.
                    parser = new JSONObject(data);
                } catch (Exception ex) {
                    AppUtils.logException(getActivity(), ex);
                }

                // Only the code 8040 leads to a new group chat. The row is stored with type "2",
                // the group id from the response and the current time, and the chat is then
                // opened.
                if (cmd.equals("create_group_res")) {
                    int code = parser.getInt("code");

                    if (code == 8040) {
                        parser = parser.getJSONObject("res");
                        String groupId = parser.getString("id");
                        String groupName = parser.getString("name");
                        String avatarURL = parser.getString("avatar");
                        DBChat row = new DBChat(null,
                                groupId, "2", userId, "", groupName, "", AppUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"),
                                avatarURL, "0", true);
                        long dbChannelId = getBaseActivity().chatManager.insertChat(row);
                        openChat(dbChannelId, "2", groupId, "", groupName);

                    }
                }

                // A message with tag "1" shows the badge again if the unread count is positive.
                // Tag "2" reloads the friend list. A null command or tag throws, and that is
                // logged.
                if (cmd.equals("message") || cmd.equals("offline_message_res")) {
                    if (chatMode.equals("1")) {
                        if (getBaseActivity().unreadCount > 0) {
                            newFriendCount.setVisibility(View.VISIBLE);
                            badgeView.setText("" + getBaseActivity().unreadCount);
                            badgeView.setBadgePosition(5);
                            badgeView.show();
                        }
                    } else if (chatMode.equals("2")) {
                        loadData(friendRequestCode);
                    }

                }
            } catch (Exception ex) {
                AppUtils.logException(getActivity(), ex);
            }
        }
    };

    /**
     * Follows contact matching. When is_finish is true, the prompt is hidden and the friends are
     * reloaded; when it is false, the prompt is shown. A broadcast without is_finish, such as the
     * is_failed one from ProfileTask, changes nothing here.
     */
    private final BroadcastReceiver matchContactReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("is_finish")) {
                boolean isFinish = intent.getBooleanExtra("is_finish", false);
                if (isFinish) {
                    promptText.setVisibility(View.GONE);
                    loadData(friendRequestCode);
                } else {
                    promptText.setVisibility(View.VISIBLE);
                }

            }

        }
    };

    /**
     * Starts contact matching with the profile response body once the response passes validation.
     */
    public class ProfileTask extends ApiTask {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(ApiResponse response) {
            if (AppUtils.isResponseValid(response, getActivity(), ContactsFragment.this)) {

                try {
                    // If Gson cannot parse the body, or if starting the matching throws, the catch
                    // sends a match_contact broadcast with is_failed set.
                    ProfileItem profile = new GsonBuilder().create().fromJson(response.body, ProfileItem.class);
                    UserPrefs.getInstance((Context) getActivity()).setMatchContactDate(null);
                    getBaseActivity().startContactMatching(response.body, getActivity());
                } catch (Exception ex) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_failed", true);
                    intent.putExtras(bundle);
                    intent.setAction("match_contact");
                    getActivity().sendBroadcast(intent);
                }
            }

        }
    }

    /**
     * Handles the friend list response. A status_code of 3306 starts a background sync that
     * rebuilds stored and shown friends; every other outcome just attaches an adapter to the
     * current contacts.
     */
    private class FriendListTask extends ApiTask {

        private Friend friend;

        @Override
        protected void onPreExecute() {

        }

        /**
         * A cancelled request still hides the loading view, so the spinner does not stay on
         * screen.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            loading.hideLoading();
        }

        @Override
        protected void onPostExecute(ApiResponse apiResponse) {
            // The prompt is refreshed on every response, because matching may have started or
            // ended while the request was in flight.
            if (MatchContactsWithDatabase.running) {
                promptText.setVisibility(View.VISIBLE);
            } else {
                promptText.setVisibility(View.GONE);
            }
            loading.hideLoading();
            if (apiResponse != null) {
                try {
                    // A response with an error only shows an "Updating" snackbar. Parsing still
                    // continues, so a cached body can still fill the list.
                    if (ApiTask.hasError(this, apiResponse)) {
                        AppUtils.showSnackbar(coordinatorLayout, "Updating", null, ContextCompat.getColor(getActivity(), AppResources.ColorRes.slide_primary_color), Color.BLACK, Color.WHITE, null, Snackbar.LENGTH_SHORT);

                    }

                    final JSONObject json = new JSONObject(apiResponse.body);
                    // A missing status_code or a body that is not JSON throws, and the outer catch
                    // then attaches an adapter to the existing contacts.
                    int statusCode = json.getInt("status_code");

                    // Only 3306 triggers the rebuild. onPreExecute swaps in an empty list,
                    // doInBackground fills and stores it, and onPostExecute attaches a new
                    // adapter.
                    if (statusCode == 3306) {
                        friendSyncTask = new AppUtils.LoadTask(getActivity());
                        friendSyncTask.setCallback(new AppUtils.LoadTask.LoaderCallback() {
                            @Override
                            public void onPreExecute() {
                                try {
                                    // The new empty list is assigned before any addition is
                                    // posted, so the Runnables queued in doInBackground add to
                                    // this list.
                                    contacts = new ArrayList<ContactRecord>();
                                    if (contactsAdapter != null) {
                                        contactsAdapter.notifyDataSetChanged();
                                    }
                                } catch (Exception ex) {
                                    AppUtils.logException(getActivity(), ex);
                                }
                            }

                            @Override
                            public void doInBackground() {
                                try {
                                    JSONArray array = json.getJSONArray("result");
                                    ContactRecord[] records = new ContactRecord[array.length()];
                                    // Each entry is parsed twice. One copy is added to contacts on
                                    // the UI thread, and the other fills the array that goes into
                                    // the database.
                                    for (int i = 0; i < array.length(); i++) {
                                        final JSONObject contactJson = array.getJSONObject(i);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                contacts.add(ChatJsonParser.parseUserProfile(contactJson, userId));
                                            }
                                        });

                                        records[i] = ChatJsonParser.parseUserProfile(contactJson, userId);
                                    }

                                    // Stored friends are cleared and then replaced by the new set.
                                    // If parsing or storing throws, the method returns early, and
                                    // both caching and sorting are skipped.
                                    getBaseActivity().chatManager.clearFriends();
                                    getBaseActivity().chatManager.insertFriends(records);
                                } catch (Exception ex) {
                                    AppUtils.logException(getActivity(), ex);
                                    return;
                                }

                                try {
                                    GsonBuilder parser = new GsonBuilder();
                                    Gson gson = parser.create();
                                    // The same body is parsed again with Gson to build the
                                    // recipient list that is cached under its own key.
                                    friend = gson.fromJson(apiResponse.body, Friend.class);
                                    if (friend.getStatusCode() == 3306) {

                                        ArrayList<Recipient> alist = new ArrayList<>();
                                        for (Result cc : friend.getResult()) {
                                            Recipient cp = new Recipient();
                                            // Each field has its own try, so a missing nested
                                            // object such as the mobile number or the address
                                            // leaves only that field unset and keeps the recipient
                                            // in the list.
                                            try {
                                                cp.setUserID(cc.getId());
                                            } catch (Exception ex) {
                                            }

                                            try {
                                                cp.setAlias(cc.getName());
                                            } catch (Exception ex) {
                                            }

                                            try {
                                                cp.setAvatar(cc.getAvatar());
                                            } catch (Exception ex) {
                                            }

                                            try {
                                                cp.setDialing_code(cc.getMobileNo().getDialingCode());
                                            } catch (Exception ex) {
                                            }

                                            try {
                                                cp.setMobile_number(cc.getMobileNo().getMobileNumber());
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                cp.setResiding_country_code(cc.getHostAddress().getCountry());
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                cp.setNationality(cc.getHostAddress().getCountry());
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                cp.setFull_name(cc.getFullName());
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            try {
                                                // A null verifiedAt throws on toString and ends in
                                                // the catch, so both a null and a blank value give
                                                // "non_kyc"; any other value gives "kyc".
                                                if (AppUtils.isNullOrBlank(cc.getVerifiedAt().toString())) {
                                                    cp.setType("non_kyc");
                                                } else {
                                                    cp.setType("kyc");
                                                }
                                            } catch (Exception ex) {
                                                cp.setType("non_kyc");
                                            }

                                            alist.add(cp);

                                        }

                                        // An empty recipient list is not cached, so an earlier
                                        // cached list stays in place.
                                        if (alist.size() > 0) {
                                            AppUtils.cacheList(getActivity(), "FragmentFriends_getfriend", 31536000L, alist);
                                        }

                                    } else {
                                        throw new Exception(ContactsFragment.this.p().getString(AppResources.StringRes.show_error));
                                    }
                                } catch (Exception ex) {
                                    // caching the recipient list is optional, failures are ignored
                                }

                                try {
                                    // sortContacts only posts work to the UI thread, so sorting
                                    // happens after every contact addition posted above.
                                    sortContacts();
                                } catch (Exception ex) {
                                    AppUtils.logException(getActivity(), ex);
                                }
                            }

                            @Override
                            public void onPostExecute() {
                                // A new adapter is created over the rebuilt list, and the section
                                // title header is hidden.
                                try {
                                    titleLayout.setVisibility(View.GONE);
                                    contactsAdapter = new FriendAdapter(getActivity(), contacts);
                                    contactsList.setAdapter(contactsAdapter);
                                } catch (Exception ex) {
                                    AppUtils.logException(getActivity(), ex);
                                }
                            }
                        });

                        AppUtils.executeTask(friendSyncTask, executor);

                    } else {
                        // Any other status code keeps the current contacts, which may still be
                        // null if no sync has completed yet.
                        try {
                            titleLayout.setVisibility(View.GONE);
                            contactsAdapter = new FriendAdapter(getActivity(), contacts);
                            contactsList.setAdapter(contactsAdapter);
                        } catch (Exception ex) {
                            AppUtils.logException(getActivity(), ex);
                        }
                    }

                } catch (Exception ex) {
                    // The response could not be read, so the list is redrawn from whatever
                    // contacts already holds.
                    try {
                        contactsAdapter = new FriendAdapter(getActivity(), contacts);
                        contactsList.setAdapter(contactsAdapter);
                    } catch (Exception ex2) {
                        AppUtils.logException(getActivity(), ex2);
                    }
                }

            } else {
                // A null response still attaches an adapter, so the list view is never left
                // without one.
                try {
                    contactsAdapter = new FriendAdapter(getActivity(), contacts);
                    contactsList.setAdapter(contactsAdapter);
                } catch (Exception ex) {
                    AppUtils.logException(getActivity(), ex);
                }
            }

        }
    }

}
