// Stand-in for LitePal: models kept in an SQLite database of the app, one table per model class.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static Context sContext;
    private static Context sOpenFor;
    private static SQLiteDatabase sDb;
    private static final Set<String> sTables = new HashSet<>();

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static FluentQuery select(String... columns) {
        return new FluentQuery(columns);
    }

    // conditions: a where clause with ? then its values; none deletes every row
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = getDatabase(modelClass);
        if (conditions == null || conditions.length == 0) return db.delete(tableName(modelClass), null, null);
        return db.delete(tableName(modelClass), conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    // the database of the running application, its table for modelClass created if missing
    public static synchronized SQLiteDatabase getDatabase(Class<?> modelClass) {
        Context context = currentApplication();
        // The running application is looked up through ActivityThread first, so initialize is only
        // a fallback in this stub, whereas LitePal always takes its context from initialize or
        // LitePalApplication.
        if (sDb == null || !sDb.isOpen() || context != sOpenFor) {
            // The database name is fixed here, while LitePal takes it from litepal.xml.
            sDb = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            sOpenFor = context;
            sTables.clear();
        }
        String table = tableName(modelClass);
        if (sTables.add(table)) {
            // A table that already exists is never altered when its model gains or loses fields,
            // unlike LitePal, which upgrades tables when the version in litepal.xml rises.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(modelClass)) {
                Class<?> t = f.getType();
                String type = t == String.class ? "TEXT" : t == float.class || t == double.class || t == Float.class || t == Double.class ? "REAL" : "INTEGER";
                sql.append(", ").append(f.getName()).append(' ').append(type);
                Column column = f.getAnnotation(Column.class);
                if (column != null && column.unique()) sql.append(" UNIQUE");
            }
            sDb.execSQL(sql.append(')').toString());
        }
        return sDb;
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) return (Context) app;
        } catch (Exception ignored) {
            // not on a device thread: fall back to initialize()
        }
        if (sContext == null) throw new IllegalStateException("LitePal.initialize(context) not called");
        return sContext;
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    // the stored fields: the model's own, neither static nor transient
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        // Only fields declared on modelClass itself become columns here, whereas LitePal also maps
        // the supported fields its superclasses declare.
        for (Field f : modelClass.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
            Class<?> t = f.getType();
            if (t.isPrimitive() || t == String.class || t == Date.class || Number.class.isAssignableFrom(t) || t == Boolean.class) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }
}
