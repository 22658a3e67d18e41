/*
 * Base activity that hosts the app's screen stack, handles chat socket commands, runs a Bluetooth
 * printer connection and walks the user through runtime permissions. On creation it registers with
 * EventBus, builds the chat database manager, listens for "user_cmd_receive" broadcasts and starts
 * the message service. MessageReceiver stores incoming chat traffic through resolveConversation
 * and chatManager, then passes it on as "MESSAGE_LISTENER" broadcasts. Screens added with
 * pushFragment live in the shared static list FragmentLists.homeTabs and are re-shown by a task on
 * a single-thread executor; back presses trim that list. setupBluetoothPrinter must run before a
 * device is chosen, and requestPermissions must run before a result with code 101 arrives, because
 * later steps read the state each one stores.
 */
package com.obnomex.slide.userapp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.t;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.birbit.android.jobqueue.JobManager;
import com.obnomex.slide.userapp.AppResources;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.api.AppConfig;
import com.obnomex.slide.userapp.application.SlideApplication;
import com.obnomex.slide.userapp.callbacks.DoneCallback;
import com.obnomex.slide.userapp.callbacks.FragmentProvider;
import com.obnomex.slide.userapp.callbacks.IntCallback;
import com.obnomex.slide.userapp.callbacks.OpenCloseCallback;
import com.obnomex.slide.userapp.chat.ChatSender;
import com.obnomex.slide.userapp.fragment.AuthFragment;
import com.obnomex.slide.userapp.fragment.ContactPermissionDialog;
import com.obnomex.slide.userapp.fragment.MainTabFragment;
import com.obnomex.slide.userapp.fragment.chat.ChatDbManager;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBChat;
import com.obnomex.slide.userapp.fragment.chat.greendao.ContactRecord;
import com.obnomex.slide.userapp.fragment.chat.greendao.MessageRecord;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.groupbuy.GroupBuyDetailFragment;
import com.obnomex.slide.userapp.fragment.home.groupbuy.GroupBuyListingFragment;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.ChatJsonParser;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.nearbyteller.UserRequestGCMNotify;
import com.obnomex.slide.userapp.printer.P25ConnectionException;
import com.obnomex.slide.userapp.printer.PrinterConnection;
import com.obnomex.slide.userapp.service.MatchContactsWithDatabase;
import com.obnomex.slide.userapp.state.FragmentLists;
import com.fenroren.util.log.helper.LogWriter;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import pasca.common.lib.helper.ApiTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.OkHttpProvider;
import pasca.common.lib.objects.ApiResponse;

/**
 * The toolbar, loadingView and fragmentContainer fields are not assigned in this class, so they
 * must be set before hideToolbar, stopLoading or startSession is called.
 */
public class SuperMainActivity extends com.akexorcist.localizationactivity.b_2 implements OkHttpProvider {
	private FragmentProvider tellerRequest;
	private t fragmentTransaction;
	protected FrameLayout fragmentContainer;
	protected Toolbar toolbar;
	protected LoadingCompound loadingView;
	/**
	 * Set through setPhotoPicker; onActivityResult forwards results only while it is non-null.
	 */
	public pl.aprilapps.easyphotopicker.a_2 photoPicker;
	/**
	 * Runs load tasks one at a time, so calls to loadPendingFragments made close together are
	 * handled in the order they were submitted.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private JobManager jobManager;
	/**
	 * Holds only the latest load task; onDestroy cancels this one, not earlier ones that are still
	 * queued.
	 */
	AppUtils.LoadTask backgroundLoader;

	public void setPhotoPicker(pl.aprilapps.easyphotopicker.a_2 photoPicker) {
		this.photoPicker = photoPicker;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to the superclass first; EasyImage then delivers any picked image to the
		// current picker callback.
		if (photoPicker != null) pl.aprilapps.easyphotopicker.EasyImage.handleActivityResult(requestCode, resultCode, data, this, photoPicker);
	}

	public JobManager getJobManager() {
		return jobManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A failed lookup is ignored, so AppConfig.versionName keeps whatever value it held
		// before.
		try {
			AppConfig.versionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (Exception e) {
		}

		// JOB MANAGER (get the already available JobQueue instance)
		jobManager = SlideApplication.getInstance().getJobManager();

		// Paired with the unregister call in onDestroy; EventBus refuses to register a class that
		// has no @Subscribe method, and onMessage supplies one.
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
		// The chat manager must exist before the receiver below is registered, because
		// MessageReceiver writes through chatManager.
		initChatManager();
		messageReceiver = new MessageReceiver();
		// Android 13 and later take an export flag; RECEIVER_NOT_EXPORTED keeps other apps from
		// sending "user_cmd_receive" to this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(messageReceiver, new android.content.IntentFilter("user_cmd_receive"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(messageReceiver, new android.content.IntentFilter("user_cmd_receive"));
		}
		AppUtils.startService(this, new Intent(this, com.obnomex.slide.userapp.service.UserMessageService.class), "UserMessageService");

		// With setting 1, a language mismatch passes the device language on and stores 3; on the
		// next creation the 3 is put back to 1, so the check is skipped exactly once after it
		// changes the language.
		if (SessionHelper.getInstance(this).getLanguageSetting() == 1) {
			if (!l().equalsIgnoreCase(Locale.getDefault().getLanguage().toString())) {
				a(Locale.getDefault().getLanguage());
				SessionHelper.getInstance(SuperMainActivity.this).setLanguageSetting(3);
			}
		}
		else if(SessionHelper.getInstance(SuperMainActivity.this).getLanguageSetting() == 3){
			SessionHelper.getInstance(SuperMainActivity.this).setLanguageSetting(1);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown lets queued tasks finish but accepts no new ones.
		executor.shutdown();
		closePrinterConnection();
		if(backgroundLoader != null)
				backgroundLoader.cancel(true);
		// Both calls sit in one try block because unregisterReceiver throws when the receiver is
		// not registered; any failure is dropped.
		try {
			org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
			unregisterReceiver(messageReceiver);
		} catch (Throwable t) {
		}
	}

	/**
	 * Each of the six shared lists gets its own try block, so a failure in one, such as a list
	 * that is already null throwing on size(), is reported through AppUtils.handleException and
	 * the others are still handled. A list is set to null only when its block succeeds, so later
	 * users must recreate it, as pushFragment and loadPendingFragments do for homeTabs.
	 */
	public void disconnectSession() {
		try {
			if (FragmentLists.homeTabs.size() > 0) {
				t _ft = f()
						.a();
				for (Fragment _frag : FragmentLists.homeTabs) {
					_ft.a(_frag);
				}
				_ft.c();
			}
			FragmentLists.homeTabs = null;

		} catch (Exception e) {
			AppUtils.handleException(this, e);
		}

		try {
			if (FragmentLists.otherTabs.size() > 0) {
				t _ft = f()
						.a();
				for (Fragment _frag : FragmentLists.otherTabs) {
					_ft.a(_frag);
				}
				_ft.c();
			}
			FragmentLists.otherTabs = null;

		} catch (Exception e) {
			AppUtils.handleException(this, e);
		}

		try {
			if (FragmentLists.helpTabs.size() > 0) {
				t _ft = f()
						.a();
				for (Fragment _frag : FragmentLists.helpTabs) {
					_ft.a(_frag);
				}
				_ft.c();
			}
			FragmentLists.helpTabs = null;

		} catch (Exception e) {
			AppUtils.handleException(this, e);
		}

		try {
			if (FragmentLists.loanTabs.size() > 0) {
				t _ft = f()
						.a();
				for (Fragment _frag : FragmentLists.loanTabs) {
					_ft.a(_frag);
				}
				_ft.c();
			}
			FragmentLists.loanTabs = null;

		} catch (Exception e) {
			AppUtils.handleException(this, e);
		}

		try {

			if (FragmentLists.settingsTabs.size() > 0) {
				t _ft = f()
						.a();
				for (Fragment _frag : FragmentLists.settingsTabs) {
					_ft.a(_frag);
				}
				_ft.c();
			}
			FragmentLists.settingsTabs = null;

		} catch (Exception e) {
			AppUtils.handleException(this, e);
		}

		try {
			if (FragmentLists.profileTabs.size() > 0) {
				t _ft = f()
						.a();
				for (Fragment _frag : FragmentLists.profileTabs) {
					_ft.a(_frag);
				}
				_ft.c();
			}
			FragmentLists.profileTabs = null;

		} catch (Exception e) {
			AppUtils.handleException(this, e);
		}
	}

	/**
	 * Takes any posted object on the poster's thread and does nothing; it exists so that
	 * registering this activity with EventBus succeeds.
	 */
	@Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.POSTING)
	public void onMessage(Object message) {
	}

	public FragmentProvider getTellerRequest() {
		return tellerRequest;
	}

	public void setTellerRequest(FragmentProvider tellerRequest) {
		this.tellerRequest = tellerRequest;
	}

	public void stopLoading() {
		loadingView.hideLoading();
	}

	public void startSession() {
		loadingView.showLoading();
	}

	public void hideToolbar() {
		toolbar.setVisibility(View.GONE);
	}

	/**
	 * Used by back handling, teller dispatch and the tab show/hide methods to check the type of
	 * the screen being shown.
	 */
	public Fragment getCurrentFragment() {
		return f()
				.a(AppResources.Id.layoutFragment);
	}

	/** The user's dialing code, which device contacts are matched with. */
	public String contactMatchKey;
	public String mobileNumber;
	public int chatBadgeCount;
	public int contactBadgeCount;

	/** The first page of a tab: 0 home, 2 me, 4 contacts, 5 chats. */
	public Fragment getFragment(int index) {
		switch (index) {
			case 0: return new com.obnomex.slide.userapp.dg.adapter.HomeFragment();
			case 2: return new com.obnomex.slide.userapp.fragment.account.MeFragment();
			case 4: return new com.obnomex.slide.userapp.fragment.chat.ContactsFragment();
			case 5: return new com.obnomex.slide.userapp.fragment.chat.ChatListFragment();
		}
		// Indexes 1 and 3, and any value outside the cases above, return null, so callers must
		// check the result.
		return null;
	}

	/**
	 * Each call replaces backgroundLoader with a new task that re-shows the whole homeTabs stack
	 * off the main thread.
	 */
	public void loadPendingFragments() {
		backgroundLoader = new AppUtils.LoadTask();
		backgroundLoader.setCallback(new AppUtils.LoadTask.LoaderCallback() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public void doInBackground() {
				// A null list is recreated empty here so that a stack cleared by disconnectSession
				// can be loaded again.
				try {
					if(FragmentLists.homeTabs == null)
						FragmentLists.homeTabs = new ArrayList<Fragment>();
					// Each entry gets the tag "SuperMainActivity" plus its index; with three
					// entries showFragment is called with tags ending 0, 1 and 2, and each call
					// overwrites fragmentTransaction.
					for (int i = 0; i < FragmentLists.homeTabs.size(); i++) {
							showFragment(
									FragmentLists.homeTabs.get(i),
									"SuperMainActivity" + i);
					}

					// Acts only on the fragmentTransaction stored by the last showFragment call,
					// that is, the top entry of the stack.
					fragmentTransaction.c();
				} catch (Exception e) {
					AppUtils.handleException(
							SuperMainActivity.this, e);
				}
			}

			@Override
			public void onPostExecute() {

			}
		});
		AppUtils.executeTask(backgroundLoader, executor);
	}

	/**
	 * For every index of homeTabs whose tag lookup finds a fragment, a second call with that tag
	 * and flag 1 is made before the new fragmentTransaction is built for f under the given tag.
	 * The result is stored rather than used here; loadPendingFragments acts on it after its loop
	 * ends.
	 */
	public void showFragment(Fragment f, String tag) {
		try {
			for (int i = 0; i < FragmentLists.homeTabs.size(); i++) {
				if (f().a("SuperMainActivity" + i) != null)
					f().a(
							"SuperMainActivity" + i, 1);
			}
			fragmentTransaction = f()
					.a().b(
					AppResources.Id.layoutFragment, f, tag);
			AppUtils.hideKeyboard(this);
		} catch (Exception e) {
			AppUtils.handleException(this, e);
		}
	}

	/**
	 * The fragment goes onto the top of the shared stack, and the whole stack is reloaded so it
	 * appears; the log records the class of each screen that is pushed.
	 */
	public void pushFragment(Fragment f) {
		try {
			if(FragmentLists.homeTabs == null)
				FragmentLists.homeTabs = new ArrayList<Fragment>();
			FragmentLists.homeTabs.add(f);
			loadPendingFragments();

			LogWriter.logChat(SuperMainActivity.this, "PARENT NAVIGATION", f.getClass().toString());
		} catch (Exception e) {
			AppUtils.handleException(this, e);
		}
	}


	/**
	 * popAllFragments leaves homeTabs empty, so the pushed fragment becomes the only entry, with
	 * index 0 and tag "SuperMainActivity0".
	 */
	public void replaceFragment(Fragment f) {
		try {
			popAllFragments();
			pushFragment(f);
		} catch (Exception e) {
			AppUtils.handleException(this, e);
		}
	}

	/**
	 * Handles every tag index that homeTabs currently has, then starts a fresh empty list. If
	 * homeTabs is null, size() throws, the error goes to handleException and the list stays null
	 * until pushFragment recreates it.
	 */
	public void popAllFragments() {
		try {
			for (int i = 0; i < FragmentLists.homeTabs.size(); i++) {
				if (f().a(
						"SuperMainActivity" + i) != null)
					f().a(
							"SuperMainActivity"
									+ i, 1);
			}
			FragmentLists.homeTabs = new ArrayList<Fragment>();
		} catch (Exception e) {
			AppUtils.handleException(this, e);
		}
	}

	public void showHomeFragment() {
		replaceFragment(new MainTabFragment());
	}

	/**
	 * This method calls hideTabs, while notifyHomeFragment calls showTabs; both do nothing unless
	 * a MainTabFragment is shown, and both ignore any error.
	 */
	public void refreshHomeFragment() {
		try {
			if (getCurrentFragment() instanceof MainTabFragment) {
				((MainTabFragment) getCurrentFragment())
						.hideTabs();
			}
		} catch (Exception e) {

		}
	}

	public void notifyHomeFragment() {
		try {
			if (getCurrentFragment() instanceof MainTabFragment) {
				((MainTabFragment) getCurrentFragment())
						.showTabs();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Handles only intents whose data contains "deeplink.example"; any exception, including one
	 * from an intent that has no data, goes to handleException.
	 */
	public void handleDeepLink(HomeTabFragment homeTabFragment) {
		try {
			Intent intent = getIntent();

			Uri data = intent.getData();
			if(data.toString().contains("deeplink.example")){
				Bundle extras = intent.getExtras();
				// Takes the last path segment of the link as the campaign id; see
				// extractLastPathSegment for examples.
				String campaignId = extractLastPathSegment(intent.getData().toString());

				// The listing is pushed before the detail screen, so back from the detail returns
				// to the listing.
				GroupBuyListingFragment groupBuyListingFragment = new GroupBuyListingFragment();
				groupBuyListingFragment.setHomeNavigator(homeTabFragment);
				homeTabFragment.pushChildFragment(groupBuyListingFragment);

				GroupBuyDetailFragment groupBuyDetailFragment = new GroupBuyDetailFragment();
				groupBuyDetailFragment.setNavigator(homeTabFragment);
				groupBuyDetailFragment.setCampaignId(campaignId);
				homeTabFragment.pushChildFragment(groupBuyDetailFragment);
				// Clearing the data stops a later call, for example after the activity is
				// recreated, from opening the same campaign again.
				intent.setData(null);
				setIntent(intent);
			}

		} catch (Exception ex) {
			AppUtils.handleException(this, ex);
		}
	}

	// Returns the last path segment of a URL, without any query string
	public static String extractLastPathSegment(String path) {
		return path.replaceFirst(".*/([^/?]+).*", "$1");
	}

	@Override
	public void onBackPressed() {
		// Back first leaves the top screen of the shown tab, then the top screen pushed over the tabs.
		Fragment shown = getCurrentFragment();
		if (shown instanceof MainTabFragment && ((MainTabFragment) shown).popCurrentTab()) return;
		// Requiring more than one entry means the last screen is never removed here; with [Main,
		// Detail], Detail is dropped and Main is loaded again under tag index 0, and with one
		// entry left, the superclass handles back.
		if (FragmentLists.homeTabs != null && FragmentLists.homeTabs.size() > 1) {
			FragmentLists.homeTabs.remove(FragmentLists.homeTabs.size() - 1);
			loadPendingFragments();
			return;
		}
		super.onBackPressed();
	}


	public ChatDbManager chatManager;
	public String pendingPhone;
	/**
	 * Counters are updated only when their extras are present, with the current value as the
	 * default; any exception is dropped.
	 */
	public BroadcastReceiver friendRequestReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				if (intent.hasExtra("NEW_FRIEND_COUNT")) {
					newFriendCount = intent.getIntExtra(
							"NEW_FRIEND_COUNT", newFriendCount);
				}

				if (intent.hasExtra("NEW_FRIEND_REQUEST")) {
					newFriendRequestCount = intent.getIntExtra(
							"NEW_FRIEND_REQUEST",
							newFriendRequestCount);
				}

				// Either key is enough to start a teller request, so the other value may reach
				// dispatchTellerRequest as null.
				if (intent
						.hasExtra("SLIDE_TELLER_NEW_REQUEST_MESSAGE")
						|| intent.hasExtra("SLIDE_TELLER_NEW_REQUEST_TAG")) {
					AppUtils.log( SuperMainActivity.this,
							"showTellerAcceptRejectRequestDialog(intent) Keys.SLIDE_TELLER_NEW_REQUEST_MESSAGE");
					dispatchTellerRequest(intent.getStringExtra(
							"SLIDE_TELLER_NEW_REQUEST_TAG"), intent
							.getStringExtra("SLIDE_TELLER_NEW_REQUEST_MESSAGE"));
				}

			} catch (Exception e) {

			}
		}
	};

	/**
	 * Replaces any earlier manager; onCreate calls it before the receiver that depends on it is
	 * registered.
	 */
	public ChatDbManager initChatManager(){
		chatManager = new ChatDbManager(SuperMainActivity.this);
		return chatManager;
	}

	public MessageReceiver messageReceiver;

	/**
	 * Gets socket events as an intent command in "cmd" plus a JSON payload in "content". The
	 * commands reconnect, connect and connecting are acted on directly; for every other command
	 * the branch is chosen by the payload's own "cmd" field.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				// The stored secret serves as the current user's id when parsing messages and
				// deciding which side sent them.
				String user_id = UserPrefs.getInstance(SuperMainActivity.this).getSecret();
				Bundle data = intent.getExtras();
				String content = data.getString("content");
				String cmd = data.getString("cmd");

				JSONObject root = null;
				String tag = "";

				// A payload that does not parse leaves root null and tag empty; the three intent
				// commands below still work, but every other command then throws on root and the
				// outer catch drops the event.
				try {
					root = new JSONObject(content);
					tag = root.getJSONObject("res").getString("tag");

				}
				catch (Exception e) {

				}

				// A reconnect request is acted on only while heartbeatEnabled is true, which is
				// the same switch that stops heartbeatRunnable.
				if(cmd.equals("reconnect")){
					if(heartbeatEnabled)
						ChatSender.sendReconnect(SuperMainActivity.this);
				}
				else if(cmd.equals("connect")){
					// Registration needs a stored token; with none, the connect command does
					// nothing.
					if (UserPrefs.getInstance(SuperMainActivity.this).getToken() != null) {
						ChatSender
								.sendRegister(SuperMainActivity.this,
										UserPrefs.getInstance(SuperMainActivity.this)
												.getToken());
					}
				}
				else if(cmd.equals("connecting")){
					broadcastMessage("connecting", null, null);
				}
				else {
					// A reg_res with a code other than 8000 is accepted and ignored; only code
					// 8000 is treated as success.
					if (root.getString("cmd").equals("reg_res") && root.getInt("code") != 8000) {

					}
					else if (root.getString("cmd").equals("reg_res") && root.getInt("code") == 8000) {
						// After a successful registration, listeners are told "success" before the
						// offline messages are requested, so screens can update their connection
						// state first.
						broadcastMessage("success", null, null);
						ChatSender.sendGetOfflineMessage(SuperMainActivity.this);

						final JSONObject response = root;

						// The avatar is written to preferences off the main thread; a response
						// without res.avatar leaves the stored avatar unchanged.
						AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... nope) {

								try {
									String avatar = response.getJSONObject("res").getString("avatar");
									UserPrefs.getInstance(SuperMainActivity.this).setAvatar(avatar);
								}
								catch (Exception e) {

								}

								return null;
							}
						});

					}
					else if (root.getString("cmd").equals("offline_message_res")) {
						// Only code 8070 is processed; with any other code nothing is stored and
						// nothing is broadcast.
						if (root.getInt("code") == 8070) {
							List<MessageRecord> messages = ChatJsonParser.parseChatMessages(content, user_id, true);

							for (MessageRecord message : messages) {
								// Invite type "1" marks a friend request, which only raises both
								// friend counters and is never stored as a chat message.
								if (!message.getInviteType().equals("1")) {
									handleIncomingMessage(message);;
									unreadCount++;
								}
								else {
									newFriendCount++;
									newFriendRequestCount++;
								}

							}

							broadcastMessage(root.getString("cmd"), content, tag);
						}
					}
					else if (root.getString("cmd").equals("message")) {
						// Handled like a single offline message: it is stored and counted as
						// unread unless it is a friend request, and then passed on unchanged.
						MessageRecord message = ChatJsonParser.parseChatMessage(content, user_id, true);

						if (!message.getInviteType().equals("1")) {
							handleIncomingMessage(message);
							unreadCount++;
						} else {
							newFriendCount++;
							newFriendRequestCount++;
						}

						broadcastMessage(root.getString("cmd"), content, tag);
					}
					else if (root.getString("cmd").equals("message_res")) {
						try {
							// The tag_id names the sent message whose delivery flag is updated:
							// true for sys_code_id 8060 and false for any other value.
							String message_id = root.getJSONObject("res").getString("tag_id");

							if (root.getInt("sys_code_id") == 8060) {
								chatManager.updateMessageFlag(true, message_id);
							}
							else {
								chatManager.updateMessageFlag(false, message_id);
							}
						}
						catch (Exception e) {

						}
					}
					else if (root.getString("cmd").equals("bot_res")) {
						// A bot reply of message type "7" is not stored, yet it still raises
						// unreadCount; the broadcast always carries tag "3" in place of the
						// payload tag.
						MessageRecord message = ChatJsonParser.parseChatMessage(content, user_id, true);

						if (message.getMessageType().compareToIgnoreCase("7") != 0) {
							handleIncomingMessage(message);
						}

						unreadCount++;

						broadcastMessage(root.getString("cmd"), content, "3");
					}
					else if (root.getString("cmd").equals("heartbeat")) {
						// The write time becomes the heartbeat date that heartbeatRunnable
						// compares against the current time.
						AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

									@Override
									protected Void doInBackground(Void... nope) {
										String date = AppUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
										UserPrefs.getInstance(SuperMainActivity.this).setHeartbeatDate(date);

										return null;
									}
								});
					}
					else {
						// Unknown commands are logged and then passed on unchanged to screens
						// listening for "MESSAGE_LISTENER".
						AppUtils.log(SuperMainActivity.this, root.getString("cmd") + "data" + content + "tag" + tag);
						broadcastMessage(root.getString("cmd"), content, tag);
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * setPackage limits delivery to receivers inside this app; the cmd, data and tag extras may be
	 * null, as with "connecting" and "success".
	 */
	private void broadcastMessage(String cmd, String data, String tag) {
		Intent intent = new Intent("MESSAGE_LISTENER");
		intent.putExtra("cmd", cmd);
		intent.putExtra("data", data);
		intent.putExtra("tag", tag);
		intent.setPackage(getPackageName());

		sendBroadcast(intent);
	}

	/**
	 * Fires only when the intent that opened the activity has a non-empty "tag" extra.
	 */
	public void sendGoToChatListBroadcast() {
		Intent intent = getIntent();

		if(intent!=null && !AppUtils.isEmpty(intent.getStringExtra("tag"))){
			Intent i = new Intent("GO_TO_CHAT_LIST_TRIGGERED");
			sendBroadcast(i);
		}
	}

	/**
	 * Checked by the reconnect command and by heartbeatRunnable; setting it false stops the
	 * heartbeat loop at its next run.
	 */
	public boolean heartbeatEnabled = true;

	public Handler heartbeatHandler = new Handler();
	/**
	 * Runs every 25 seconds while enabled, and after a reconnect it resets the heartbeat date to
	 * now so the next reconnect waits another full interval. Example: a last heartbeat at 10:00:00
	 * checked at 10:00:30 gives diff 30000 ms, more than 25000, so a reconnect is sent.
	 */
	public Runnable heartbeatRunnable = new Runnable() {
		@Override
		public  void run() {
			if(heartbeatEnabled) {
				//In seconds
				long seconds = 25;

				String heartbeat_date = UserPrefs.getInstance(SuperMainActivity.this).getHeartbeatDate();

				// With no heartbeat date stored yet, no reconnect is sent, but the loop is still
				// rescheduled below.
				if (!AppUtils.isEmpty(heartbeat_date)) {
					Date then = AppUtils.parseDate(heartbeat_date, "yyyy-MM-dd HH:mm:ss");
					Date now = new Date();

					long diff = now.getTime() - then.getTime();

					if (diff > (seconds * 1000)) {
						ChatSender.sendReconnect(SuperMainActivity.this);
						UserPrefs.getInstance(SuperMainActivity.this).setHeartbeatDate(AppUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
					}
				}

				// Rescheduling happens only inside the enabled branch, so once heartbeatEnabled is
				// false the loop ends.
				heartbeatHandler.postDelayed(this, (seconds * 1000));
			}
		}
	};

	public boolean hasPendingIntent = false;

	private List<String> permissionsList;
	private DoneCallback permissionCallback;
	private final String tag = "SuperMainActivity";

	/**
	 * Counters raised by MessageReceiver when messages or friend requests arrive.
	 */
	public int unreadCount = 0;
	public int newFriendCount = 0;
	public int newFriendRequestCount = 0;
	public String pendingMessage = "";
	public String pendingTag = "";
	public boolean permissionRequested = false;
	public ArrayList<String> missingPermissions = new ArrayList<String> ();

	/**
	 * resolveConversation must run first: it finds or creates the chat row and sets its id on the
	 * message before the message is inserted.
	 */
	private void handleIncomingMessage(MessageRecord message) {
		resolveConversation(message);

		chatManager.insertMessage(message);
	}

	/**
	 * Finds the chat for a message by room type: type 1 by sender id, type 2 by room id, type 4 by
	 * the type string itself and type 5 by "chatbot". Any other room type leaves chats null, so no
	 * chat is touched and the message keeps whatever chat id it already had.
	 */
	private void resolveConversation(MessageRecord message) {
		List<DBChat> chats = null;

		if (message.getRoomType().equals("1")) {

			chats = chatManager.queryChatsByTypeOne(message.getSenderId());
		}
		else if (message.getRoomType().equals("2")) {

			chats = chatManager.queryChatsByFriend(message.getRoomId());

		}
		else if (message.getRoomType().equals("4")) {
			chats = chatManager.queryChatsByCategory(message.getRoomType());
		}
		else if (message.getRoomType().equals("5")) {
			chats = chatManager.queryChatsByTypeFive("chatbot");
		}

		if (chats != null) {
			if (chats.size() == 0) {

				//NEW CHAT, NO ROOM PREVIOUSLY.

				if (message.getRoomType().equals("1")) {
					String name = "";
					String image = "";

					// Invite type "2" takes the name and avatar from the message's members JSON;
					// other one-to-one messages prefer a stored friend record and fall back to
					// members. A JSON failure leaves both values empty.
					if (message.getInviteType().equals("2")) {
						try {
							String member = message.getMembers();

							JSONObject members = new JSONObject(member);

							name = members.getString("name");
							image = members.getString("avatar");
						}
						catch (Exception e) {

						}
					}
					else {
						try {
							List<ContactRecord> contacts = chatManager.queryFriends(message.getSenderId());

							if (contacts != null && contacts.size() > 0) {
								name = contacts.get(0).getName();
								// A friend record's address field is stored as the chat image.
								image = contacts.get(0).getAddress();
							}
							else {
								String member = message.getMembers();

								JSONObject members = new JSONObject(member);

								name = members.getString("name");
								image = members.getString("avatar");
							}
						}
						catch (Exception e) {

						}
					}

					//NEW 1 TO 1 ROOM
					DBChat chat = new DBChat(null, message.getRoomId(), message.getRoomType(), UserPrefs.getInstance(SuperMainActivity.this).getSecret(), message.getSenderId(), name, message.getMessage(), message.getDate(), image, "1", true);

					// The new chat's id is put on the message so the insert that follows links the
					// message to this chat.
					long chat_id = chatManager.insertChat(chat);

					message.setChatId(chat_id);
				}
				else if (message.getRoomType().equals("2")) {
					String name = "";
					String image = "";

					try {
						String member = message.getMembers();

						JSONObject members = new JSONObject(member);

						name = members.getString("group_name");
						image = members.getString("group_avatar");
					}
					catch (Exception e) {

					}


					//NEW PUBLIC GROUP ROOM & GROUP ROOM
					boolean isMember = true;

					// Invite "10" always marks the user as not a member, and invite "9" does so
					// only when the current user is the sender; the flag ends up as the chat's
					// send-enabled value.
					if (message.getInviteType().equals("10")) {
						isMember = false;
					}
					else if (message.getInviteType().equals("9") && (message.getSenderId().equals(UserPrefs.getInstance(SuperMainActivity.this).getSecret()))) {
						isMember = false;
					}

					DBChat chat = new DBChat(null, message.getRoomId(), message.getRoomType(), UserPrefs.getInstance(SuperMainActivity.this).getSecret(), message.getSenderId(), name, message.getMessage(), message.getDate(), image, "1", isMember);

					long chat_id = chatManager.insertChat(chat);

					message.setChatId(chat_id);
				}
				else if (message.getRoomType().equals("4")) {
					//NEW HELP ROOM
					DBChat chat = new DBChat(null, message.getRoomId(), message.getRoomType(), UserPrefs.getInstance(SuperMainActivity.this).getSecret(), message.getSenderId(), getString(AppResources.StringRes.slide), message.getMessage(), message.getDate(), "", "1", true);

					long chat_id = chatManager.insertChat(chat);

					message.setChatId(chat_id);
				}
				else if (message.getRoomType().equals("5")) {

					DBChat chat = new DBChat(null, message.getRoomId(), message.getRoomType(), UserPrefs.getInstance(SuperMainActivity.this).getSecret(), message.getSenderId(), getString(AppResources.StringRes.slide_helpdesk), message.getMessage(), message.getDate(), "", "1", true);

					long chat_id = chatManager.insertChat(chat);

					message.setChatId(chat_id);
				}

			}
			else {
				//UPDATE CHAT, FOR ALL TYPES
				DBChat chat = chats.get(0);

				// The unread count is kept as a string, so "4" becomes "5"; a value that is not a
				// number throws here, and the message is then lost in the receiver's catch.
				String unread_count = (Integer.parseInt(chat.getUnreadCount()) + 1) + "";

				chat.setLastMessage(message.getMessage());
				chat.setLastMessageDate(message.getDate());
				chat.setUnreadCount(unread_count);

				// Group chats also refresh their name, avatar and member flag from each message;
				// members JSON without group_name or group_avatar resets both to empty strings.
				if (message.getRoomType().equals("2")) {
					String name = "";
					String image = "";

					try {
						String member = message.getMembers();

						JSONObject members = new JSONObject(member);

						name = members.getString("group_name");
						image = members.getString("group_avatar");
					}
					catch (Exception e) {

					}

					boolean isMember = true;

					if (message.getInviteType().equals("10")) {
						isMember = false;
					}
					else if (message.getInviteType().equals("9") && (message.getSenderId().equals(UserPrefs.getInstance(SuperMainActivity.this).getSecret()))) {
						isMember = false;
					}

					chat.setSendEnabled(isMember);
					chat.setName(name);
					chat.setAvatar(image);

				}

				chatManager.updateChat(chat);

				// Existing chats reuse their stored id for the message.
				message.setChatId(chat.getId());
			}
		}
	}

	private ProgressDialog scanningDialog;

	/*
	   A connection class that encapsulates the connection to the device incl. open/close streams
	 */
	private PrinterConnection printerConnection;

	private BluetoothAdapter bluetoothAdapter;

	//The found devices get stored in this list. Found devices means bonded
	//devices in this case.
	private ArrayList<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();

	//The currently selected device in the list.
	private BluetoothDevice selectedDevice;

	private ProgressDialog connectingDialog;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/**
	 * Requires setupBluetoothPrinter to have created printerConnection; write errors are only
	 * logged.
	 */
	public void printBytes(byte[] bytes) {
		try {
			printerConnection.write(bytes);
		} catch (P25ConnectionException e) {
			e.printStackTrace();
		}
	}

	public String printerAddress;

	/**
	 * Read by onConnected to start the printer service, so it must be set before the connection
	 * completes.
	 */
	public void setPrinterAddress(String address) {
		this.printerAddress = address;
	}

	/**
	 * A missing adapter only shows a toast. A disabled adapter shows a toast yet still builds the
	 * dialogs and the connection. An enabled adapter first reloads the bonded devices and opens
	 * the chooser, which can only be tapped after this method returns, by which time
	 * printerConnection is set.
	 */
	public void setupBluetoothPrinter() {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			showBluetoothNotSupported();
		} else {
			if (!bluetoothAdapter.isEnabled()) {
				//Inform the user that the bluetooth adapter is currently not enabled.
				showToast(getString(AppResources.StringRes.buetooth_is_not_enabled));
			} else {
				Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
				if (devices != null) {
					deviceList = new ArrayList<BluetoothDevice>();
					deviceList.addAll(devices);
					showDeviceChooser();
				}
			}

			//Dialog waiting for a scan to finish.
			scanningDialog = new ProgressDialog(SuperMainActivity.this);
			scanningDialog.setMessage(getString(AppResources.StringRes.scanning));
			scanningDialog.setCancelable(false);
			scanningDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(AppResources.StringRes.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					bluetoothAdapter.cancelDiscovery();
				}
			});

			//Dialog displayed when connecting to the printer.
			connectingDialog = new ProgressDialog(SuperMainActivity.this);
			connectingDialog.setMessage(getString(AppResources.StringRes.connecting));
			connectingDialog.setCancelable(false);

			// Any connection from an earlier setup is disconnected before being replaced, so only
			// one can be open at a time.
			closePrinterConnection();
			printerConnection = new PrinterConnection(new PrinterConnection.PrinterCallback() {
				@Override
				public void onConnecting() {
					connectingDialog.show();
				}

				@Override
				public void onConnected() {
					connectingDialog.dismiss();
					showConnected();
					// printerAddress is passed as it stands; it is null unless setPrinterAddress
					// was called.
					AppUtils.startPrinterService(SuperMainActivity.this, printerAddress);
				}

				@Override
				public void onError(String message) {
					connectingDialog.dismiss();
				}

				@Override
				public void onFailed() {
					connectingDialog.dismiss();
				}

				@Override
				public void onDisconnected() {
					showDisconnected();
				}
			});
		}
	}


	private void closePrinterConnection() {
		try {
			if (printerConnection != null && printerConnection.isConnected()) {
				printerConnection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns without action on an empty list. An unpaired device is paired first, and a pairing
	 * error shows a toast and stops. A device that is already connected is disconnected instead,
	 * so tapping OK a second time toggles the connection.
	 */
	private void connectSelectedDevice() {
		if (deviceList == null || deviceList.size() == 0) {
			return;
		}

		BluetoothDevice device = selectedDevice;
		if (device.getBondState() == BluetoothDevice.BOND_NONE) {
			try {
				pairDevice(device);
			} catch (Exception e) {
				showToast(getString(AppResources.StringRes.failed_to_pair_device));
				return;
			}
		}

		try {
			if (!printerConnection.isConnected()) {
				printerConnection.connect(device);
			} else {
				printerConnection.disconnect();
				showDisconnected();
			}

		} catch (P25ConnectionException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Calls createBond through reflection; errors are logged and then rethrown so that
	 * connectSelectedDevice can show its failure toast.
	 */
	private void pairDevice(BluetoothDevice device) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		try {
			Class btDevice = Class.forName("android.bluetooth.BluetoothDevice");
			Method createBondMethod = btDevice.getMethod("createBond");
			createBondMethod.invoke(device);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	//Shows a toast message indicating that there is no bluetooth adapter available.
	private void showBluetoothNotSupported() {
		showToast(getString(AppResources.StringRes.bluetooth_not_Supported));
	}


	private void showConnected() {
		showToast(getString(AppResources.StringRes.connected));
	}


	private void showDisconnected() {
		showToast(getString(AppResources.StringRes.disconnected));
	}



	//Display a standard toast message.
	private void showToast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}


	//Shows a dialog presenting the user which device to connect to.
	private void showDeviceChooser() {
		showDeviceListDialog();
	}


	//Converts a list of BluetoothDevices into an array of strings representing the name of the device.
	private String[] getDeviceNames(ArrayList<BluetoothDevice> deviceList) {
		// A null list yields an empty array; otherwise names line up by index with deviceList,
		// which the chooser relies on when mapping a tap back to a device.
		String names[] = new String[]{};

		if (deviceList != null) {
			names = new String[deviceList.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = deviceList.get(i).getName();
			}
		}
		return names;
	}


	//Shows a device list dialog presenting the names of the gathered devices.
	public void showDeviceListDialog() {
		// Row 0 is shown as checked, but selectedDevice changes only on a tap; OK falls back to
		// entry 0 only when no device was ever chosen, and an empty list makes that fallback
		// throw, which is then logged.
		final String items[] = getDeviceNames(deviceList);

		AlertDialog dialog = new AlertDialog.Builder(SuperMainActivity.this)
				.setTitle(getString(AppResources.StringRes.connect_bluetooth_printer))
				.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedDevice = deviceList.get(which);
					}
				})
				.setPositiveButton(getString(AppResources.StringRes.OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							if (selectedDevice == null) {
								selectedDevice = deviceList.get(0);
							}
							connectSelectedDevice();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				})
				.create();

		dialog.show();
	}


	@Override
	public AssetManager getAssets() {
		// Asset lookups are routed through getResources() for this activity.
		return getResources().getAssets();
	}

	/**
	 * When an AuthFragment is on screen, it gets the request through its own showAlert; otherwise
	 * this activity shows its own dialog.
	 */
	public void dispatchTellerRequest(String jsonRequest, String message) {
		if (getCurrentFragment() instanceof AuthFragment) {
			((AuthFragment) getCurrentFragment()).showAlert(
					jsonRequest, message);

			AppUtils.log(this, "getCurrentFragment() instanceof SuperRootFragment");
		} else {
			AppUtils.log(this, "getCurrentFragment() not 88888 instanceof SuperRootFragment");
			showTellerRequestDialog(jsonRequest, message);
		}
	}

	public void showTellerRequestDialog(final String jsonRequest, String message) {
		// Gson builds the request from jsonRequest; a completion notice differs from a new request
		// only in its message_type, compared here without regard to case.
		final UserRequestGCMNotify notification =
				new com.google.gson.GsonBuilder().create().fromJson(jsonRequest,
						UserRequestGCMNotify.class);

		final boolean hasFinished =
				(notification.getMessage_type().compareToIgnoreCase("NearbyTellerServiceCompleted") == 0);

		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		View mView = LayoutInflater.from(this).inflate(AppResources.Layout.dialog_slide_teller_new_request, null);
		mBuilder.setView(mView);

		TextView txt_teller_serviceType = (TextView) mView.findViewById(AppResources.Id.tv_service_type);
		TextView txt_teller_amount = (TextView) mView.findViewById(AppResources.Id.tv_amount);
		TextView txt_teller_fee = (TextView) mView.findViewById(AppResources.Id.tv_fee);
		TextView txt_teller_name = (TextView) mView.findViewById(AppResources.Id.tv_name);
		TextView txt_teller_address = (TextView) mView.findViewById(AppResources.Id.tv_address);
		TextView txt_teller_distance = (TextView) mView.findViewById(AppResources.Id.tv_distance);

		Button btn_teller_cancel = (Button) mView.findViewById(AppResources.Id.btn_cancel);
		Button btn_teller_accept = (Button) mView.findViewById(AppResources.Id.btn_accept);

		String symbol = notification.getSymbol();

		txt_teller_serviceType.setText(message);
		txt_teller_amount.setText(symbol + " " + notification.getAmount());
		txt_teller_fee.setText(getResources().getString(AppResources.StringRes.fee) + " : " + symbol + " " + notification.getFee());
		txt_teller_address.setText(notification.getAddress());
		// Distance is shown with an "m" suffix, so 120 appears as "120m"; amount and fee are
		// prefixed with the symbol and a space.
		txt_teller_distance.setText(notification.getDistance() + "m");


		//SERVICE COMPLETED
		if (hasFinished) {
			// A completed service hides both buttons, shows "role: name" and tells other screens
			// through the "NEARBYTELLER_REQUEST_COMPLETED" broadcast.
			btn_teller_accept.setVisibility(View.INVISIBLE);
			btn_teller_cancel.setVisibility(View.INVISIBLE);

			txt_teller_name.setText(notification.getRole() + ": " + notification.getUser_name());

			Intent intent = new Intent("NEARBYTELLER_REQUEST_COMPLETED");
			sendBroadcast(intent);
		}
		//REQUEST DIALOG ALERT
		else {
			btn_teller_accept.setVisibility(View.VISIBLE);
			btn_teller_cancel.setVisibility(View.VISIBLE);

			txt_teller_name.setText(notification.getUser_name());
		}

		final AlertDialog dialog = mBuilder.show();
		// Taps outside the dialog do not close it, so a request is closed through its buttons.
		dialog.setCanceledOnTouchOutside(false);

		btn_teller_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This dialog is shown only when no AuthFragment is on screen, so the password
				// prompt gets one of its own, added to this activity; the prompt runs once it is added.
				final AuthFragment verifier = getCurrentFragment() instanceof AuthFragment
						? (AuthFragment) getCurrentFragment() : new AuthFragment();
				if (verifier.o() == null)
					f().a().a(android.R.id.content, verifier, null).c();
				// Posting defers the prompt to a later turn of the main thread's message loop.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						verifier.requestPasswordVerification(new OpenCloseCallback() {
							@Override
							public void onOpenWith(String password) {
								acceptTellerRequest(notification.getService_recommend_id(), password);
								// The dialog closes only after a password is entered; closing the
								// prompt in any other way leaves the request dialog open.
								dialog.dismiss();
							}

							@Override
							public void onOpen() {

							}

							@Override
							public void onClose() {

							}

							@Override
							public void onCloseWith(String password) {

							}
						});
					}
				});

			}
		});

		btn_teller_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rejectTellerRequest(notification.getService_recommend_id());
				dialog.dismiss();
			}
		});

	}

	private void acceptTellerRequest(String service_recommend_id, String passcode) {
		AcceptTellerRequestHandler handler = new AcceptTellerRequestHandler();

		// The null is cast so that the setUrl overload taking an OkHttpProvider is chosen.
		handler.setUrl(ApiClient.getInstance(this).acceptRequestUrl(), (OkHttpProvider) null);

		handler.setMethod("post");
		handler.addParam("service_recommend_id", service_recommend_id);
		AppUtils.log(this, service_recommend_id);
		// Accepting uses a timeout value of 120 and builds its params from the passcode, while
		// rejecting keeps the defaults.
		handler.setTimeout(120);
		handler.setParams(AppUtils.buildAcceptParams(this, passcode));

		handler.start();
	}

	private void rejectTellerRequest(String service_recommend_id) {
		RejectTellerRequestHandler handler = new RejectTellerRequestHandler();

		handler.setUrl(ApiClient.getInstance(this).rejectRequestUrl(), (OkHttpProvider) null);

		handler.setMethod("post");
		handler.addParam("service_recommend_id", service_recommend_id);
		handler.setParams(AppUtils.getDefaultParams(this));

		handler.start();
	}

	class RejectTellerRequestHandler extends ApiTask {

		@Override
		protected void onStart() {

		}

		@Override
		protected void onResult(ApiResponse data) {
			if(data == null) {
				AppUtils.log(SuperMainActivity.this, "GetRejectTellerRequest response == null");
			} else {
				AppUtils.log(SuperMainActivity.this, "GetRejectTellerRequest" + data.body);
				com.google.gson.JsonObject responseJson = (com.google.gson.JsonObject) new com.google.gson.JsonParser().parse(data.body);
				// Status 13024 is passed over silently; any other status shows the server's
				// "message" as a long toast.
				if(responseJson.get("status_code").getAsInt() == 13024) {
				} else {
					Toast.makeText(SuperMainActivity.this, responseJson.get("message").getAsString(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	class AcceptTellerRequestHandler extends ApiTask {

		@Override
		protected void onStart() {

		}

		@Override
		protected void onResult(ApiResponse data) {
			if(data == null) {
				AppUtils.log(SuperMainActivity.this, "GetAcceptTellerRequest response == null");
			} else {
				AppUtils.log(SuperMainActivity.this, "GetAcceptTellerRequest" + data.body);
				com.google.gson.JsonObject responseJson = (com.google.gson.JsonObject) new com.google.gson.JsonParser().parse(data.body);
				if(responseJson.get("status_code").getAsInt() == 13024) {
				} else {
					Toast.makeText(SuperMainActivity.this, responseJson.get("message").getAsString(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public OkHttpClient getOkHttpClient() {
		// Lets shared request code get its HTTP client from this activity.
		return AppUtils.getOkHttpClient(this);
	}


	public void initHttpClient() {
	}

	/**
	 * Starts the matching service unless a token exists and the last match was under 24 hours ago.
	 * With a last match at 09:00, a call at 08:59 the next day returns early and one at 09:01 goes
	 * ahead. A missing or unreadable date throws, is ignored, and the service starts anyway.
	 */
	public void startContactMatching(String json_object, Activity activity) {
		try {

			if (!AppUtils.isEmpty(UserPrefs.getInstance(this).getToken())) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = formatter.parse(UserPrefs.getInstance(this).getMatchContactDate());

				Calendar hoursAdded = Calendar.getInstance();
				hoursAdded.setTime(date);
				hoursAdded.add(Calendar.HOUR, 24);

				// The boundary counts as recent: exactly 24 hours after the last match still
				// returns early.
				if (Calendar.getInstance().getTimeInMillis() <= hoursAdded.getTimeInMillis()) {
					return;
				}
			}

		}
		catch(Exception ex){

		}

		Intent i = new Intent(getApplicationContext(), MatchContactsWithDatabase.class);
		i.putExtra("USER_PROFILE", json_object);
		AppUtils.startService(SuperMainActivity.this,
				i, "MatchContactsWithDatabase");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		try {
			// 101 is the code that requestPermissions passes on, so any other code is ignored
			// here.
			if (requestCode == 101) {
				boolean allAllowed = false;
				// Each recognised entry in the stored list is checked against grantResults[0]
				// only. An empty result array throws there, and the callback is then never called.
				for (String s : permissionsList) {
					if (s.equalsIgnoreCase(Manifest.permission.CAMERA)) {
						if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							allAllowed = true;
						}
						else {
							allAllowed = false;
							break;
						}
					}
					if (s.equalsIgnoreCase(Manifest.permission.READ_CONTACTS)) {
						if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							allAllowed = true;
						}
						else {
							allAllowed = false;
							break;
						}
					}
					if (s.equalsIgnoreCase(Manifest.permission.WRITE_CONTACTS)) {
						if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							allAllowed = true;
						}
						else {
							allAllowed = false;
							break;
						}
					}
					if (s.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
						if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							allAllowed = true;
						}
						else {
							allAllowed = false;
							break;
						}
					}
					if (s.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							allAllowed = true;
						}
						else {
							allAllowed = false;
							break;
						}
					}
					if (s.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {
						if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							allAllowed = true;
						}
						else {
							allAllowed = false;
							break;
						}
					}
					if (s.equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)) {
						if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
							allAllowed = true;
						}
						else {
							allAllowed = false;
							break;
						}
					}
				}

				// Any denied result clears the flag, so the callback gets true only when every
				// result is granted and at least one recognised entry saw a grant; a list with no
				// recognised permission always reports false.
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						allAllowed = false;
					}
				}

				if (allAllowed) {
					permissionCallback.onDoneWithResult(permissions[0], true);
				} else {
					permissionCallback.onDoneWithResult(permissions[0], false);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the list and callback that onRequestPermissionsResult reads later. When nothing is
	 * missing, onDone is called at once and no result callback follows.
	 */
	public void requestPermissions(List<String> permissions, DoneCallback callback) {
		this.permissionsList = permissions;
		this.permissionCallback = callback;
		final ArrayList<String> permissionsListung = new ArrayList<>();
		missingPermissions = new ArrayList<>();

		for (String s : permissions) {
			if(s.equalsIgnoreCase(Manifest.permission.CAMERA)){
				if (!ensurePermission(missingPermissions, Manifest.permission.CAMERA)) {
					permissionsListung.add("Camera");
				}
			}
			if(s.equalsIgnoreCase(Manifest.permission.READ_CONTACTS)){
				if (!ensurePermission(missingPermissions, Manifest.permission.READ_CONTACTS) ) {
					permissionsListung.add("Read Contacts");
				}
			}
			if(s.equalsIgnoreCase(Manifest.permission.WRITE_CONTACTS)){
				if (!ensurePermission(missingPermissions, Manifest.permission.WRITE_CONTACTS) ) {
					permissionsListung.add("Write Contacts");
				}
			}
			if(s.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)){
				if (!ensurePermission(missingPermissions, Manifest.permission.READ_EXTERNAL_STORAGE) ) {
					permissionsListung.add("Read External Storage");
				}
			}
			if(s.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				if (!ensurePermission(missingPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
					permissionsListung.add("Write External Storage");
				}
			}
			if(s.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)){
				if (!ensurePermission(missingPermissions, Manifest.permission.ACCESS_FINE_LOCATION) ) {
					permissionsListung.add("ACCESS FINE LOCATION");
				}
			}
			if(s.equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)){
				if (!ensurePermission(missingPermissions, Manifest.permission.ACCESS_COARSE_LOCATION) ) {
				permissionsListung.add("ACCESS COARSE LOCATION");
				}
			}
		}
		// Declining in the dialog finishes the activity. Otherwise both branches pass the same
		// missing list with code 101; they differ only in whether the agreement is tracked.
		if (missingPermissions.size() > 0 ) {
			ContactPermissionDialog dialog = new ContactPermissionDialog(this, new IntCallback() {
				@Override
				public void onIntValue(int value) {
					if(value == ContactPermissionDialog.DECLINE){
						finish();
					}
					else{
						if(permissionsListung.size() > 0){
							android.support.v4.app.a_2.a(SuperMainActivity.this, missingPermissions.toArray(new String[missingPermissions.size()]), 101);
							AppUtils.trackEvent(SuperMainActivity.this, "Application", "Agreed Permissions Request", "");
						}
						else{
							android.support.v4.app.a_2.a(SuperMainActivity.this, missingPermissions.toArray(new String[missingPermissions.size()]), 101);
						}
					}
				}
			});

			dialog.setCancelable(false);
			dialog.show();
		}
		else {
			callback.onDone();
		}
	}

	/**
	 * A permission whose first check does not report PERMISSION_GRANTED is always added to the
	 * list, whatever is returned. The return value then comes from the following check, and a
	 * granted permission returns true.
	 */
	private boolean ensurePermission(List<String> permissionsList, String permission) {
		if (android.support.v4.content.c_2.b(this, permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			// Check for Rationale Option
			if (!android.support.v4.app.a_2.a(this, permission))
				return false;
		}
		return true;
	}
}
