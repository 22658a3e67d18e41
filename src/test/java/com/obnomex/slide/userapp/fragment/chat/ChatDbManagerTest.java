/*
 * Robolectric tests of the chat database manager. A chat, its messages, a contact and a friend
 * request are written and read back through the manager's queries. Deleting a chat is checked to
 * take its own messages while another chat stays.
 */
package com.obnomex.slide.userapp.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

import com.obnomex.slide.userapp.fragment.chat.greendao.ContactRecord;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBChat;
import com.obnomex.slide.userapp.fragment.chat.greendao.FriendRecord;
import com.obnomex.slide.userapp.fragment.chat.greendao.MessageRecord;
import com.obnomex.slide.userapp.helper.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatDbManagerTest {

    private ChatDbManager manager;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The package signature is set before UserPrefs saves anything, as in AppTestBase, and the
        // credentials are saved before the manager is built.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[]{new Signature("30820122300d06092a")};
        UserPrefs.getInstance(context).saveCredentials("token", "me", null, null);
        manager = new ChatDbManager(context);
    }

    /**
     * Builds a message for the given chat id; only the text and the chat differ between messages
     * here.
     */
    private MessageRecord message(String text, long chatId) {
        return new MessageRecord(null, "me", text, "2024-01-02 10:00:00", "friend", "me", "", "1", "1", "3", "",
                true, "", chatId);
    }

    @Test
    public void storesAndReadsBackChatMessagesFriendAndRequest() {
        // insertChat returns the new chat's id, which ties the messages to it.
        long chatId = manager.insertChat(new DBChat(null, "", "1", "me", "friend", "Ann", "hi",
                "2024-01-02 10:00:00", "", "1", true));
        manager.insertMessage(message("hi", chatId));
        manager.insertMessage(message("there", chatId));
        manager.insertFriend(new ContactRecord(null, "me", "friend", "Ann", "Ann Lee", "", "", "", "", "", "",
                "", "", "", "", ""));
        manager.insertNewFriend(new FriendRecord(null, "me", "friend", "me", "", "Ann", "", "",
                true, "", "friends_request_pending"));

        DBChat chat = (DBChat) manager.queryChatsByTypeOne("friend").get(0);
        assertEquals("Ann", chat.getName());
        assertEquals("1", chat.getUnreadCount());
        assertTrue(chat.isSendEnabled());
        List<?> messages = manager.queryMessagesPage(10, 0, chatId);
        assertEquals(2, messages.size());
        // Both messages carry the same time string, so this checks that the later-inserted "there"
        // is returned first.
        assertEquals("there", ((MessageRecord) messages.get(0)).getMessage());
        assertEquals("Ann", ((ContactRecord) manager.queryFriends("friend").get(0)).getName());
        // The request is read back through its table name and keeps its remark text and enabled
        // flag.
        FriendRecord request = (FriendRecord) manager.queryChatsByTable("db_newfriend").get(0);
        assertEquals("friends_request_pending", request.getRemark());
        assertTrue(request.isEnabled());
    }

    @Test
    public void deletingAChatDeletesItsMessages() {
        long chatId = manager.insertChat(new DBChat(null, "", "1", "me", "friend", "Ann", "", "", "", "0", true));
        manager.insertMessage(message("hi", chatId));
        // A second chat with its own message shows that deleting one chat leaves the others alone.
        manager.insertMessage(message("again", manager.insertChat(new DBChat(null, "", "1", "me", "other", "Bo",
                "", "", "", "0", true))));

        manager.deleteByType(chatId, "db_chat");
        assertEquals(null, manager.getChat(chatId));
        assertEquals(0, manager.queryMessagesByChat(chatId).size());
        // The other chat is still found, so the delete reached only the given id.
        assertEquals(1, manager.queryChatsByTypeOne("other").size());
    }
}
