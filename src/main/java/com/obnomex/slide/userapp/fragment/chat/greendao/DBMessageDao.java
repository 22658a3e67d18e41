/*
 * Declares the db_message table for MessageRecord: the table name, fourteen greenDAO Property
 * columns keyed by the Long id in _id, and a factory for empty MessageRecord objects.
 */
package com.obnomex.slide.userapp.fragment.chat.greendao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DBMessageDao extends ChatRecordDao<MessageRecord> {

    public static final String TABLENAME = "db_message";

    public static class Properties {
        /**
         * Ordinals 0 to 13 match the index order of MessageRecord.toRow and fromRow, so each
         * column's ordinal is also its slot in the row array. Keep the two in step when adding or
         * moving a column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property myUserId = new Property(1, String.class, "myUserId", false, "MY_USER_ID");
        public final static Property message = new Property(2, String.class, "message", false, "MESSAGE");
        public final static Property date = new Property(3, String.class, "date", false, "DATE");
        public final static Property senderId = new Property(4, String.class, "senderId", false, "SENDER_ID");
        public final static Property receiverId = new Property(5, String.class, "receiverId", false, "RECEIVER_ID");
        public final static Property roomId = new Property(6, String.class, "roomId", false, "ROOM_ID");
        public final static Property roomType = new Property(7, String.class, "roomType", false, "ROOM_TYPE");
        public final static Property messageType = new Property(8, String.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property inviteType = new Property(9, String.class, "inviteType", false, "INVITE_TYPE");
        public final static Property members = new Property(10, String.class, "members", false, "MEMBERS");
        /**
         * delivered is the only Boolean column. chatId, at ordinal 13, is a Long like the id key
         * rather than a String like the rest.
         */
        public final static Property delivered = new Property(11, Boolean.class, "delivered", false, "DELIVERED");
        public final static Property option = new Property(12, String.class, "option", false, "OPTION");
        public final static Property chatId = new Property(13, Long.class, "chatId", false, "CHAT_ID");
    }

    public DBMessageDao(DaoConfig config, ChatDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    MessageRecord newEntity() {
        return new MessageRecord();
    }
}
