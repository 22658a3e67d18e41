/*
 * Declares the db_chat table layout for DBChat entities in greenDAO Property form. It gives the
 * table name, one Property per column with its ordinal, Java type, field name and column name, and
 * a factory for empty DBChat objects. Rows are keyed by the Long id in column _id. Every other
 * column is typed String except sendEnabled, which is Boolean, so date and unreadCount are text
 * columns.
 */
package com.obnomex.slide.userapp.fragment.chat.greendao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DBChatDao extends ChatRecordDao<DBChat> {

    public static final String TABLENAME = "db_chat";

    public static class Properties {
        /**
         * Only id passes true as the primary-key argument, and only its column name, _id, differs
         * in style from the upper-case names of the other columns.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property channelId = new Property(1, String.class, "channelId", false, "CHANNEL_ID");
        public final static Property channel = new Property(2, String.class, "channel", false, "CHANNEL");
        public final static Property myUserId = new Property(3, String.class, "myUserId", false, "MY_USER_ID");
        public final static Property friendUserId = new Property(4, String.class, "friendUserId", false, "FRIEND_USER_ID");
        public final static Property name = new Property(5, String.class, "name", false, "NAME");
        public final static Property message = new Property(6, String.class, "message", false, "MESSAGE");
        public final static Property date = new Property(7, String.class, "date", false, "DATE");
        public final static Property avatar = new Property(8, String.class, "avatar", false, "AVATAR");
        public final static Property unreadCount = new Property(9, String.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property sendEnabled = new Property(10, Boolean.class, "sendEnabled", false, "SEND_ENABLED");
    }

    public DBChatDao(DaoConfig config, ChatDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Returns a new DBChat from its no-argument constructor on each call, never a shared instance.
     */
    @Override
    DBChat newEntity() {
        return new DBChat();
    }
}
