/*
 * Declares the db_contact table for DBContact: the table name, five greenDAO Property columns
 * keyed by the Long id in _id, and a factory for empty DBContact objects.
 */
package com.obnomex.slide.userapp.fragment.chat.greendao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DBContactDao extends ChatRecordDao<DBContact> {

    public static final String TABLENAME = "db_contact";

    public static class Properties {
        /**
         * Ordinals 0 to 4 follow the index order of DBContact.toRow and fromRow. A new column
         * needs the same position in all three places.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property myUserId = new Property(1, String.class, "myUserId", false, "MY_USER_ID");
        public final static Property contactId = new Property(2, String.class, "contactId", false, "CONTACT_ID");
        public final static Property mobileNumber = new Property(3, String.class, "mobileNumber", false, "MOBILE_NUMBER");
        public final static Property name = new Property(4, String.class, "name", false, "NAME");
    }

    public DBContactDao(DaoConfig config, ChatDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    DBContact newEntity() {
        return new DBContact();
    }
}
