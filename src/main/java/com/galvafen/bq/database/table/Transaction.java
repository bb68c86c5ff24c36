/*
 * Row type for the transaction table. The annotations map each field to a column, and
 * TransactionDataBaseHolder sets the fields reflectively by name. Renaming a field or changing its
 * type to one the holder does not handle breaks the lookup.
 */
package com.galvafen.bq.database.table;

import com.galvafen.sdk.common.database.annotation.ColumnInfo;
import com.galvafen.sdk.common.database.annotation.Entity;
import com.galvafen.sdk.common.database.annotation.PrimaryKey;
import com.galvafen.sdk.common.database.entity.IEntity;

@Entity(tableName = "xy_ad_collect_transaction")
public class Transaction extends IEntity {

    /**
     * Filled by the holder's separate primary-key step, which reads it with getInt.
     */
    @PrimaryKey(name = "id")
    private int id;

    @ColumnInfo(name = "identity")
    private String identity;

    @ColumnInfo(name = "status")
    private int status;

    /**
     * The column name transaction_id differs from the field name, so SQL selections must use the
     * column name.
     */
    @ColumnInfo(name = "transaction_id")
    private String transactionId;

    @ColumnInfo(name = "extension")
    private String extension;

    /**
     * The column name is camelCase, unlike transaction_id, and the holder reads it with getLong.
     */
    @ColumnInfo(name = "expireTime")
    private long expireTime;

    public long getExpireTime() {
        return expireTime;
    }

    public String getExtension() {
        return extension;
    }

    public int getId() {
        return id;
    }

    public String getIdentity() {
        return identity;
    }

    public int getStatus() {
        return status;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
