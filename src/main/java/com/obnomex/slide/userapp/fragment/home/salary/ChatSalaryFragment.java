/*
 * Shows one chat conversation stored locally through getBaseActivity().chatManager and kept
 * current by a broadcast receiver. onViewCreated wires the views, registers the receiver for
 * "MESSAGE_LISTENER", loads the first page of ten messages into the shared messages list, and
 * installs the send, add-contact and scroll handlers. Scrolling to the top runs LoadMessagesTask,
 * which fetches the next page into olderMessages and puts it in front of the current rows. A sent
 * message is inserted into the store first, and its returned row id travels to ChatSender as the
 * tag that the message_res branch later matches against getId(). B() unregisters the receiver and
 * writes the last message back to the session record.
 */
package com.obnomex.slide.userapp.fragment.home.salary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.chat.ChatSender;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.chat.adapter.ChatMessageAdapter;
import com.obnomex.slide.userapp.fragment.chat.greendao.ContactRecord;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBChat;
import com.obnomex.slide.userapp.fragment.chat.greendao.MessageRecord;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ChatJsonParser;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.fenroren.util.log.helper.LogWriter;
import pasca.common.lib.helper.CommonHelper;
import pasca.common.lib.helper.ImageLoader2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Chat fragment
 */
public class ChatSalaryFragment extends AuthFragment {

    private HomeTabFragment navigator;

    //ui
    private View rootView;
    private ImageView avatarImage;

    /**
     * Only helpdeskLayout is switched in this class: it is shown when chatType is "5" and hidden
     * otherwise.
     */
    private LinearLayout helpdeskLayout, emailLayout, phoneLayout, chatLayout;

    private LinearLayout bottomLayout;
    private TextView titleView;
    private EditText messageInput;
    private Button sendButton, addContactButton;
    private ListView chatList;
    private ChatMessageAdapter chatAdapter;
    private TextView loadingView;
    /**
     * sessionId, chatType, groupId and contactId come from the five-argument constructor.
     * sessionId scopes every page query and the session record that updateLastMessage writes.
     */
    private long sessionId;
    public String userId;
    /**
     * chatType selects the controls: "1" shows the avatar and the not-a-contact notice, "4" hides
     * the input bar, and "5" shows the helpdesk panel. contactId and groupId decide which incoming
     * messages appendIfRelevant keeps.
     */
    private String groupId, chatType, contactId;

    //data
    private List<MessageRecord> messages = new ArrayList<>(), olderMessages = new ArrayList<>();

    /**
     * The constructor replaces this value. It is shown in the toolbar when not blank, and it is
     * used as both name fields of the contact record created after a friend request succeeds.
     */
    private String title = "obnoMex";

    /**
     * One-based page counter, with offset = (pageIndex - 1) * 10. Page 1 reads offset 0 and page 3
     * reads offset 20. The first load always advances it to 2, and LoadMessagesTask advances it
     * only after a full page of ten rows.
     */
    private int pageIndex = 1;
    /**
     * Set once a page returns fewer than ten rows. After that, scrolling to the top starts no more
     * loads.
     */
    private boolean noMoreMessages = false;
    /**
     * Keeps to one LoadMessagesTask at a time. The scroll listener sets it before starting the
     * task, and onPostExecute clears it.
     */
    private boolean loadingOlder = false;
    /**
     * A local notice row that is never stored. It is kept by reference so that a successful friend
     * request can remove it and updateLastMessage can skip it.
     */
    private MessageRecord notContactNotice;

    private final int layoutId = AppResources.Layout.fragment_chat;


    /**
     * Leaves chatType, groupId and contactId null and sessionId 0. Page queries then use session
     * 0, and none of the chatType-specific controls are changed.
     */
    public ChatSalaryFragment() {
        super();
    }

    public ChatSalaryFragment(long sessionId, String chatType, String groupId, String contactId,
            String title) {
        super();
        this.groupId = groupId;
        this.chatType = chatType;
        this.contactId = contactId;
        this.sessionId = sessionId;
        this.title = title;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    /**
     * Requires rootView from onCreateView, because every lookup goes through it; onViewCreated
     * calls this before touching any field it fills.
     */
    public void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(AppResources.Id.toolbar);
        AppUtils.setupToolbar(o(), toolbar, backClickListener, this, false);
        helpdeskLayout = (LinearLayout) rootView.findViewById(AppResources.Id.helpdesk_layout);
        chatLayout = (LinearLayout) rootView.findViewById(AppResources.Id.layout_helpdesk_chat);
        phoneLayout = (LinearLayout) rootView.findViewById(AppResources.Id.layout_helpdesk_phone);
        emailLayout = (LinearLayout) rootView.findViewById(AppResources.Id.layout_helpdesk_email);
        bottomLayout = (LinearLayout) rootView.findViewById(AppResources.Id.llbottom);
        addContactButton = (Button) rootView.findViewById(AppResources.Id.btnAddContact);
        sendButton = (Button) rootView.findViewById(AppResources.Id.btnSend);
        titleView = (TextView) rootView.findViewById(AppResources.Id.tbTitle);
        avatarImage = (ImageView) rootView.findViewById(AppResources.Id.imgAvatar);
        messageInput = (EditText) rootView.findViewById(AppResources.Id.etMessage);
        chatList = (ListView) rootView.findViewById(AppResources.Id.lvChat);
        ((ActionMenuView) rootView.findViewById(AppResources.Id.amvMore)).setVisibility(View.GONE);
    }

    /**
     * The soft keyboard starts hidden, and SOFT_INPUT_ADJUST_RESIZE resizes the window when the
     * keyboard opens, so the input bar stays above it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        o().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This value is used as sender and owner on every record built here, and it is passed to
        // ChatJsonParser when incoming messages are parsed.
        userId = UserPrefs.getInstance(o()).getSecret();
        initViews();
        AppUtils.trackScreen(o(), "Screen: Chat Conversation");
        // On API 33 and later (TIRAMISU), the receiver is registered with RECEIVER_NOT_EXPORTED,
        // so apps outside this one cannot deliver to it. Any failure is only printed, which leaves
        // the screen without live updates.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("MESSAGE_LISTENER");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                o().registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                o().registerReceiver(messageReceiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!AppUtils.isNullOrBlank(title)) {
            titleView.setText(title);
        }

        if ("5".equals(chatType)) {
            helpdeskLayout.setVisibility(View.VISIBLE);
        } else {
            helpdeskLayout.setVisibility(View.GONE);
        }

        // The button is greyed and disabled before the request goes out, so repeat taps send
        // nothing. Only the "friend_send_request_res" reply with code 8014 changes it again, by
        // hiding it.
        addContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addContactButton.setBackgroundResource(AppResources.DrawableRes.rounded_corner_grey);
                addContactButton.setEnabled(false);
                ChatSender.sendFriendRequest(o(),
                        UserPrefs.getInstance(o()).getToken(), contactId, "");
            }
        });

        // Blank or whitespace-only input is ignored. Otherwise the record is timestamped
        // "yyyy-MM-dd HH:mm:ss" in local time and stored, then shown at once before the send.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonHelper.isNullOrBlank(messageInput.getText().toString().trim())) {
                    Date now = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    MessageRecord record = new MessageRecord(null, userId,
                            messageInput.getText().toString().trim(), dateFormat.format(now), userId,
                            contactId, groupId, chatType, "1", "3", "", false, "", sessionId);
                    // The insert must come before the send, because the returned row id is passed
                    // as the tag and identifies this message in the later message_res broadcast.
                    long newId = getBaseActivity().chatManager.insertMessage(record);
                    messages.add(record);
                    chatAdapter.notifyDataSetChanged();
                    ChatSender.sendMessage(o(), contactId, chatType, groupId, "1",
                            messageInput.getText().toString(), "3", String.valueOf(newId));
                    messageInput.setText("");
                }
            }
        });

        if (chatType != null && chatType.equals("4")) {
            bottomLayout.setVisibility(View.GONE);
        }

        // For one-to-one chats, the avatar comes from the first friend record for contactId. Its
        // address is loaded as a rounded image unless it is blank or the literal "null". If not, a
        // letter avatar is drawn from the name, and with no name either the avatar is hidden.
        if (chatType != null && chatType.equals("1")) {
            avatarImage.setVisibility(View.VISIBLE);
            String url = "";
            String name = "";
            List<ContactRecord> contacts = getBaseActivity().chatManager.queryFriends(contactId);
            if (contacts.size() > 0) {
                ContactRecord contact = contacts.get(0);
                url = contact.getAddress();
                name = contact.getName();
            }
            if (!CommonHelper.isNullOrBlank(url) && !url.equals("null")) {
                ImageLoader2.loadRoundedImage(n(), url, avatarImage,
                        AppResources.DrawableRes.slide_image_avatar);
            } else {
                if (!AppUtils.isNullOrBlank(name)) {
                    AppUtils.setLetterAvatar(n(), name, name, avatarImage);
                } else {
                    avatarImage.setVisibility(View.GONE);
                }
            }
        }

        // The adapter holds this same messages list, so every change to messages below is followed
        // by notifyDataSetChanged.
        chatAdapter = new ChatMessageAdapter(o(), messages);

        // The loading row is added as a header, before setAdapter. Because it is a header,
        // chatAdapter.getCount() does not include it.
        View loadingFooterView =
                LayoutInflater.from(o()).inflate(AppResources.Layout.slide_chat_cell_loading, null);
        loadingView = (TextView) loadingFooterView.findViewById(AppResources.Id.tvLoading);

        chatList.addHeaderView(loadingFooterView);
        chatList.setAdapter(chatAdapter);

        // First page: limit 10, offset 0, then pageIndex becomes 2 whether or not the page was
        // full. The cast requires queryMessagesPage to return an ArrayList.
        pageIndex = 1;
        olderMessages.clear();
        olderMessages = (ArrayList<MessageRecord>) getBaseActivity().chatManager.queryMessagesPage(10,
                ((pageIndex - 1) * 10), sessionId);
        pageIndex++;
        sortMessages();
        messages.clear();
        messages.addAll(olderMessages);
        chatAdapter.notifyDataSetChanged();
        // With the header at position 0, ten messages occupy positions 1 to 10, so
        // setSelection(10) lands on the newest message.
        chatList.setSelection(chatAdapter.getCount());

        // Repeats the send-button flow for the keyboard's send action. It returns true only when a
        // message was sent, so blank input and other actions fall through to default handling.
        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!CommonHelper.isNullOrBlank(messageInput.getText().toString().trim())) {
                        Date now = new Date();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        MessageRecord record = new MessageRecord(null, userId,
                                messageInput.getText().toString().trim(), dateFormat.format(now), userId,
                                contactId, groupId, chatType, "1", "3", "", false, "", sessionId);
                        long newId = getBaseActivity().chatManager.insertMessage(record);
                        messages.add(record);
                        chatAdapter.notifyDataSetChanged();
                        ChatSender.sendMessage(o(), contactId, chatType, groupId, "1",
                                messageInput.getText().toString(), "3", String.valueOf(newId));
                        messageInput.setText("");
                        return true;
                    }
                }
                return false;
            }
        });
        chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Fires when position 0, the loading header, becomes visible. For example, with
                // seven messages the first load leaves pageIndex at 2; scrolling up then queries
                // offset 10, gets no rows and sets noMoreMessages.
                if (firstVisibleItem == 0 && !noMoreMessages && totalItemCount > 0 && !loadingOlder) {
                    loadingOlder = true;
                    AppUtils.executeTask(new LoadMessagesTask());
                }
            }
        });
    }

    /**
     * Re-applies the same soft-input mode as onCreateView and asks the base activity to run
     * initChatManager.
     */
    @Override
    public void z() {
        super.z();
        o().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getBaseActivity().initChatManager();
    }

    /**
     * Unregistering and the last-message update share one try block, so if unregistering throws,
     * the session record is not updated.
     */
    @Override
    public void B() {
        super.B();
        try {
            o().unregisterReceiver(messageReceiver);
            if (messages.size() > 0) {
                updateLastMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message receiver
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String cmd = intent.getStringExtra("cmd");
                String message = intent.getStringExtra("data");
                String type = intent.getStringExtra("tag");
                JSONObject json = new JSONObject(message);
                // A single live or bot message. A parse failure is written through
                // LogWriter.logChat instead of reaching the outer catch.
                if ((cmd.equals("message") || cmd.equals("bot_res")) && !type.equals("1")) {
                    try {
                        MessageRecord record =
                                ChatJsonParser.parseChatMessage(message, userId, true);
                        appendIfRelevant(record);
                    } catch (Exception e) {
                        LogWriter.logChat(o(), "CHAT",
                                "ChatSalaryFragment Exception: " + e.getMessage().toString());
                    }
                } else if (cmd.equals("offline_message_res") && !type.equals("1")) {
                    // Each offline message goes through the same relevance check as a live one and
                    // is appended in the order parsed.
                    List<MessageRecord> offlineMessages =
                            ChatJsonParser.parseChatMessages(message, userId, true);
                    for (int i = 0; i < offlineMessages.size(); i++) {
                        appendIfRelevant(offlineMessages.get(i));
                    }
                } else if (cmd.equals("message_res")) {
                    // tag_id is the row id sent with the message. The search runs from newest to
                    // oldest and stops at the first match, setting the delivered flag to whether
                    // sys_code_id equals 8060.
                    String id = json.getJSONObject("res").getString("tag_id");
                    boolean isDeleted = json.getInt("sys_code_id") == 8060;
                    for (int i = messages.size() - 1; i >= 0; i--) {
                        if (messages.get(i).getId() == Long.parseLong(id)) {
                            messages.get(i).setDelivered(isDeleted);
                            break;
                        }
                    }
                } else if (cmd.equals("friend_send_request_res")) {
                    // On code 8014, the input bar returns, the button and the notice are removed,
                    // and for chatType "1" a friend record is inserted if none exists. That record
                    // also stops onPostExecute from adding the notice again.
                    if (json.getInt("code") == 8014) {
                        Toast.makeText(o(),
                                a(AppResources.StringRes.add_friend_successfully), Toast.LENGTH_SHORT).show();
                        bottomLayout.setVisibility(View.VISIBLE);
                        addContactButton.setVisibility(View.GONE);
                        messages.remove(notContactNotice);
                        notContactNotice = null;
                        chatAdapter.notifyDataSetChanged();
                        if (chatType != null && chatType.equals("1")) {
                            List<ContactRecord> contacts =
                                    getBaseActivity().chatManager.queryFriends(contactId);
                            if (!AppUtils.isNullOrBlank(contactId) && (contacts == null || contacts.size() == 0)) {
                                ContactRecord newContact = new ContactRecord(null, userId,
                                        contactId, title, title, "", "", "", "", "", "", "", "", "",
                                        "", "");
                                getBaseActivity().chatManager.insertFriend(newContact);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sort messages
     */
    private void sortMessages() {
        // Sorts olderMessages by id, ascending; a null or empty list is left alone. For example,
        // ids 42, 40, 41 become 40, 41, 42.
        if (olderMessages != null && olderMessages.size() > 0) {
            Comparator<MessageRecord> comparator = new Comparator<MessageRecord>() {
                @Override
                public int compare(MessageRecord o1, MessageRecord o2) {
                    return compareRecords(o1, o2);
                }

                public int compareRecords(MessageRecord o1, MessageRecord o2) {
                    return (o1.getId() == o2.getId() ? 0
                            : (int) (o1.getId() - o2.getId()));
                }
            };
            Collections.sort(olderMessages, comparator);
        }
    }

    /**
     * Append message if relevant
     */
    private void appendIfRelevant(MessageRecord m) {
        // Room types "1" and "5" are kept only when the sender is contactId, and type "2" only
        // when the room is groupId; anything else is dropped. Kept messages are appended at the
        // end, whatever their date.
        if (((m.getRoomType().equals("1") || m.getRoomType().equals("5"))
                && m.getSenderId().equals(contactId))
                || (m.getRoomType().equals("2") && m.getRoomId().equals(groupId))) {
            messages.add(m);
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Save the last message to the chat session
     */
    public void updateLastMessage() {
        // Requires a non-empty messages list, which B() checks. A trailing notice row is skipped
        // in favour of the row before it, and a notice that is the only row writes nothing. The
        // unread count is reset to "0".
        DBChat lastMessage = getBaseActivity().chatManager.getChat(sessionId);
        MessageRecord last = messages.get(messages.size() - 1);
        if (last == notContactNotice) {
            if (messages.size() < 2) {
                return;
            }
            last = messages.get(messages.size() - 2);
        }
        lastMessage.setLastMessage(last.getMessage());
        lastMessage.setLastMessageDate(last.getDate());
        lastMessage.setUnreadCount("0");
        getBaseActivity().chatManager.updateChat(lastMessage);
    }

    /**
     * AsyncTask to load messages
     */
    private class LoadMessagesTask extends AsyncTask<String, Object, String> {

        /**
         * Runs on the main thread before the query and shows the loading header.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.setVisibility(View.VISIBLE);
        }

        /**
         * Runs off the main thread and replaces olderMessages with the next page. For example,
         * pageIndex 2 reads offset 10: ten rows move pageIndex to 3, while four rows set
         * noMoreMessages and leave pageIndex at 2.
         */
        protected String doInBackground(String... args) {
            try {
                olderMessages.clear();
                olderMessages = (ArrayList<MessageRecord>) getBaseActivity().chatManager
                        .queryMessagesPage(10, ((pageIndex - 1) * 10), sessionId);
                if (olderMessages.size() < 10) {
                    noMoreMessages = true;
                } else {
                    pageIndex++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * loadingOlder is cleared before the merge, so a failed merge does not block later loads.
         * The sorted page is placed ahead of the current rows, and the combined rows are copied
         * back into the same messages list that the adapter holds.
         */
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            loadingOlder = false;
            loadingView.setVisibility(View.GONE);
            try {
                if (olderMessages.size() > 0) {
                    sortMessages();
                    olderMessages.addAll(messages);
                    messages.clear();
                    messages.addAll(olderMessages);
                    if (chatType != null && chatType.equals("1")) {
                        List<ContactRecord> contacts =
                                getBaseActivity().chatManager.queryFriends(contactId);
                        // Adds the not-a-contact notice at the end at most once: only for chatType
                        // "1", with a non-blank contactId and no friend record.
                        if (!AppUtils.isNullOrBlank(contactId) && !messages.contains(notContactNotice)
                                && (contacts == null || contacts.size() == 0)) {
                            MessageRecord record =
                                    new MessageRecord(null, userId, a(
                                            AppResources.StringRes.not_contact_message),
                                            "", "", userId, groupId, "2", "1", "8", "", true, "",
                                            sessionId);
                            messages.add(record);
                            notContactNotice = record;
                        }
                    }
                    // Emptied here so that the next run and the next sortMessages call start from
                    // nothing.
                    olderMessages.clear();
                    chatAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}
