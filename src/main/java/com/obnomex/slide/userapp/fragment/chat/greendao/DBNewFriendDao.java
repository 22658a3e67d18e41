/*
 * Declares the db_newfriend table for FriendRecord friend requests. It gives the table name,
 * eleven greenDAO Property columns keyed by the Long id in _id, and a factory for empty
 * FriendRecord objects.
 */
package com.obnomex.slide.userapp.fragment.chat.greendao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DBNewFriendDao extends ChatRecordDao<FriendRecord> {

    public static final String TABLENAME = "db_newfriend";

    public static class Properties {
        /**
         * Ordinals 0 to 10 follow the index order of FriendRecord.toRow and fromRow.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property myUserId = new Property(1, String.class, "myUserId", false, "MY_USER_ID");
        public final static Property subtitle = new Property(2, String.class, "subtitle", false, "SUBTITLE");
        public final static Property title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property phone = new Property(5, String.class, "phone", false, "PHONE");
        public final static Property name = new Property(6, String.class, "name", false, "NAME");
        public final static Property address = new Property(7, String.class, "address", false, "ADDRESS");
        /**
         * enabled is the only Boolean column. FriendRecord.fromRow unboxes it into a primitive, so
         * a null stored here cannot be read back through that method.
         */
        public final static Property enabled = new Property(8, Boolean.class, "enabled", false, "ENABLED");
        public final static Property email = new Property(9, String.class, "email", false, "EMAIL");
        public final static Property remark = new Property(10, String.class, "remark", false, "REMARK");
    }

    public DBNewFriendDao(DaoConfig config, ChatDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    FriendRecord newEntity() {
        return new FriendRecord();
    }
}
