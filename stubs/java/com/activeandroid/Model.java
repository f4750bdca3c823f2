// Stand-in for ActiveAndroid's Model: a row of the table named by @Table, with its @Column fields.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {
    private Long id;

    public final Long getId() {
        return id;
    }

    /** Inserts the row, or updates it once it has an id. */
    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : getClass().getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value instanceof Boolean) value = (Boolean) value ? 1 : 0;
                    // Each column value is stored as its text form, with booleans as 1 or 0,
                    // unlike ActiveAndroid, which puts typed values; save here also returns
                    // nothing, where ActiveAndroid returns the row id.
                    values.put(column.name(), value == null ? null : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = ActiveAndroid.tableName(getClass());
        if (id == null) {
            id = ActiveAndroid.getDatabase(getClass()).insert(table, null, values);
        } else {
            ActiveAndroid.getDatabase(getClass()).update(table, values, "Id = ?", new String[]{id.toString()});
        }
    }

    /** Fills the fields from the cursor's current row. */
    public final void loadFromCursor(Cursor cursor) throws IllegalAccessException {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        for (Field field : getClass().getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) continue;
            int index = cursor.getColumnIndexOrThrow(column.name());
            Class<?> type = field.getType();
            field.setAccessible(true);
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) field.set(this, null);
            } else if (type == int.class || type == Integer.class) {
                field.set(this, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(this, cursor.getLong(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(this, cursor.getInt(index) != 0);
            } else {
                // Every other field type is read as a string, unlike ActiveAndroid, which converts
                // more types.
                field.set(this, cursor.getString(index));
            }
        }
    }
}
