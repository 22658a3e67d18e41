/*
 * Runs a chat between two accounts through a local ChatServer: the app, logged in as one account,
 * and a second user on an OkHttp web socket owned by the test. The test's socket queues every JSON
 * frame it receives in bobHears. next drains that queue, idling the app's main looper, until the
 * wanted command arrives. command builds the frames the socket sends, and startChatService starts
 * the app's chat service by hand from the intent the app asked to start. rowOf, conversationShows
 * and badge read the chat list, the open conversation and the unread badge.
 */
package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppTestBase;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.activity.Launcher;
import com.obnomex.slide.userapp.api.StringHolder;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBChat;
import com.obnomex.slide.userapp.fragment.chat.greendao.MessageRecord;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.service.UserMessageService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import slide.server.ChatServer;

/** Chat from the launcher: a friend on another phone (the test's own web socket) and the app's user talk through the stand-in. */
public class ChatJobsTest extends AppTestBase {

    /**
     * Filled on OkHttp's listener thread and drained on the test thread by next, so it is a
     * thread-safe blocking queue.
     */
    private final BlockingQueue<JSONObject> bobHears = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startChat() throws Exception {
        // Port 0 lets ChatServer take a free port, whose number start returns. The app's socket
        // address is set before any test, so both sides reach this server.
        StringHolder.selected = "ws://localhost:" + ChatServer.start(0) + "/";
    }

    @Test
    public void friendsExchangeMessagesKeptAcrossARestart() throws Exception {
        NewUserLogin bob = logIn("Bob Lim", "65", "80001111", "secret12");
        NewUserLogin ann = logIn("Ann Lee", "65", "90001111", "secret12");
        String annId = ann.getResult().getUser().getId();
        String bobId = bob.getResult().getUser().getId();
        // Stores the second account's token in the app's preferences, so the launched app runs as
        // that user.
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).saveCredentials(ann.getResult().getAccess().getToken(), annId, "Ann Lee", null);
        // The first account connects from the test's own socket before the app starts.
        WebSocket bobPhone = connect(bob.getResult().getAccess().getToken());

        ActivityController<Launcher> phone = Robolectric.buildActivity(Launcher.class).setup();
        activity = phone.get();
        // The chat service the launcher asked for is created only here, after the activity is set
        // up.
        startChatService();
        // A plain message with tag "3"; the app must show it together with an unread badge of 1.
        bobPhone.send(command("message", "to", annId, "channel", "1", "channel_id", "", "message_type", "1",
                "message", "Hello Ann", "tag", "3", "tag_id", "1"));
        openChatTab();
        waitUntil(() -> findText("Hello Ann") != null && badge("1") != null, 30);

        ListView chats = (ListView) find(R.id.lvChatList);
        int row = rowOf(chats, "Hello Ann");
        // Clicks the row's child view, so the row is expected to be on screen.
        chats.performItemClick(chats.getChildAt(row), row, row);
        waitUntil(() -> find(R.id.btnAddContact) != null && conversationShows("Hello Ann"), 30);
        click(find(R.id.btnAddContact));
        JSONObject request = next("message");
        // Adding the contact sends the other user a message command whose tag is "1".
        assertEquals("1", request.getJSONObject("res").getString("tag"));
        // Accepting the request must remove the add button and show the message box.
        bobPhone.send(command("friend_send_response", "to", annId, "accepted", "1"));
        waitUntil(() -> find(R.id.etMessage) != null && find(R.id.btnAddContact) == null, 30);
        type(R.id.etMessage, "Hi Bob");
        click(find(R.id.btnSend));
        JSONObject reply = next("message");
        // The reply reaches the other socket with the app user's id as the sender.
        assertEquals("Hi Bob " + annId, reply.getJSONObject("res").getString("message") + " " + reply.getJSONObject("res").getString("from"));

        bobPhone.send(command("message", "to", annId, "channel", "1", "channel_id", "", "message_type", "1",
                "message", "See you", "tag", "3", "tag_id", "2"));
        waitUntil(() -> conversationShows("See you"), 30);

        // The first activity is torn down fully; a new launch must still list the last message,
        // with the friend's id on the chat row.
        phone.pause().stop().destroy();
        launch();
        openChatTab();
        waitUntil(() -> findText("See you") != null, 30);
        assertTrue(((DBChat) ((ListView) find(R.id.lvChatList)).getItemAtPosition(rowOf((ListView) find(R.id.lvChatList), "See you")))
                .getFriendUserId().equals(bobId));
        bobPhone.close(1000, "bye");
    }

    @Test
    public void anOpenChatStillShowsMessagesAfterTheAppComesBack() throws Exception {
        NewUserLogin bob = logIn("Bob Tan", "65", "80002222", "secret12");
        NewUserLogin ann = logIn("Ann Ong", "65", "90002222", "secret12");
        String annId = ann.getResult().getUser().getId();
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).saveCredentials(ann.getResult().getAccess().getToken(), annId, "Ann Ong", null);
        WebSocket bobPhone = connect(bob.getResult().getAccess().getToken());

        ActivityController<Launcher> phone = Robolectric.buildActivity(Launcher.class).setup();
        activity = phone.get();
        startChatService();
        bobPhone.send(command("message", "to", annId, "channel", "1", "channel_id", "", "message_type", "1",
                "message", "Hello Ann", "tag", "3", "tag_id", "1"));
        openChatTab();
        waitUntil(() -> findText("Hello Ann") != null, 30);
        ListView chats = (ListView) find(R.id.lvChatList);
        int row = rowOf(chats, "Hello Ann");
        chats.performItemClick(chats.getChildAt(row), row, row);
        waitUntil(() -> conversationShows("Hello Ann"), 30);

        // Pause, then resume; the open conversation must still receive a message sent afterwards.
        phone.pause().resume();
        bobPhone.send(command("message", "to", annId, "channel", "1", "channel_id", "", "message_type", "1",
                "message", "Still there?", "tag", "3", "tag_id", "2"));
        waitUntil(() -> conversationShows("Still there?"), 30);
        bobPhone.close(1000, "bye");
    }

    private void startChatService() {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService removes each intent it returns, so intents for other services that
        // come before the chat one are dropped.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (UserMessageService.class.getName().equals(started.getComponent().getClassName())) {
                // Robolectric does not run started services by itself; the service is built with
                // the app's own intent and given a start command with start id 1.
                Robolectric.buildService(UserMessageService.class, started).create().startCommand(0, 1);
                return;
            }
        }
        // Fails when no started-service intent names the chat service.
        throw new AssertionError("The chat service was not started");
    }

    private void openChatTab() {
        waitUntil(() -> findText(activity.getString(R.string.notifications)) != null, 30);
        // The click goes to the label's parent view, not to the label itself.
        click((View) findText(activity.getString(R.string.notifications)).getParent());
    }

    private WebSocket connect(String token) throws Exception {
        // A new OkHttpClient is made for each socket. Each text frame is parsed to JSON and
        // queued; a frame that is not JSON throws on the listener thread.
        WebSocket socket = new OkHttpClient().newWebSocket(new Request.Builder().url(StringHolder.selected).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    bobHears.add(new JSONObject(text));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // The first frame registers the socket, with the user's token as phone. The server must
        // answer reg_res with code 8000 before the socket is used.
        socket.send(command("reg", "phone", token, "version", "1"));
        assertEquals(8000, next("reg_res").getInt("code"));
        return socket;
    }

    private JSONObject next(String cmd) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // Waits up to 30 seconds. Each round idles the main looper so the app's posted work runs,
        // then waits up to 50 ms for a frame.
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            JSONObject o = bobHears.poll(50, TimeUnit.MILLISECONDS);
            // Frames with another cmd are taken off the queue and lost.
            if (o != null && o.getString("cmd").equals(cmd)) return o;
        }
        throw new AssertionError("No " + cmd);
    }

    private static String command(String cmd, String... keysAndValues) throws Exception {
        JSONObject req = new JSONObject();
        // Arguments come in key, value pairs, all as strings; an odd count throws on the last key.
        // For example, command("reg", "phone", "t", "version", "1") gives
        // {"cmd":"reg","req":{"phone":"t","version":"1"}}.
        for (int i = 0; i < keysAndValues.length; i += 2) req.put(keysAndValues[i], keysAndValues[i + 1]);
        return new JSONObject().put("cmd", cmd).put("req", req).toString();
    }

    private static int rowOf(ListView list, String lastMessage) {
        for (int i = 0; i < list.getCount(); i++) {
            // The first row whose last message equals the text wins; every item is taken to be a
            // DBChat.
            if (lastMessage.equals(((DBChat) list.getItemAtPosition(i)).getLastMessage())) return i;
        }
        throw new AssertionError("No chat with " + lastMessage);
    }

    private boolean conversationShows(String text) {
        ListView messages = (ListView) find(R.id.lvChat);
        // With no conversation list on screen, the loop does not run and false is returned.
        for (int i = 0; messages != null && i < messages.getCount(); i++) {
            Object item = messages.getItemAtPosition(i);
            // Only MessageRecord items are compared; other kinds of row are passed over.
            if (item instanceof MessageRecord && text.equals(((MessageRecord) item).getMessage())) return true;
        }
        return false;
    }

    /** A shown unread badge with this count. */
    private View badge(String count) {
        return badgeIn(activity.getWindow().getDecorView(), count);
    }

    private static View badgeIn(View view, String count) {
        // A view that is not shown ends the search of its whole subtree.
        if (!view.isShown()) return null;
        // A BadgeView is read as a TextView and must show exactly this count.
        if (view instanceof com.badge.view.BadgeView && count.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The search is depth-first, and the first matching badge found is returned.
                View found = badgeIn(((ViewGroup) view).getChildAt(i), count);
                if (found != null) return found;
            }
        }
        return null;
    }
}
