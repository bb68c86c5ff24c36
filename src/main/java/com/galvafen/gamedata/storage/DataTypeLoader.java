/*
 * Reads StorageRecord rows whose data_type matches any of the given values and copies each column
 * into the record's fields by reflection. The column-to-field mapping comes from the TableStorage
 * that the DataBaseHolder base provides, and the primary key is filled in a separate step. A
 * reflection error ends the scan and returns the rows collected so far, while an unsupported field
 * type throws to the caller.
 */
package com.galvafen.gamedata.storage;

import android.database.Cursor;

import com.galvafen.gamedata.storage.entity.StorageRecord;
import com.galvafen.sdk.common.database.entity.TableStorage;
import com.galvafen.sdk.common.database.holder.DataBaseHolder;
import com.galvafen.sdk.common.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class DataTypeLoader extends DataBaseHolder<StorageRecord> {

    public ArrayList<StorageRecord> queryByDataTypes(String... dataType) {
        ArrayList<StorageRecord> storageRecords = new ArrayList<>();
        try {
            String whereClause;
            //where value -> ?
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("data_type = ?");
            // One placeholder per value, joined with or: three types give "data_type = ? or
            // data_type = ? or data_type = ?", matching the selection arguments position by
            // position.
            if (dataType.length > 1) {
                for (int i = 0; i < dataType.length - 1; i++) {
                    stringBuilder.append(" or data_type = ?");
                }
            }
            whereClause = stringBuilder.toString();
            Cursor cursor = getDataBase().query(getTableStorage().getTableName(), null, whereClause,
                    dataType, null, null, null);
            while (cursor.moveToNext()) {
                StorageRecord obj = new StorageRecord();
                for (TableStorage.ColumnStorage columnStorage : getTableStorage().getColumns()) {
                    // The field name comes from the column metadata; a name missing from
                    // StorageRecord raises NoSuchFieldException and stops the whole query.
                    Field field = StorageRecord.class.getDeclaredField(columnStorage.getVariableName());
                    field.setAccessible(true);
                    int columnIndex = cursor.getColumnIndex(columnStorage.getColumnName());
                    // A mapped column that is absent from the result is logged, and its field
                    // keeps its default value.
                    if (columnIndex == -1) {
                        LogUtils.e(columnStorage.getColumnName() + " Attribute not found");
                        continue;
                    }
                    //通过variable name 给variable value 赋值
                    if (field.getType().getName().equals(int.class.getName())) { //int
                        field.set(obj, cursor.getInt(columnIndex));
                    } else if (field.getType().getName().equals(String.class.getName())) { //String
                        field.set(obj, cursor.getString(columnIndex));
                    } else if (field.getType().getName().equals(float.class.getName())) {//float
                        field.set(obj, cursor.getFloat(columnIndex));
                    } else if (field.getType().getName().equals(double.class.getName())) {//double
                        field.set(obj, cursor.getDouble(columnIndex));
                    } else if (field.getType().getName().equals(boolean.class.getName())) {//boolean
                        // Booleans are stored as integers, and only 1 reads as true; 0, 2 or any
                        // other value reads as false.
                        field.set(obj, cursor.getInt(columnIndex) == 1);
                    } else {
                        // This exception is unchecked, so the catches below do not take it and it
                        // escapes queryByDataTypes.
                        throw new RuntimeException("Data type cannot be processed");
                    }

                }
                //给主键赋值
                Field declaredField = StorageRecord.class.getDeclaredField(getTableStorage().getPrimaryVariableName());
                declaredField.setAccessible(true);
                declaredField.set(obj, cursor.getInt(cursor.getColumnIndex(getTableStorage().getPrimaryName())));
                storageRecords.add(obj);
            }
            cursor.close();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return storageRecords;
    }

}
