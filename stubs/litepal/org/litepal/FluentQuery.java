// Stand-in for LitePal: a query built by select, order and limit, read into model objects by find.
package org.litepal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FluentQuery {
    private final String[] columns;
    private String orderBy;
    private String limit;

    FluentQuery(String[] columns) {
        this.columns = columns == null || columns.length == 0 ? null : columns;
    }

    // orderBy: column and direction, e.g. "date desc"
    public FluentQuery order(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public FluentQuery limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase(modelClass);
        List<T> list = new ArrayList<>();
        Cursor c = db.query(LitePal.tableName(modelClass), columns, null, null, null, null, orderBy, limit);
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = LitePal.columns(modelClass);
            // The row's id is not kept on the model in this stub, unlike LitePal, whose find gives
            // each model its base object id so that a later save updates that row.
            while (c.moveToNext()) {
                T model = constructor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) continue;
                    f.set(model, read(c, i, f.getType()));
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == Date.class) return new Date(c.getLong(i));
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        return null;
    }
}
