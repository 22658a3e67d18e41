/*
 * Declares the db_friend table, whose rows are ContactRecord objects. It gives the table name,
 * sixteen greenDAO Property columns keyed by the Long id in _id, and a factory for empty
 * ContactRecord objects. All fifteen columns after id are typed String, dob included, so none of
 * them carries a numeric or boolean type in this description.
 */
package com.obnomex.slide.userapp.fragment.chat.greendao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DBFriendDao extends ChatRecordDao<ContactRecord> {

    public static final String TABLENAME = "db_friend";

    public static class Properties {
        /**
         * Ordinals run from 0 to 15 without gaps, and each Property's ordinal is its position in
         * this list.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property myUserId = new Property(1, String.class, "myUserId", false, "MY_USER_ID");
        public final static Property friendUserId = new Property(2, String.class, "friendUserId", false, "FRIEND_USER_ID");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        public final static Property avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property dob = new Property(5, String.class, "dob", false, "DOB");
        public final static Property gender = new Property(6, String.class, "gender", false, "GENDER");
        public final static Property address = new Property(7, String.class, "address", false, "ADDRESS");
        public final static Property city = new Property(8, String.class, "city", false, "CITY");
        public final static Property country = new Property(9, String.class, "country", false, "COUNTRY");
        public final static Property email = new Property(10, String.class, "email", false, "EMAIL");
        public final static Property hostAddress = new Property(11, String.class, "hostAddress", false, "HOST_ADDRESS");
        public final static Property postalCode = new Property(12, String.class, "postalCode", false, "POSTAL_CODE");
        public final static Property cityName = new Property(13, String.class, "cityName", false, "CITY_NAME");
        public final static Property extra2 = new Property(14, String.class, "extra2", false, "EXTRA2");
        public final static Property note = new Property(15, String.class, "note", false, "NOTE");
    }

    public DBFriendDao(DaoConfig config, ChatDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Returns a new ContactRecord from its no-argument constructor on every call.
     */
    @Override
    ContactRecord newEntity() {
        return new ContactRecord();
    }
}
