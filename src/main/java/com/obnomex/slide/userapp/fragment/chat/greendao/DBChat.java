/*
 * Holds one conversation row of eleven persisted values, which the DAO reads and writes through
 * toRow and fromRow by position. Both arrays must keep the same field order as each other and as
 * the DAO's properties. Besides id, only the display values have setters: name, last message and
 * its date, avatar, unread count and send flag. The channel, room and user ids are fixed once
 * loaded or built.
 */
package com.obnomex.slide.userapp.fragment.chat.greendao;

/**
 * A conversation in the chat list: its room, last message, date and unread count.
 */
public class DBChat implements ChatRecord {

    private Long id;
    private String channelId;
    private String channel;
    private String myUserId;
    private String friendUserId;
    private String name;
    private String lastMessage;
    private String lastMessageDate;
    private String avatar;
    /**
     * Kept as a String, so callers parse it to count. A null passes through both row arrays
     * unchanged.
     */
    private String unreadCount;
    /**
     * A NULL column still loads as false, because ChatRecordDao turns NULL booleans into FALSE
     * before fromRow unboxes the value.
     */
    private boolean sendEnabled;

    public DBChat() {
    }

    /**
     * The parameters follow toRow's order, with id first.
     */
    public DBChat(Long id, String channelId, String channel, String myUserId, String friendUserId, String name, String lastMessage, String lastMessageDate, String avatar, String unreadCount, boolean sendEnabled) {
        this.id = id;
        this.channelId = channelId;
        this.channel = channel;
        this.myUserId = myUserId;
        this.friendUserId = friendUserId;
        this.name = name;
        this.lastMessage = lastMessage;
        this.lastMessageDate = lastMessageDate;
        this.avatar = avatar;
        this.unreadCount = unreadCount;
        this.sendEnabled = sendEnabled;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannel() {
        return channel;
    }

    public String getFriendUserId() {
        return friendUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(String lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isSendEnabled() {
        return sendEnabled;
    }

    public void setSendEnabled(boolean sendEnabled) {
        this.sendEnabled = sendEnabled;
    }

    public Object[] toRow() {
        // sendEnabled is boxed to a Boolean here, which ChatRecordDao binds as 1 or 0.
        return new Object[]{id, channelId, channel, myUserId, friendUserId, name, lastMessage, lastMessageDate, avatar, unreadCount, sendEnabled};
    }

    public void fromRow(Object[] row) {
        // id stays null for a row whose key column is NULL.
        id = (Long) row[0];
        channelId = (String) row[1];
        channel = (String) row[2];
        myUserId = (String) row[3];
        friendUserId = (String) row[4];
        name = (String) row[5];
        lastMessage = (String) row[6];
        lastMessageDate = (String) row[7];
        avatar = (String) row[8];
        unreadCount = (String) row[9];
        // Unboxing here needs a non-null Boolean in row[10].
        sendEnabled = (Boolean) row[10];
    }
}
