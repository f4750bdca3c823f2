// Stand-in for the ActiveAndroid ORM (not served by any registry): opens the app's SQLite
// database and creates each model's table from its @Table/@Column annotations on first use.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private static SQLiteDatabase database;
    private static final Set<Class<?>> created = new HashSet<>();

    public static synchronized void initialize(Context context) {
        database = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
        created.clear();
    }

    /** Returns the database with the model's table created. */
    public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        if (created.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(type)
                    + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : type.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    sql.append(", ").append(column.name()).append(isInteger(field.getType()) ? " INTEGER" : " TEXT");
                }
            }
            database.execSQL(sql.append(")").toString());
        }
        return database;
    }

    public static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    private static boolean isInteger(Class<?> type) {
        return type == int.class || type == long.class || type == boolean.class
                || type == Integer.class || type == Long.class || type == Boolean.class;
    }
}
