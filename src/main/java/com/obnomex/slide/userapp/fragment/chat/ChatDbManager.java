/*
 * Stores and reads the chat client's local records (chats, messages, friends, new-friend records
 * and contacts) through greenDAO DAOs, taken from a session that openDatabase rebuilds on every
 * call. The SQLiteDatabase is static, so every instance shares one connection, while the helper,
 * session and cursor belong to each instance. Most query methods keep to the signed-in user by
 * matching myUserId against the UserPrefs secret; message queries and key lookups use IDs only.
 * Compound operations such as deleteByType and updateMessageFlag call other public methods, and
 * each of those opens and releases the database on its own.
 */
package com.obnomex.slide.userapp.fragment.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnomex.slide.userapp.fragment.chat.greendao.ChatDaoMaster;
import com.obnomex.slide.userapp.fragment.chat.greendao.ChatDaoMaster.DevOpenHelper;
import com.obnomex.slide.userapp.fragment.chat.greendao.ChatDaoSession;
import com.obnomex.slide.userapp.fragment.chat.greendao.ContactRecord;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBChat;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBChatDao;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBContactDao;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBFriendDao;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBMessageDao;
import com.obnomex.slide.userapp.fragment.chat.greendao.DBNewFriendDao;
import com.obnomex.slide.userapp.fragment.chat.greendao.FriendRecord;
import com.obnomex.slide.userapp.fragment.chat.greendao.MessageRecord;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Each public method opens the database through openDatabase, runs its DAO work while locked on
 * the static db, and closes the shared cursor in finally, even when the work throws.
 */
public class ChatDbManager {

    private ChatDaoMaster daoMaster;
    private ChatDaoSession daoSession;
    /**
     * Shared by all instances. Besides being the connection, it is the monitor that the DAO work
     * and the cursor handling synchronize on.
     */
    private static SQLiteDatabase db;

    /**
     * Ordered query over the chat table. It is reopened by each openDatabase call and closed by
     * closeCursor, and the insert and delete methods requery it after changing data.
     */
    private Cursor cursor;
    private Context context;
    /**
     * Created once per instance by getDbHelper and reused on every later openDatabase call.
     */
    private DevOpenHelper dbHelper;

    public ChatDbManager(Context context) {
        this.context = context;
    }

    /**
     * Any failure inside, including a null helper, is swallowed, so callers continue with whatever
     * db, daoSession and cursor already hold.
     */
    private void openDatabase() {
        try {
            if (db != null) {
            }

            // The shared db stays open: closing it here failed the work other threads were doing on it.
            dbHelper = getDbHelper();

            // Initialize db
            synchronized (ChatDbManager.class) {
            // The class lock makes the check for a missing or closed db and the reopen one step
            // across all instances, so a second thread finds db already open.
            if (db == null) {
                if (dbHelper != null) {
                    dbHelper.close();
                }
                db = dbHelper.getWritableDatabase();
            } else {
                if (!db.isOpen()) {
                    if (dbHelper != null) {
                        dbHelper.close();
                    }
                    db = dbHelper.getWritableDatabase();
                }
            }
            // The master and session are rebuilt on every call, even when db was already open.
            daoMaster = new ChatDaoMaster(db);
            daoSession = daoMaster.newSession();
            }
            // COLLATE LOCALIZED is Android's locale-aware SQLite collation, so chats are listed
            // alphabetically by message for the device locale.
            String chatOrderBy = DBChatDao.Properties.message.columnName + " COLLATE LOCALIZED ASC";

            // Any cursor left by an earlier call on this instance is closed before the new query
            // replaces it, so each instance holds at most one open cursor.
            synchronized (db) {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            if (db.isOpen()) {
                cursor = db.query(getChatDao().getTablename(),
                        getChatDao().getAllColumns(), null, null, null, null,
                        chatOrderBy);
            }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates the helper for the given database file name on first use and returns the cached one
     * after that. On any Exception or Error it returns null. When db still needs opening, that
     * null makes openDatabase's getWritableDatabase call throw into its catch.
     */
    private synchronized ChatDaoMaster.DevOpenHelper getDbHelper() {
        ChatDaoMaster.DevOpenHelper mDbHelper;
        try {
            if (dbHelper == null) {
                    dbHelper = new ChatDaoMaster.DevOpenHelper(context,
                            "notes=db", null);
                    mDbHelper = dbHelper;
            }
            else {
                mDbHelper = dbHelper;
            }
        } catch (Exception | Error e) {
            mDbHelper = null;
        }

        return mDbHelper;
    }

    /**
     * Returns early while the static db has never been set, since there is nothing to lock on.
     * Otherwise it closes this instance's cursor under the db lock.
     */
    private void closeCursor() {
        if (db == null) {
            return;
        }
        synchronized (db) {
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        }
    }

    /**
     * Returns the row id greenDAO assigns, then requeries the chat cursor so it includes the new
     * row.
     */
    public long insertChat(DBChat chat) {
        long id;
        try {
            openDatabase();
            synchronized (db) { // Multi-Thread Synchronization.
                id = getChatDao().insert(chat);
                cursor.requery();
            }
        } finally {
            closeCursor();
        }
        return id;
    }

    /**
     * Writes a ContactRecord into the friend table and returns its new row id.
     */
    public long insertFriend(ContactRecord friend) {
        long id;
        try {
            openDatabase();
            synchronized (db) { // Multi-Thread Synchronization.
                id = getFriendDao().insert(friend);
                cursor.requery();
            }
        } finally {
            closeCursor();
        }
        return id;
    }

    /**
     * Inserts all rows in one transaction through insertInTx. It returns 1 however many rows were
     * given; a failure throws instead of returning.
     */
    public long insertFriends(ContactRecord[] friends) {
        try {
            openDatabase();
            synchronized (db) { // Multi-Thread Synchronization.
                getFriendDao().insertInTx(friends);
                cursor.requery();
            }
        } finally {
            closeCursor();
        }
        return 1;
    }

    /**
     * Writes into the new-friend table, which queryChatsByTable reads back under "db_newfriend"
     * for the current user.
     */
    public long insertNewFriend(FriendRecord friend) {
        long id;
        try {
            openDatabase();
            synchronized (db) { // Multi-Thread Synchronization.
                id = getNewFriendDao().insert(friend);
                cursor.requery();
            }
        } finally {
            closeCursor();
        }
        return id;
    }

    /**
     * Adds one message and returns its id. queryMessagesByChat and queryMessagesPage find it by
     * its chatId.
     */
    public long insertMessage(MessageRecord message) {
        long id;
        try {
            openDatabase();
            synchronized (db) { // Multi-Thread Synchronization.
                id = getMessageDao().insert(message);
                cursor.requery();
            }
        } finally {
            closeCursor();
        }
        return id;
    }

    /**
     * getMessage and updateMessage each open and release the database separately, so the read and
     * the write are not one locked step.
     */
    public void updateMessageFlag(boolean flag, String id){

        long messageId;
        try {
            messageId = Long.parseLong(id);
        } catch (NumberFormatException e) {
            // A non-numeric id such as "abc" becomes key 0. If a row with key 0 exists, its
            // delivered flag is the one changed.
            messageId = 0;
        }
        MessageRecord msg = getMessage(messageId);
        if (msg != null) {
            msg.setDelivered(flag);
            updateMessage(msg);
        }
    }

    /**
     * Returns at most one friend row matching both the friend's ID and the current user, or an
     * empty list. The raw List holds ContactRecord entries.
     */
    public List queryFriends(String friendUserId) {
        List friends;
        try {
            openDatabase();
            synchronized (db) {
                QueryBuilder<ContactRecord> queryBuilder = getFriendDao().queryBuilder()
                        .where(DBFriendDao.Properties.friendUserId.eq(friendUserId))
                        .where(DBFriendDao.Properties.myUserId.eq(UserPrefs.getInstance(context).getSecret()))
                        .limit(1);
                friends = queryBuilder.build().list();
            }
        } finally {
            closeCursor();
        }
        return friends;
    }

    /**
     * Picks the query by table name and language. For "db_chat" and "db_friend", the "chatbot"
     * friend is left out unless the session language contains "EN", and chats come newest date
     * first. Any other name leaves queryBuilder null, the build throws into the inner catch, and
     * null is returned.
     */
    public List queryChatsByTable(String tableName) {
        List chats = null;
        try {
            openDatabase();
            synchronized (db) {
                QueryBuilder queryBuilder = null;

                if (tableName.equals("db_chat")){
                    if (SessionHelper.getInstance(context).getLanguage().contains("EN")){
                        queryBuilder = getChatDao().queryBuilder()
                                .where(DBChatDao.Properties.myUserId.eq(UserPrefs.getInstance(context).getSecret()) )
                                .orderDesc(DBChatDao.Properties.date);
                    }else{
                           queryBuilder = getChatDao().queryBuilder()
                                    .where(DBChatDao.Properties.myUserId.eq(UserPrefs.getInstance(context).getSecret()) ,
                                            DBChatDao.Properties.friendUserId.notEq("chatbot"))
                                    .orderDesc(DBChatDao.Properties.date);
                    }
                }
                else if (tableName.equals("db_friend")){
                        if (SessionHelper.getInstance(context).getLanguage().contains("EN")){
                            queryBuilder = getFriendDao().queryBuilder()
                                    .where(DBFriendDao.Properties.myUserId.eq(UserPrefs.getInstance(context).getSecret()));
                        }else{
                            queryBuilder = getFriendDao().queryBuilder()
                                    .where(DBFriendDao.Properties.myUserId.eq(UserPrefs.getInstance(context).getSecret()),
                                            DBFriendDao.Properties.friendUserId.notEq("chatbot"));
                        }
                }
                else if (tableName.equals("db_newfriend")){
                        queryBuilder  = getNewFriendDao().queryBuilder()
                                .where(DBNewFriendDao.Properties.myUserId.eq(UserPrefs.getInstance(context).getSecret()));
                }

                try{
                    chats = queryBuilder.build().list();
                }catch (Exception e){

                }
            }
        } finally {
            closeCursor();
        }
        return chats;
    }

    /**
     * Loads a chat by primary key; greenDAO's load returns null when no row has that key.
     */
    public DBChat getChat(long id) {
        DBChat chat;
        try {
            openDatabase();
            synchronized (db) {
                chat = getChatDao().load(id);
            }
        } finally {
            closeCursor();
        }
        return chat;
    }

    /**
     * Key lookup used by updateMessageFlag. It returns null when the key is absent, and that
     * method checks for this.
     */
    public MessageRecord getMessage(long id) {
        MessageRecord message;
        try {
            openDatabase();
            synchronized (db) {
                message = getMessageDao().load(id);
            }
        } finally {
            closeCursor();
        }
        return message;
    }

    /**
     * Finds at most one chat on channel "5" with the given friend for the current user;
     * queryChatsByTypeOne does the same for channel "1".
     */
    public List queryChatsByTypeFive(String friendUserId) {
        List chats;
        try {
            openDatabase();
            synchronized (db) {
                QueryBuilder<DBChat> queryBuilder = getChatDao().queryBuilder()
                        .where(DBChatDao.Properties.channel.eq("5"))
                        .where(DBChatDao.Properties.friendUserId.eq(friendUserId))
                        .where(DBChatDao.Properties.myUserId.eq(UserPrefs.getInstance(context).getSecret()))
                        .limit(1);
                chats = queryBuilder.build().list();
            }
        } finally {
            closeCursor();
        }
        return chats;
    }


    public List queryChatsByTypeOne(String friendUserId) {
        List chats;
        try {
            openDatabase();
            synchronized (db) {
                QueryBuilder<DBChat> queryBuilder = getChatDao().queryBuilder()
                        .where(DBChatDao.Properties.channel.eq("1"))
                        .where(DBChatDao.Properties.friendUserId.eq(friendUserId))
                        .where(DBChatDao.Properties.myUserId.eq(UserPrefs.getInstance(context).getSecret()))
                        .limit(1);
                chats = queryBuilder.build().list();
            }
        } finally {
            closeCursor();
        }
        return chats;
    }

    /**
     * Matches on channelId rather than a friend ID, within the current user's rows, and returns at
     * most one chat.
     */
    public List queryChatsByFriend(String channelId) {
        List chats;
        try {
            openDatabase();
            synchronized (db) {
                QueryBuilder<DBChat> queryBuilder = getChatDao().queryBuilder()
                        .where(DBChatDao.Properties.channelId.eq( channelId ))
                        .where(DBChatDao.Properties.myUserId.eq(UserPrefs.getInstance(context).getSecret()))
                        .limit(1);
                chats = queryBuilder.build().list();
            }
        } finally {
            closeCursor();
        }
        return chats;
    }

    /**
     * Unlike the other queries, it turns any exception into a null result; the finally block still
     * closes the cursor.
     */
    public List queryChatsByCategory(String channel) {
        List chats;
        try {
            openDatabase();
            synchronized (db) {
                QueryBuilder<DBChat> queryBuilder = getChatDao().queryBuilder()

                        .where(DBChatDao.Properties.channel.eq(channel))
                        .where(DBChatDao.Properties.myUserId.eq(UserPrefs.getInstance(context).getSecret()));
                chats = queryBuilder.build().list();
            }
        } catch (Exception e) {
            return null;
        }
        finally {
            closeCursor();
        }
        return chats;
    }

    /**
     * Rewrites the row with the entity's key. Unlike the insert and delete methods, no cursor
     * requery follows.
     */
    public void updateChat(DBChat chat) {
        try {
            openDatabase();
            synchronized (db) {
                getChatDao().update(chat);
            }
        } finally {
            closeCursor();
        }
    }

    public void updateMessage(MessageRecord message) {
        try {
            openDatabase();
            synchronized (db) {
                getMessageDao().update(message);
            }
        } finally {
            closeCursor();
        }
    }

    /**
     * Pages from the newest message down by descending id. With limit 20, offset 0 returns the 20
     * highest ids and offset 20 the next 20 older ones. A failed build or list returns null.
     */
    public List queryMessagesPage(int limit, int offset, long chatId) {
        List messages;
        try {
            openDatabase();
            synchronized (db) {
                QueryBuilder<MessageRecord> queryBuilder = getMessageDao().queryBuilder()
                        .where(DBMessageDao.Properties.chatId.eq(chatId))
                        .orderDesc(DBMessageDao.Properties.id)
                        .offset(offset)
                        .limit(limit);
                try {
                    messages = queryBuilder.build().list();
                } catch (Exception e) {
                    return null;
                }
            }
        } finally {
            closeCursor();
        }
        return messages;
    }

    /**
     * All messages of one chat in database order, with no user filter. deleteMessagesByChat uses
     * it to collect the keys to delete.
     */
    public List queryMessagesByChat(long chatId) {
        List messages;
        try {
            openDatabase();
            synchronized (db) {
                QueryBuilder<MessageRecord> queryBuilder = getMessageDao().queryBuilder()
                        .where(DBMessageDao.Properties.chatId.eq(chatId));
                messages = queryBuilder.build().list();
            }
        } finally {
            closeCursor();
        }
        return messages;
    }

    /**
     * "db_chat" deletes the chat row and then its messages, and "db_message" deletes a single
     * message. Any other name deletes nothing but still reaches the requery.
     */
    public void deleteByType(long id, String tableName) {
        try {
            openDatabase();
            synchronized (db) {
                if (tableName.equals("db_chat")) {
                    getChatDao().deleteByKey(id);
                    // This nested call runs openDatabase and closeCursor itself, replacing this
                    // instance's cursor before the requery below.
                    deleteMessagesByChat(id);
                } else if (tableName.equals("db_message")) {
                    getMessageDao().deleteByKey(id);
                }
                cursor.requery();
            }
        } finally {
            closeCursor();
        }
    }

    /**
     * Loads the chat's messages in a separate open and close cycle, then deletes them one key at a
     * time; an empty list deletes nothing.
     */
    public void deleteMessagesByChat(long id) {
        List messages = queryMessagesByChat(id);
        try {
            openDatabase();
            synchronized (db) {
                for (int i=0; i< messages.size(); i++){
                    getMessageDao().deleteByKey(((MessageRecord) messages.get(i)).getId());
                }
            }
        } finally {
            closeCursor();
        }
    }

    /**
     * deleteAll empties the friend table for every user, not only rows whose myUserId is the
     * current secret.
     */
    public void clearFriends() {
        try {
            openDatabase();
            synchronized (db) {
                getFriendDao().deleteAll();
        }
        } finally {
            closeCursor();
        }
    }

    /**
     * Also not limited to the current user: the whole new-friend table is emptied.
     */
    public void clearNewFriends() {
        try {
            openDatabase();
            synchronized (db) {
                getNewFriendDao().deleteAll();
            }
        } finally {
            closeCursor();
        }
    }

    /**
     * contactId, mobile number and current user must all match, and at most one row is returned.
     */
    public List queryContacts(String contactId, String number) {
        List contacts;
        try {
            openDatabase();
            synchronized (db) {
                QueryBuilder queryBuilder = getContactDao().queryBuilder()
                        .where(DBContactDao.Properties.contactId.eq(contactId))
                        .where(DBContactDao.Properties.mobileNumber.eq(number))
                        .where(DBContactDao.Properties.myUserId.eq(UserPrefs.getInstance(context).getSecret()))
                        .limit(1);
                contacts = queryBuilder.build().list();
            }
        } finally {
            closeCursor();
        }
        return contacts;
    }

    /**
     * Every contact row whose myUserId is the current secret, in no set order.
     */
    public List queryAllContacts() {
        List contacts;
        try {
            openDatabase();
            synchronized (db) {
                QueryBuilder queryBuilder = getContactDao().queryBuilder()
                        .where(DBContactDao.Properties.myUserId.eq(UserPrefs.getInstance(context).getSecret()));
                contacts = queryBuilder.build().list();
            }
        } finally {
            closeCursor();
        }
        return contacts;
    }

    /**
     * Empties the contact table for all users at once.
     */
    public void clearContacts() {
        try {
            openDatabase();
            synchronized (db) {
                getContactDao().deleteAll();
            }
        } finally {
            closeCursor();
        }
    }

    /**
     * These accessors read daoSession, so they work only after openDatabase has built a session on
     * this instance.
     */
    private DBChatDao getChatDao() {
        return daoSession.getChatDao();
    }

    private DBMessageDao getMessageDao() {
        return daoSession.getMessageDao();
    }

    private DBFriendDao getFriendDao() {
        return daoSession.getFriendDao();
    }

    private DBContactDao getContactDao() {
        return daoSession.getContactDao();
    }

    private DBNewFriendDao getNewFriendDao() {
        return daoSession.getNewFriendDao();
    }

}
