/*
 * Gives every chat DAO one shared mapping. A row is read column by column into an Object array in
 * property order and passed to the entity's fromRow. In the other direction, toRow's array is
 * bound to the statement in the same order. Subclasses supply their properties through DaoConfig,
 * and newEntity. createTable and dropTable build their SQL from those same properties.
 */
package com.obnomex.slide.userapp.fragment.chat.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Maps a ChatRecord to its table: a Long key "_id" first, then TEXT, INTEGER or boolean columns as
 * the Properties of the subclass give them.
 */
abstract class ChatRecordDao<T extends ChatRecord> extends AbstractDao<T, Long> {

    ChatRecordDao(DaoConfig config, ChatDaoSession daoSession) {
        super(config, daoSession);
    }

    abstract T newEntity();

    static void createTable(SQLiteDatabase db, boolean ifNotExists, Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig config = new DaoConfig(db, daoClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "")
                .append('"').append(config.tablename).append("\" (");
        // Example: properties _id (Long, key), name (String) and flag (Boolean) give CREATE TABLE
        // "T" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT, "flag" INTEGER).
        for (Property p : config.properties) {
            // The comma depends on the ordinal, not on the loop count, so properties must be
            // numbered from 0.
            sql.append(p.ordinal > 0 ? ", \"" : "\"").append(p.columnName)
                    .append(p.type == String.class ? "\" TEXT" : "\" INTEGER")
                    .append(p.primaryKey ? " PRIMARY KEY AUTOINCREMENT" : "");
        }
        db.execSQL(sql.append(")").toString());
    }

    static void dropTable(SQLiteDatabase db, boolean ifExists, Class<? extends AbstractDao<?, ?>> daoClass) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + new DaoConfig(db, daoClass).tablename + "\"");
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        T entity = newEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        Property[] properties = getProperties();
        Object[] row = new Object[properties.length];
        for (int i = 0; i < row.length; i++) {
            int column = offset + i;
            Class<?> type = properties[i].type;
            if (cursor.isNull(column)) {
                // A NULL boolean becomes false because the entities' fromRow unboxes it into a
                // primitive boolean.
                row[i] = type == Boolean.class ? Boolean.FALSE : null;
            } else if (type == String.class) {
                row[i] = cursor.getString(column);
            } else if (type == Boolean.class) {
                // Booleans are kept as 0 or 1; any nonzero value reads as true.
                row[i] = cursor.getShort(column) != 0;
            } else {
                // Every other non-text type, including the Long key, is read as a long.
                row[i] = cursor.getLong(column);
            }
        }
        entity.fromRow(row);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the row's first column, so it sits at offset itself.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // Bindings are cleared first, so a null in toRow leaves its parameter unbound, which
        // SQLite treats as NULL. A null id therefore lets the AUTOINCREMENT key choose the row id.
        stmt.clearBindings();
        Object[] row = entity.toRow();
        for (int i = 0; i < row.length; i++) {
            Object value = row[i];
            if (value instanceof String) {
                // Statement parameters are 1-based, so array slot i goes to parameter i+1.
                stmt.bindString(i + 1, (String) value);
            } else if (value instanceof Boolean) {
                stmt.bindLong(i + 1, (Boolean) value ? 1 : 0);
            } else if (value != null) {
                // Integer, Long and other Numbers are widened to long. A value that is not a
                // String, Boolean or Number throws ClassCastException here.
                stmt.bindLong(i + 1, ((Number) value).longValue());
            }
        }
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        // The new row id is written back so the entity can then be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(T entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
