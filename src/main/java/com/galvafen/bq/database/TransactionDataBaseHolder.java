/*
 * Looks up one Transaction row by identity and transaction id and fills a Transaction object by
 * reflection. It uses the column metadata from DataBaseHolder's TableStorage to match each column
 * to the field with the same variable name. Only int, String, float, double, long and boolean
 * fields are supported; the primary key is filled as an int in a separate step.
 */
package com.galvafen.bq.database;

import android.database.Cursor;

import com.galvafen.bq.database.table.Transaction;
import com.galvafen.sdk.common.database.entity.TableStorage;
import com.galvafen.sdk.common.database.holder.DataBaseHolder;
import com.galvafen.sdk.common.utils.LogUtils;

import java.lang.reflect.Field;

public class TransactionDataBaseHolder extends DataBaseHolder<Transaction> {
    /**
     * Note the argument order: transactionID comes first here, but the selection arguments list
     * identity first to match the where clause. Returns null when no row matches or reflection
     * fails.
     */
    public Transaction queryTransactionByIdentityAndID(String transactionID, String identity) {
        Transaction transaction = null;
        try {
            Cursor cursor = getDataBase()
                    .query(getTableStorage().getTableName(), null,
                            "identity = ? and transaction_id = ?",
                            new String[]{identity,transactionID}, null, null, null);
            // Only the first matching row is mapped; any further matches are ignored.
            if (cursor.moveToNext()) {
                transaction = new Transaction();
                for (TableStorage.ColumnStorage columnStorage : getTableStorage().getColumns()) {
                    // A variable name with no matching declared field throws NoSuchFieldException,
                    // which is caught below, and null is returned.
                    Field variable = Transaction.class.getDeclaredField(columnStorage.getVariableName());
                    variable.setAccessible(true);
                    int columnIndex = cursor.getColumnIndex(columnStorage.getColumnName());
                    // getColumnIndex returns -1 for an absent column, so that field keeps its Java
                    // default value instead of failing the lookup.
                    if (columnIndex == -1) {
                        LogUtils.e(columnStorage.getColumnName() + " Attribute not found");
                        continue;
                    }

                    // Dispatch compares type names, so only the primitive types and String match.
                    // A boxed Integer field, for example, reaches the RuntimeException, which is
                    // not caught here.
                    if (variable.getType().getName().equals(int.class.getName())) {
                        variable.set(transaction, cursor.getInt(columnIndex));
                    } else if (variable.getType().getName().equals(String.class.getName())) {
                        variable.set(transaction, cursor.getString(columnIndex));
                    } else if (variable.getType().getName().equals(Float.TYPE.getName())) {
                        variable.set(transaction, cursor.getFloat(columnIndex));
                    } else if (variable.getType().getName().equals(Double.TYPE.getName())) {
                        variable.set(transaction, cursor.getDouble(columnIndex));
                    } else if (variable.getType().getName().equals(Long.TYPE.getName())) {
                        variable.set(transaction, cursor.getLong(columnIndex));
                    } else if (variable.getType().getName().equals(Boolean.TYPE.getName())) {
                        // Booleans are stored as integers: 1 maps to true and any other value to
                        // false.
                        variable.set(transaction, cursor.getInt(columnIndex) == 1);
                    } else {
                        throw new RuntimeException("Data type cannot be processed");
                    }
                }

                //设置主键
                Field variable = Transaction.class.getDeclaredField(getTableStorage().getPrimaryVariableName());
                variable.setAccessible(true);
                // The primary key is always read with getInt, so the primary field must be
                // int-compatible.
                variable.set(transaction, cursor.getInt(cursor.getColumnIndex(getTableStorage().getPrimaryName())));
            }
            // The cursor is closed only on the normal path.
            cursor.close();
            return transaction;
        } catch (NoSuchFieldException e) {
            LogUtils.e(e);
        } catch (IllegalAccessException e) {
            LogUtils.e(e);
        }
        return null;
    }

}
