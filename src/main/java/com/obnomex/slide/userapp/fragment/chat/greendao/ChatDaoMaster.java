/*
 * Lists the five chat DAO classes once in DAO_CLASSES and drives table creation, table dropping
 * and DAO registration from that one array, so a new table needs its DAO class added there. The
 * constructor builds one DaoConfig per class, and each session receives that map. OpenHelper
 * creates the tables on a fresh database. DevOpenHelper rebuilds them from scratch on any version
 * change, which loses the stored chats.
 */
package com.obnomex.slide.userapp.fragment.chat.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * The chat database: creates its tables and opens sessions over them.
 */
public class ChatDaoMaster extends AbstractDaoMaster {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases.
     */
    public static final int SCHEMA_VERSION = 1;

    @SuppressWarnings("unchecked")
    static final Class<? extends AbstractDao<?, ?>>[] DAO_CLASSES = new Class[]{
            DBChatDao.class, DBMessageDao.class, DBFriendDao.class, DBNewFriendDao.class, DBContactDao.class};

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : DAO_CLASSES) {
            ChatRecordDao.createTable(db, ifNotExists, daoClass);
        }
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : DAO_CLASSES) {
            ChatRecordDao.dropTable(db, ifExists, daoClass);
        }
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // false, because onCreate only runs on a database that has no tables yet.
            createAllTables(db, false);
        }
    }

    /**
     * Drops every table and creates them anew when the schema version changes.
     */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // true, so an older database that lacks one of the tables still upgrades instead of
            // failing on DROP.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public ChatDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        for (Class<? extends AbstractDao<?, ?>> daoClass : DAO_CLASSES) {
            // registerDaoClass fills daoConfigMap, which ChatDaoSession reads for each DAO.
            registerDaoClass(daoClass);
        }
    }

    @Override
    public ChatDaoSession newSession() {
        // Session scope makes the session return the same object for the same key while the
        // session lives.
        return new ChatDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public ChatDaoSession newSession(IdentityScopeType type) {
        return new ChatDaoSession(db, type, daoConfigMap);
    }
}
