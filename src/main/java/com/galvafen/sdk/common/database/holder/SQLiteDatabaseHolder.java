package com.galvafen.sdk.common.database.holder;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galvafen.sdk.common.database.entity.IEntity;
import com.galvafen.sdk.common.database.entity.TableStorage;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.ReflexUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's one SQLite database. Tables come from {@link com.galvafen.sdk.common.database.annotation.Entity}
 * classes and are created (if not existing) when first registered or used.
 */
public class SQLiteDatabaseHolder {
    private static final String DB_NAME = "galvafen_sdk.db";
    private static SQLiteDatabaseHolder instance;

    private SQLiteDatabase mDataBase;
    private final Map<Class<?>, TableStorage> mTables = new HashMap<>();

    private SQLiteDatabaseHolder() {
    }

    public static synchronized SQLiteDatabaseHolder getInstance() {
        if (instance == null) {
            instance = new SQLiteDatabaseHolder();
        }
        return instance;
    }

    /**
     * Opens the database; later calls keep the one already open.
     */
    public synchronized void init(Context context) {
        if (mDataBase == null) {
            // Uses the application context, so the open database does not keep an Activity alive.
            mDataBase = context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
    }

    /**
     * Creates the entity's table if it does not exist and returns its description.
     */
    public synchronized TableStorage registerTable(Class<? extends IEntity> entityClass) {
        TableStorage tableStorage = mTables.get(entityClass);
        if (tableStorage == null) {
            // init must run first. This check is reached only for a class not yet registered.
            if (mDataBase == null) {
                throw new IllegalStateException("SQLiteDatabaseHolder is not initialised");
            }
            tableStorage = new TableStorage(entityClass);
            // The table is created before the class is cached, so a failed CREATE is retried on
            // the next call.
            mDataBase.execSQL(tableStorage.getCreateSql());
            mTables.put(entityClass, tableStorage);
        }
        return tableStorage;
    }

    /**
     * Gives the holder the database and the table of its entity type argument.
     */
    @SuppressWarnings("unchecked")
    public <H extends DataBaseHolder> H decorateHolder(H holder) {
        // For class UserHolder extends DataBaseHolder<User>, this is User.
        Class entityClass = ReflexUtils.getSuperClassGenericType(holder.getClass(), 0);
        holder.attach(mDataBase, registerTable(entityClass));
        return holder;
    }

    /**
     * Inserts the entity's columns; the primary key is generated and written back to the entity.
     * Returns the row id, or -1 on failure.
     */
    public long insert(IEntity entity) {
        // Registering first means the entity's table exists even if it was never registered
        // before.
        TableStorage tableStorage = registerTable(entity.getClass());
        try {
            ContentValues values = new ContentValues();
            for (TableStorage.ColumnStorage column : tableStorage.getColumns()) {
                // Only the non-key columns are written, so SQLite generates the key.
                putValue(values, column.getColumnName(), column.getField().get(entity));
            }
            long rowId = mDataBase.insert(tableStorage.getTableName(), null, values);
            if (rowId != -1) {
                // The key field is int, so the long row id is cast before it is written back.
                tableStorage.getPrimaryField().setInt(entity, (int) rowId);
            }
            return rowId;
        } catch (IllegalAccessException e) {
            LogUtils.e(e);
            return -1;
        }
    }

    /**
     * Deletes the row of the entity class whose primary key is id; returns the rows deleted.
     */
    public int deleteByPrimaryId(int id, Class<? extends IEntity> entityClass) {
        TableStorage tableStorage = registerTable(entityClass);
        // Returns 0 when no row has this id.
        return mDataBase.delete(tableStorage.getTableName(), tableStorage.getPrimaryName() + " = ?",
                new String[]{String.valueOf(id)});
    }

    private static void putValue(ContentValues values, String column, Object value) {
        // Integer and Long keep their type. Anything else, including null, goes in as a String;
        // null is stored as SQL NULL.
        if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else {
            values.put(column, (String) value);
        }
    }
}
