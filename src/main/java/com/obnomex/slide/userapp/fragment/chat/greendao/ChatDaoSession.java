/*
 * Builds one DAO per chat table for a single session, each on its own copy of the master's
 * DaoConfig. It registers each DAO so the session can route an entity class to it. A DAO class
 * missing from the map passed in makes config throw a NullPointerException. The map must therefore
 * come from ChatDaoMaster, whose constructor registers all five classes.
 */
package com.obnomex.slide.userapp.fragment.chat.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class ChatDaoSession extends AbstractDaoSession {

    private final DBChatDao chatDao;
    private final DBMessageDao messageDao;
    private final DBFriendDao friendDao;
    private final DBNewFriendDao newFriendDao;
    private final DBContactDao contactDao;

    public ChatDaoSession(SQLiteDatabase db, IdentityScopeType type,
                          Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        chatDao = new DBChatDao(config(daoConfigMap, DBChatDao.class, type), this);
        messageDao = new DBMessageDao(config(daoConfigMap, DBMessageDao.class, type), this);
        friendDao = new DBFriendDao(config(daoConfigMap, DBFriendDao.class, type), this);
        newFriendDao = new DBNewFriendDao(config(daoConfigMap, DBNewFriendDao.class, type), this);
        contactDao = new DBContactDao(config(daoConfigMap, DBContactDao.class, type), this);
        // registerDao ties an entity class to the DAO that the session's generic calls, such as
        // insert(entity), will use for it.
        registerDao(DBChat.class, chatDao);
        registerDao(MessageRecord.class, messageDao);
        registerDao(ContactRecord.class, friendDao);
        registerDao(FriendRecord.class, newFriendDao);
        registerDao(DBContact.class, contactDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning keeps the identity scope set here private to this session instead of shared with
        // other sessions through the master's config.
        DaoConfig config = map.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public DBChatDao getChatDao() {
        return chatDao;
    }

    public DBMessageDao getMessageDao() {
        return messageDao;
    }

    public DBFriendDao getFriendDao() {
        return friendDao;
    }

    public DBNewFriendDao getNewFriendDao() {
        return newFriendDao;
    }

    public DBContactDao getContactDao() {
        return contactDao;
    }
}
