// Stand-in for ActiveAndroid's From clause: where (chained: AND), orderBy, count, execute, executeSingle.
// Values are bound as SQL parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> table;
    private final boolean delete;
    private final List<String> clauses = new ArrayList<>();
    private final List<String> args = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    public From where(String clause, Object... values) {
        clauses.add("(" + clause + ")");
        for (Object value : values) {
            args.add(String.valueOf(value));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    private String whereSql() {
        return clauses.isEmpty() ? "" : " WHERE " + String.join(" AND ", clauses);
    }

    private SQLiteDatabase database() {
        return ActiveAndroid.getDatabase(table);
    }

    public int count() {
        try (Cursor cursor = database().rawQuery("SELECT COUNT(*) FROM " + ActiveAndroid.tableName(table)
                + whereSql(), args.toArray(new String[0]))) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** Returns the matching rows; a Delete removes them and returns null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String name = ActiveAndroid.tableName(table);
        if (delete) {
            database().execSQL("DELETE FROM " + name + whereSql(), args.toArray());
            return null;
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = database().rawQuery("SELECT * FROM " + name + whereSql()
                + (orderBy == null ? "" : " ORDER BY " + orderBy), args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                // Each row is a fresh instance, while ActiveAndroid reuses a model already in its
                // cache for the same id.
                T row = (T) table.getDeclaredConstructor().newInstance();
                row.loadFromCursor(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public <T extends Model> T executeSingle() {
        // Reads all matching rows and keeps the first, where ActiveAndroid adds LIMIT 1 to the
        // query.
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
