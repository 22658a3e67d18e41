/*
 * Checks how ChatJsonParser maps server JSON into chat records: a single message, a list of
 * offline messages, a user profile and a friend request. Each test passes a literal JSON string or
 * object and compares the record's getters. Several getters are joined into one space-separated
 * string, so one assertion covers every field.
 */
package com.obnomex.slide.userapp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnomex.slide.userapp.fragment.chat.greendao.ContactRecord;
import com.obnomex.slide.userapp.fragment.chat.greendao.FriendRecord;
import com.obnomex.slide.userapp.fragment.chat.greendao.MessageRecord;

import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatJsonParserTest {

    @Test
    public void aMessageKeepsItsRoomKindAndTagAndLocalTime() {
        // The default zone is set to GMT+8 so the expected local time is fixed: created_at
        // 03:04:05 is read as UTC and shown eight hours later, at 11:04:05.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        MessageRecord m = ChatJsonParser.parseChatMessage("{\"res\":{\"message\":\"hi\",\"from\":\"u1\",\"to\":\"u2\","
                + "\"channel\":\"1\",\"channel_id\":\"r9\",\"created_at\":\"2024-01-02 03:04:05\",\"message_type\":\"1\",\"tag\":\"3\"}}", "u2", true);
        // The joined fields are message, from, channel_id, channel, message_type, tag and then the
        // converted date. So from lands in the sender id, channel_id in the room id, channel in
        // the room type and tag in the invite type.
        assertEquals("hi u1 r9 1 1 3 2024-01-02 11:04:05", m.getMessage() + " " + m.getSenderId() + " "
                + m.getRoomId() + " " + m.getRoomType() + " " + m.getMessageType() + " " + m.getInviteType() + " " + m.getDate());
        // Without created_at the whole message is dropped and null comes back.
        assertNull(ChatJsonParser.parseChatMessage("{\"res\":{\"message\":\"no date\"}}", "u2", true));
    }

    @Test
    public void offlineMessagesStopAtTheFirstWithoutADate() {
        // The second entry lacks created_at, so parsing ends there, and the third entry is not
        // returned even though it has a date.
        List<MessageRecord> list = ChatJsonParser.parseChatMessages("{\"res\":[{\"tag\":\"1\",\"from\":\"a\",\"created_at\":\"2024-01-02 03:04:05\"},"
                + "{\"tag\":\"3\"},{\"tag\":\"2\",\"created_at\":\"2024-01-02 03:04:05\"}]}", "me", true);
        assertEquals(1, list.size());
        assertEquals("1", list.get(0).getInviteType());
        // Input that is not JSON gives an empty list rather than an exception.
        assertTrue(ChatJsonParser.parseChatMessages("not json", "me", true).isEmpty());
    }

    @Test
    public void profilesAndFriendRequestsBecomeRecords() throws Exception {
        // The mobile_no object is given but not asserted; only id, name and verified_at are
        // checked, and they land in the subtitle, name and pinyin.
        ContactRecord c = ChatJsonParser.parseUserProfile(new JSONObject("{\"id\":\"7\",\"name\":\"Bo\",\"mobile_no\":"
                + "{\"dialing_code\":\"65\",\"mobile_number\":\"8123\"},\"verified_at\":\"2024\"}"), "me");
        assertEquals("7 Bo 2024", c.getSubtitle() + " " + c.getName() + " " + c.getPinyin());
        FriendRecord f = ChatJsonParser.parseContact(new JSONObject("{\"from\":\"7\",\"to\":\"me\",\"is_contact\":1,"
                + "\"status\":\"friends_request_pending\"}"), "me");
        // from becomes the subtitle, to the title, is_contact 1 the enabled flag, and status the
        // remark, kept as given.
        assertEquals("7 me true friends_request_pending", f.getSubtitle() + " " + f.getTitle() + " " + f.isEnabled() + " " + f.getRemark());
    }
}
