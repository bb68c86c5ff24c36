package com.galvafen.gamedata.storage.entity;

import com.galvafen.sdk.common.database.annotation.ColumnInfo;
import com.galvafen.sdk.common.database.annotation.Entity;
import com.galvafen.sdk.common.database.annotation.PrimaryKey;
import com.galvafen.sdk.common.database.entity.IEntity;

/**
 * One stored event waiting for upload: its JSON in data, and the data type that picks its worker.
 */
@Entity(tableName = "storage_record")
public class StorageRecord extends IEntity {
    @PrimaryKey(name = "id")
    private int id;

    @ColumnInfo(name = "data")
    private String data;

    /**
     * Picks the worker that uploads the record, for example 1010 for GalvaFenGameData events.
     */
    @ColumnInfo(name = "data_type")
    private int dataType;

    public StorageRecord() {
    }

    /**
     * The id is left at 0 by this constructor.
     */
    public StorageRecord(int dataType, String data) {
        this.dataType = dataType;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public String getData() {
        return data;
    }
}
