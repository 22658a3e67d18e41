/*
 * Shows one chat conversation and keeps it in step with local storage and the live chat
 * connection. When the view is created, it loads the newest page of stored messages. Older pages
 * are added at the top when the user scrolls up, and a broadcast receiver appends incoming
 * messages and updates delivery and friend-request results. Typed messages are stored first and
 * then sent. All views share the `messages` list, which backs the adapter, together with the
 * paging fields. The identity setters must run before the view is created, because `initViews`
 * reads chatType, chatId, chatKey and conversationId. The receiver is registered in onResume and
 * removed in onPause, where the conversation's last-message summary is also saved.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

import com.obnomex.slide.userapp.R;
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
 * Gets the chat manager and navigation through getBaseActivity(), so every storage call assumes
 * the fragment is attached to that host activity.
 */
public class ChatConversationFragment extends AuthFragment {

    private View rootView;
	private ListView chatListView;
	private ImageView avatarView;
	private EditText messageInput;
	private Button sendButton;
	private Button addContactButton;
	private ActionMenuView moreMenuView;
	private Toolbar toolbar;
	private ChatMessageAdapter chatAdapter;
	/**
	 * Rows the adapter renders, oldest id first, with an optional local "not a contact" notice
	 * that is never stored; after each change the code calls notifyDataSetChanged.
	 */
	private List<MessageRecord> messages = new ArrayList<MessageRecord>();
	/**
	 * Staging list for one page returned by queryMessagesPage; it is replaced by a new list on
	 * each load and cleared once merged into messages.
	 */
	private List<MessageRecord> historyMessages = new ArrayList<MessageRecord>();
	/**
	 * 1-based number of the next page to load; the offset is (pageIndex - 1) * 10, so pageIndex 3
	 * reads rows 20 to 29.
	 */
	private int pageIndex = 1;
	/**
	 * Set once a page comes back with fewer than 10 rows; after that, scrolling to the top starts
	 * no further loads.
	 */
	private boolean allLoaded = false;
	/**
	 * True while a MessageLoadTask is running, so repeated onScroll calls at the top don't start a
	 * second task.
	 */
	private boolean loadingMore = false;
	/**
	 * Kept so the notice can later be removed by identity, checked for with contains, and skipped
	 * by updateLastMessage.
	 */
	private MessageRecord notContactRecord;
	private long conversationId;
	private String chatKey;
	private String chatType;
	private String chatId;
	private String title = "ExampleCo";
	private DBChat conversationRecord;
    private boolean visibleFlag;
    private boolean enabledFlag;
	private LinearLayout helpdeskLayout;
	private LinearLayout helpdeskChatLayout;
	private LinearLayout helpdeskEmailLayout;
	private LinearLayout helpdeskPhoneLayout;
	private TextView titleView;
	private TextView loadingView;
	private LinearLayout bottomLayout;
	private HomeTabFragment homeListener;
	private ChatTabFragment chatPanel;
	/**
	 * Filled from UserPrefs in onViewCreated and used as owner and sender on every MessageRecord
	 * built here.
	 */
	public String userId;

	public ChatConversationFragment() {
		
	}
	
	/**
	 * Sets the same fields as the individual setters; with the no-argument constructor they stay
	 * unset and title keeps its default.
	 */
	public ChatConversationFragment(long conversationId, String chatType,String chatKey,String chatId, String title) {
		super();
		this.chatKey = chatKey;
        this.chatType = chatType;
		this.chatId = chatId;
		this.conversationId = conversationId;
		this.title = title;
		
	}
	
	public void setConversationRecord(DBChat conversationRecord) {
		this.conversationRecord = conversationRecord;
	}
	
	public void setChatPanel(ChatTabFragment chatPanel) {
		this.chatPanel = chatPanel;
	}

	public void setConversationId(long conversation_id) {
		this.conversationId = conversation_id;
	}

    public void setChatKey(String chatKey) {
		this.chatKey = chatKey;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}
	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public void setChatTitle(String title) {
		this.title = title;
	}
	
	public void setVisibleFlag(boolean visibleFlag) {
		this.visibleFlag = visibleFlag;
	}

    public void setEnabledFlag(boolean enabledFlag) {
		this.enabledFlag = enabledFlag;
	}
	
	public void setHomeListener(HomeTabFragment listener) {
		this.homeListener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Keeps the keyboard hidden on entry and resizes the window when it opens, so the input
		// bar stays above it.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		rootView = inflater.inflate(R.layout.fragment_chat, container, false);
		return rootView;
	}

	@Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
		// Must be set before initViews, which builds notice records with userId.
		userId = UserPrefs.getInstance(getActivity()).getSecret();
		initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Chat Conversation");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any registration failure is silently ignored; onPause unregisters inside its own try, so
        // an unregistered receiver only prints a stack trace there.
        try {
            IntentFilter messageFilter = new IntentFilter();
            messageFilter.addAction("MESSAGE_LISTENER");
            getActivity().registerReceiver(messageReceiver, messageFilter);
        }catch (Exception ex) {}
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getBaseActivity().initChatManager();
    }

	@Override
    public void onPause() {
        super.onPause();
        try {
            getActivity().unregisterReceiver(messageReceiver);
            // updateLastMessage reads the last element, so it is skipped for an empty list.
            if(messages.size() > 0) {
                updateLastMessage();
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Loads one older page in the background. onPreExecute shows the header's loading text,
	 * doInBackground queries storage and advances the paging fields, and onPostExecute merges the
	 * page into messages on the UI thread.
	 */
	public class MessageLoadTask extends AsyncTask<String, Long, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingView.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			try{
				historyMessages.clear();
				// After the initial load pageIndex is 2, so the first scroll-triggered load reads
				// offset 10, which holds the ten messages just older than those shown.
				historyMessages = (ArrayList<MessageRecord>) getBaseActivity().chatManager.queryMessagesPage(10, (pageIndex - 1) * 10, conversationId);
				// pageIndex advances only after a full page. If exactly 10 rows remained, the next
				// load returns 0 rows and only then sets allLoaded.
				if(historyMessages.size() < 10) {
					allLoaded = true;
				}else {
					pageIndex += 1;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
						
			return null;
		}
		
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingView.setVisibility(View.GONE);
			// Reset even when the page is empty, so another scroll can trigger a load unless
			// allLoaded is set.
			loadingMore = false;
			try {
				if(historyMessages.size() > 0) {	

                    // The page is sorted ascending and placed before the current rows. For
                    // example, page ids 1 to 10 plus shown ids 11 to 20 give 1 to 20 in order.
                    sortHistory();

                    historyMessages.addAll(messages);
					messages.clear();
					messages.addAll(historyMessages);
					// The contains check stops a second notice from being added; an existing
					// notice stays where it already is in the list.
					if(chatType != null && chatType.equals("1")) {
						List<ContactRecord> contacts = getBaseActivity().chatManager.queryFriends(chatId);
						if(!AppUtils.isEmpty(chatId) && (contacts == null || contacts.size() ==0) && !messages.contains(notContactRecord)) {
							MessageRecord record = new MessageRecord(null, userId, getString(R.string.not_contact_message), "", "", userId, chatKey, "2", "1", "8", "", true, "", conversationId);
						    messages.add(record);
						    notContactRecord = record;
						}
					}
					// The merged rows now live in messages, so the staging list is emptied for the
					// next page.
					historyMessages.clear();
					chatAdapter.notifyDataSetChanged();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

    private void showIncomingMessage(MessageRecord record) {
		
		// Because && binds tighter than ||, a record is shown when its room type is 4, 1 or 5 and
		// its sender is chatId, or when its room type is 2 and its room id is chatKey. Records for
		// other conversations are not shown.
		if((record.getRoomType().equals("4") || record.getRoomType().equals("1") || record.getRoomType().equals("5")) && record.getSenderId().equals(chatId) || record.getRoomType().equals("2") && record.getRoomId().equals(chatKey)) {		
			messages.add(record);
			chatAdapter.notifyDataSetChanged();
		}
		try {
			// Runs for every record, matched or not. Exceptions, such as a null conversationRecord
			// when the setter was never called, are swallowed.
			conversationRecord.setUnreadCount("0");
			getBaseActivity().chatManager.updateChat(conversationRecord);
		}catch(Exception ex) {};
	}
	
	private final BroadcastReceiver messageReceiver = new BroadcastReceiver() { 
        @Override 
        public void onReceive(Context context, Intent intent) { 
            try {                 
                // The data extra is parsed as JSON before the command is checked, so a missing or
                // malformed payload throws and the outer catch drops the broadcast.
                String command = intent.getStringExtra("cmd");
                String messageJson = intent.getStringExtra("data");
                String sendingStatus = intent.getStringExtra("tag");
                JSONObject messageObject = new JSONObject(messageJson);
                AppUtils.log(getActivity(), "message: " +messageJson);
                // For the message, bot_res and offline_message_res commands, broadcasts whose tag
                // extra is "1" are ignored.
                if((command.equals("message") || command.equals("bot_res")) && !sendingStatus.equals("1")) {
                	try {
                		MessageRecord incoming_message = ChatJsonParser.parseChatMessage(messageJson, userId, true);
	                    showIncomingMessage(incoming_message);

	                }catch(Exception ex) {
	                	
	                	LogWriter.logChat(getActivity(), "CHAT", "FragmentChat Exception: " + ex.getMessage().toString());
	            	}	 
            
                }else if(command.equals("offline_message_res") && !sendingStatus.equals("1")){
                    // This local list shadows the messages field; showIncomingMessage still
                    // appends each parsed record to the field.
                    List<MessageRecord> messages = ChatJsonParser.parseChatMessages(messageJson, userId, true);
                    for(int i = 0; i < messages.size(); i++) {
                    	showIncomingMessage(messages.get(i));
                    }	            	
            	}else if(command.equals("message_res")) {

                	// tag_id carries the local id that the send path passed as
                	// String.valueOf(messageId). The search runs from the end because recent sends
                	// sit near the bottom.
                	JSONObject json=messageObject.getJSONObject("res");
                	String tagId = json.getString("tag_id");
                	// Delivered becomes true only when sys_code_id is 8060; any other code sets
                	// the matched record to false.
                	boolean isDelivered = messageObject.getInt("sys_code_id") == 8060;
                	// mark the sent message with the matching local id
                	for(int i = messages.size() - 1; i >= 0; i--) {
                		if(messages.get(i).getId().longValue() == Long.parseLong(tagId)) {
                			messages.get(i).setDelivered(isDelivered);
                			chatAdapter.notifyDataSetChanged();

                			break;
                		}
                	}                	
                }else if(command.equals("friend_send_request_res")) {
                	// On code 8014, the input bar is shown, the add button hidden and the notice
                	// removed. A contact row is then stored if none exists, so later queryFriends
                	// calls find it and no notice is re-added.
                	int responseCode = messageObject.getInt("code");
                	if(responseCode == 8014) {
                		Toast.makeText(getActivity(), getString(R.string.add_friend_successfully), Toast.LENGTH_SHORT).show();
                    	bottomLayout.setVisibility(View.VISIBLE);
                    	addContactButton.setVisibility(View.GONE);
                    	messages.remove(notContactRecord);
                    	chatAdapter.notifyDataSetChanged();
                    	if(chatType != null && chatType.equals("1")) {
						 List<ContactRecord> contacts = getBaseActivity().chatManager.queryFriends(chatId);
	  				    if(!AppUtils.isEmpty(chatId) && (contacts == null || contacts.size() ==0)) {
						    ContactRecord record = new ContactRecord(null, userId, chatId, title, title, "", "", "", "", "", "", "", "", "", "", "");
						    getBaseActivity().chatManager.insertFriend(record);
  				    }
						
					}
                	}
                	
                }
            }catch(Exception ex){
            	ex.printStackTrace();
            }
       
        } 
		
	}; 
	
	private void initViews() {
		helpdeskLayout = (LinearLayout)rootView.findViewById(R.id.helpdesk_layout);
		helpdeskChatLayout = (LinearLayout)rootView.findViewById(R.id.layout_helpdesk_chat);
		helpdeskPhoneLayout = (LinearLayout)rootView.findViewById(R.id.layout_helpdesk_phone);
		helpdeskEmailLayout = (LinearLayout)rootView.findViewById(R.id.layout_helpdesk_email);
		// Only chatType "5" shows the helpdesk panel; every other value, including null, hides it.
		if("5".equals(chatType)) {
			helpdeskLayout.setVisibility(View.VISIBLE);
		}else {
			helpdeskLayout.setVisibility(View.GONE);
		}
		
		
		addContactButton = (Button)rootView.findViewById(R.id.btnAddContact);
		addContactButton.setOnClickListener(new View.OnClickListener() {	
            @Override
			public void onClick(View v) {
            	// Greyed and disabled on the first tap, so repeated taps don't send more requests
            	// while the friend_send_request_res broadcast is awaited.
            	addContactButton.setBackgroundResource(R.drawable.rounded_corner_grey);
            	addContactButton.setEnabled(false);
            	ChatSender.sendFriendRequest(getActivity(), UserPrefs.getInstance(getActivity()).getToken(), chatId, "");
			}
				
		});	
        sendButton = (Button)rootView.findViewById(R.id.btnSend);
        sendButton.setOnClickListener(new View.OnClickListener() {			
 			@Override
 			public void onClick(View v) {
 				// For chatType "2", sending is blocked when the stored chat has sending disabled;
 				// a missing chat record does not block it.
 				if(chatType != null && chatType.equals("2")) {
					DBChat chatRecord = getBaseActivity().chatManager.getChat(conversationId);
					if(chatRecord != null) {
						if(!chatRecord.isSendEnabled()) {
							Toast.makeText(getActivity(), getString(R.string.unenable_send_message), Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
 				// Blank or whitespace-only input is ignored and the text field is left unchanged.
 				if(!CommonHelper.isNullOrBlank(messageInput.getText().toString().trim())) {					
 					Date date = new Date();
 			        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// The record is inserted before sending so its storage id can go out as the
					// tag; message_res later uses that tag to mark the row delivered. The stored
					// text is trimmed, but the sent text is the raw input.
					MessageRecord record = new MessageRecord(null, userId, messageInput.getText().toString().trim(), timeFormat.format(date), userId, chatId, chatKey, chatType, "1", "3", "", false, "", conversationId);
					long messageId = getBaseActivity().chatManager.insertMessage(record);
					messages.add(record);
					chatAdapter.notifyDataSetChanged();					
					
					ChatSender.sendMessage(getActivity(), chatId, chatType, chatKey, "1", messageInput.getText().toString(), "3", String.valueOf(messageId));
					messageInput.setText("");
				}
 			}
 		});

        bottomLayout = (LinearLayout)rootView.findViewById(R.id.llbottom);
        // The input bar starts visible only for chatType "4"; elsewhere in this file it is made
        // visible again only after a successful friend request.
        if(chatType != null && chatType.equals("4")) {
        	bottomLayout.setVisibility(View.VISIBLE);
        }else {
        	bottomLayout.setVisibility(View.GONE);
        }
        
        titleView = (TextView)rootView.findViewById(R.id.tbTitle);
        if(!AppUtils.isEmpty(title)) {
			titleView.setText(title);
		}
        moreMenuView = (ActionMenuView)rootView.findViewById(R.id.amvMore);
        avatarView = (ImageView)rootView.findViewById(R.id.imgAvatar);
        toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getBaseActivity().onBackPressed();
			}
		});
        
                
         // For group chats, any menu item opens GroupInfoFragment inside chatPanel, so
         // setChatPanel must have been called first.
         if(chatType != null && chatType.equals("2")) {
         	MenuBuilder menuBuilder = moreMenuView.getMenu();
			menuBuilder.setCallback(new MenuBuilder.Callback() {

				@Override
				public void onMenuModeChange(MenuBuilder menuBuilder) {
		        	                            
				}

				@Override
				public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
					 GroupInfoFragment groupInfoChatPanel = new GroupInfoFragment();
					 groupInfoChatPanel.setGroupId(chatKey);
					 groupInfoChatPanel.setChatListener(chatPanel);
					 groupInfoChatPanel.setGroupListener(ChatConversationFragment.this);
					 groupInfoChatPanel.setChatId(conversationId);
					 chatPanel.addChildFragment(groupInfoChatPanel);
					 return ChatConversationFragment.this.onOptionsItemSelected(item);
				}
				
			});
			getActivity().getMenuInflater().inflate(R.menu.menu_chat_info, menuBuilder);
			
        }else if(chatType != null && chatType.equals("1")) {
        	avatarView.setVisibility(View.VISIBLE);
        	String avatarUrl = "";
        	String avatarText = "";
		    List<ContactRecord> contacts = getBaseActivity().chatManager.queryFriends(chatId);
		    // The first matching contact supplies the avatar: its address is used as the image URL
		    // and its name as the letter-avatar text.
		    if(contacts.size() > 0) {
		    	ContactRecord contact = contacts.get(0);
		    	avatarUrl = contact.getAddress();
		    	avatarText = contact.getName();
		    }
	
		    // A blank URL or the literal text "null" counts as missing and falls back to a letter
		    // avatar, or hides the avatar if there is no name.
		    if(CommonHelper.isNullOrBlank(avatarUrl) || avatarUrl.equals("null")) {		
		        if(!AppUtils.isEmpty(avatarText)) {
			        AppUtils.setLetterAvatar(getContext(), avatarText, avatarText, avatarView);
		        }else {
			        avatarView.setVisibility(View.GONE);
		        }
			
		    }else {
		        ImageLoader2.loadImagePlaceholder(getContext(), avatarUrl, avatarView, R.drawable.slide_image_avatar);
		    }        
		        
        }
        
        
        messageInput = (EditText)rootView.findViewById(R.id.etMessage);
        
        chatListView = (ListView)rootView.findViewById(R.id.lvChat);
        chatAdapter = new ChatMessageAdapter(getActivity(), messages);
        
        //loading more messages item
     	View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.slide_chat_cell_loading, null);
     	loadingView = (TextView)convertView.findViewById(R.id.tvLoading);
     	chatListView.addHeaderView(convertView);
        
        chatListView.setAdapter(chatAdapter);       
        // The first page is loaded synchronously on the UI thread. pageIndex becomes 2 even when
        // fewer than 10 rows exist, and allLoaded is only set by a later task.
        pageIndex = 1;

        historyMessages.clear();
		historyMessages = (ArrayList<MessageRecord>) getBaseActivity().chatManager.queryMessagesPage(10, (pageIndex - 1) * 10, conversationId);
		pageIndex += 1;
		
        sortHistory();
		messages.clear();
		messages.addAll(historyMessages);
		if(chatType != null && chatType.equals("1")) {
			List<ContactRecord> contacts = getBaseActivity().chatManager.queryFriends(chatId);
		    // With no stored contact for chatId, the input bar is replaced by the add-contact
		    // button and the notice is appended after the history.
		    if(!AppUtils.isEmpty(chatId) && (contacts == null || contacts.size() ==0)) {
		    	bottomLayout.setVisibility(View.GONE);
		    	addContactButton.setVisibility(View.VISIBLE);
				MessageRecord record = new MessageRecord(null, userId, getString(R.string.not_contact_message), "", "", userId, chatKey, "2", "1", "8", "", true, "", conversationId);
			    messages.add(record);
			    notContactRecord = record;
		    }
		}
		chatAdapter.notifyDataSetChanged();
                          
        // List positions include the header, so the adapter count equals the position of the last
        // message, and this scrolls to the newest row.
        chatListView.setSelection(chatAdapter.getCount());
              
        // Same send path as the send button. It returns true only when a message was actually
        // sent, so the keyboard action otherwise falls through.
        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

     		@Override
     		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
     			if (actionId == EditorInfo.IME_ACTION_SEND) {
     				if(chatType != null && chatType.equals("2")) {
						DBChat chatRecord = getBaseActivity().chatManager.getChat(conversationId);
						if(chatRecord != null) {
							if(!chatRecord.isSendEnabled()) {
								Toast.makeText(getActivity(), getString(R.string.unenable_send_message), Toast.LENGTH_SHORT).show();
								return false;
							}
						}
					}
     				if(!CommonHelper.isNullOrBlank(messageInput.getText().toString().trim())) {					
     					Date date = new Date();
     			        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
     					MessageRecord record = new MessageRecord(null, userId, messageInput.getText().toString().trim(), timeFormat.format(date), userId, chatId, chatKey, chatType, "1", "3", "", false, "", conversationId);
     					long messageId = getBaseActivity().chatManager.insertMessage(record);
     					messages.add(record);
     					chatAdapter.notifyDataSetChanged();					
     					
     					ChatSender.sendMessage(getActivity(), chatId, chatType, chatKey, "1", messageInput.getText().toString(), "3", String.valueOf(messageId));
     					messageInput.setText("");
     					return true;
     				}
     			}
     			
     			return false;
     		}
     		
     	});   
        
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() { 

            @Override 
            public void onScrollStateChanged(AbsListView view, int scrollState) { 

            } 
            @Override 
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { 
            	// load older messages when the list is scrolled to the top
            	if(firstVisibleItem == 0 && !allLoaded && !loadingMore && totalItemCount > 0) {
            		loadingMore = true;
            		AppUtils.executeTask(new MessageLoadTask());
				}
            } 
        });
	}
	
	/**
	 * Sorts the staging list in place by ascending storage id; a null or empty list is left
	 * untouched.
	 */
	private void sortHistory(){
		
		if(historyMessages != null && historyMessages.size() > 0){
			
			Comparator comp = new Comparator() {
	            @Override
	            public int compare(Object lhs, Object rhs) {
	            	return compareIds((MessageRecord) lhs, (MessageRecord) rhs);
	            }				
				
				public int compareIds(MessageRecord msg1, MessageRecord msg2){					
					// Returns the id difference as its sign: ids 5 and 9 give -4, so 5 sorts
					// first.
					if (msg1.getId()!=msg2.getId())
	                    return (int) (msg1.getId().longValue()-msg2.getId().longValue());
	                else{
	                    return 0;
	                }
				}				
			};
			
			Collections.sort(historyMessages, comp);
		}
	}

    /**
     * Writes the newest real message's text and date to the stored conversation and clears its
     * unread count. Callers must ensure messages is non-empty, as onPause does.
     */
    public void updateLastMessage() {
        DBChat conversation = getBaseActivity().chatManager.getChat(conversationId);

        MessageRecord last = messages.get(messages.size() - 1);
        // The local notice is skipped in favour of the message before it; if the notice is the
        // only row, nothing is written.
        if(last == notContactRecord) {
            if(messages.size() < 2) {
                return;
            }
            last = messages.get(messages.size() - 2);
        }
        conversation.setLastMessage(last.getMessage());

        conversation.setLastMessageDate(last.getDate());
        conversation.setUnreadCount("0");
        getBaseActivity().chatManager.updateChat(conversation);
    }
	
}
