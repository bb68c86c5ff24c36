/*
 * Reads an entity class's annotations once by reflection and turns them into a table name, a
 * primary key field and a list of columns, then builds the CREATE TABLE statement from them.
 * Column order follows getDeclaredFields, which does not promise any particular order.
 */
package com.galvafen.sdk.common.database.entity;

import com.galvafen.sdk.common.database.annotation.ColumnInfo;
import com.galvafen.sdk.common.database.annotation.Entity;
import com.galvafen.sdk.common.database.annotation.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Table described by an entity class's annotations: table name, primary key and the
 * {@link ColumnInfo} columns (the primary key is not among the columns).
 */
public class TableStorage {
    private final String tableName;
    private Field primaryField;
    private String primaryName;
    private final List<ColumnStorage> columns = new ArrayList<>();

    public TableStorage(Class<?> entityClass) {
        Entity entity = entityClass.getAnnotation(Entity.class);
        if (entity == null) {
            throw new IllegalArgumentException(entityClass.getName() + " has no @Entity");
        }
        tableName = entity.tableName();
        for (Field field : entityClass.getDeclaredFields()) {
            // The fields are made accessible here, so later reflective reads and setInt calls on
            // private fields need no further setup.
            field.setAccessible(true);
            PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
            ColumnInfo columnInfo = field.getAnnotation(ColumnInfo.class);
            // A field that carries both annotations is used only as the primary key and is left
            // out of the columns. If several fields carry @PrimaryKey, the last one seen wins.
            if (primaryKey != null) {
                primaryField = field;
                primaryName = primaryKey.name();
            } else if (columnInfo != null) {
                columns.add(new ColumnStorage(columnInfo.name(), field));
            }
        }
        // Failing here keeps a class without a key away from getCreateSql, which needs
        // primaryName.
        if (primaryField == null) {
            throw new IllegalArgumentException(entityClass.getName() + " has no @PrimaryKey");
        }
    }

    public String getTableName() {
        return tableName;
    }

    public String getPrimaryName() {
        return primaryName;
    }

    /**
     * This is the Java field name of the key, as opposed to primaryName, which is its column name.
     */
    public String getPrimaryVariableName() {
        return primaryField.getName();
    }

    public Field getPrimaryField() {
        return primaryField;
    }

    /**
     * The list itself is returned, not a copy, so a caller's changes alter the SQL built later.
     */
    public List<ColumnStorage> getColumns() {
        return columns;
    }

    /**
     * CREATE TABLE IF NOT EXISTS statement with an auto-increment integer primary key.
     */
    public String getCreateSql() {
        // Example: table user with key id and the fields name (String) and age (int) gives CREATE
        // TABLE IF NOT EXISTS user (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, age INTEGER).
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (").append(primaryName).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (ColumnStorage column : columns) {
            sql.append(", ").append(column.getColumnName()).append(' ').append(column.getSqlType());
        }
        return sql.append(')').toString();
    }

    /**
     * One column: its name in the table and the entity field holding its value.
     */
    public static class ColumnStorage {
        private final String columnName;
        private final Field field;

        ColumnStorage(String columnName, Field field) {
            this.columnName = columnName;
            this.field = field;
        }

        public String getColumnName() {
            return columnName;
        }

        public String getVariableName() {
            return field.getName();
        }

        public Field getField() {
            return field;
        }

        /**
         * int and long are INTEGER, String TEXT (the field types the entities have).
         */
        String getSqlType() {
            // Only exact int, long and String match; a boxed Integer or any other type throws, and
            // the error shows up when getCreateSql runs.
            Class<?> type = field.getType();
            if (type == int.class || type == long.class) {
                return "INTEGER";
            } else if (type == String.class) {
                return "TEXT";
            }
            throw new IllegalArgumentException("Data type cannot be processed: " + field);
        }
    }
}
