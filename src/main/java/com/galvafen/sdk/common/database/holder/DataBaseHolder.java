package com.galvafen.sdk.common.database.holder;

import android.database.sqlite.SQLiteDatabase;

import com.galvafen.sdk.common.database.entity.IEntity;
import com.galvafen.sdk.common.database.entity.TableStorage;

/**
 * Base of the query helpers of one entity table; {@link SQLiteDatabaseHolder#decorateHolder}
 * gives it the database and the table of its type argument T.
 */
public abstract class DataBaseHolder<T extends IEntity> {
    private SQLiteDatabase mDataBase;
    private TableStorage mTableStorage;

    /**
     * Package-private, so only SQLiteDatabaseHolder sets these. Before decorateHolder, both
     * getters return null.
     */
    void attach(SQLiteDatabase dataBase, TableStorage tableStorage) {
        mDataBase = dataBase;
        mTableStorage = tableStorage;
    }

    public SQLiteDatabase getDataBase() {
        return mDataBase;
    }

    public TableStorage getTableStorage() {
        return mTableStorage;
    }
}
