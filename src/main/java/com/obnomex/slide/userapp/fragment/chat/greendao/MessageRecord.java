/*
 * Carries one chat message with its room, type and delivery data, and converts it to and from a
 * fourteen-slot Object array in the same order as the DBMessageDao ordinals. After construction,
 * only id, delivered and chatId can change, through their setters. The other fields come from the
 * fourteen-argument constructor or from fromRow.
 */
package com.obnomex.slide.userapp.fragment.chat.greendao;

/**
 * A chat message kept in the conversation of chatId.
 */
public class MessageRecord implements ChatRecord {

    private Long id;
    private String myUserId;
    private String message;
    private String date;
    private String senderId;
    private String receiverId;
    private String roomId;
    private String roomType;
    private String messageType;
    private String inviteType;
    private String members;
    /**
     * Primitive, so it stays false until setDelivered, the constructor or fromRow sets it.
     */
    private boolean delivered;
    private String option;
    /**
     * Boxed Long, so it stays null until setChatId, the constructor or fromRow gives it a value.
     */
    private Long chatId;

    public MessageRecord() {
    }

    public MessageRecord(Long id, String myUserId, String message, String date, String senderId, String receiverId, String roomId, String roomType, String messageType, String inviteType, String members, boolean delivered, String option, Long chatId) {
        this.id = id;
        this.myUserId = myUserId;
        this.message = message;
        this.date = date;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.roomId = roomId;
        this.roomType = roomType;
        this.messageType = messageType;
        this.inviteType = inviteType;
        this.members = members;
        this.delivered = delivered;
        this.option = option;
        this.chatId = chatId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getInviteType() {
        return inviteType;
    }

    public String getMembers() {
        return members;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public void setChatId(Long chatId) {
        this.chatId = chatId;
    }

    /**
     * delivered is boxed at index 11, and chatId takes the last slot, index 13.
     */
    public Object[] toRow() {
        return new Object[]{id, myUserId, message, date, senderId, receiverId, roomId, roomType, messageType, inviteType, members, delivered, option, chatId};
    }

    public void fromRow(Object[] row) {
        id = (Long) row[0];
        myUserId = (String) row[1];
        message = (String) row[2];
        date = (String) row[3];
        senderId = (String) row[4];
        receiverId = (String) row[5];
        roomId = (String) row[6];
        roomType = (String) row[7];
        messageType = (String) row[8];
        inviteType = (String) row[9];
        members = (String) row[10];
        // A null at index 11 throws NullPointerException on unboxing. The Long at index 13, by
        // contrast, may be null.
        delivered = (Boolean) row[11];
        option = (String) row[12];
        chatId = (Long) row[13];
    }
}
