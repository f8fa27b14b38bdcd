// Stand-in for LitePal: a model whose fields are one row of the table named after its class.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;

public class LitePalSupport {

    // conditions: a where clause with ? then its values; updates the matching rows, else inserts one
    public boolean saveOrUpdate(String... conditions) {
        SQLiteDatabase db = LitePal.getDatabase(getClass());
        String table = LitePal.tableName(getClass());
        ContentValues values = values();
        if (conditions != null && conditions.length > 0) {
            String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
            Cursor c = db.query(table, new String[]{"id"}, conditions[0], args, null, null, null);
            boolean exists = c.moveToFirst();
            c.close();
            if (exists) return db.update(table, values, conditions[0], args) > 0;
        }
        // The new row id is not written back to the model in this stub, unlike LitePal, which
        // keeps it so that later saves of the same object update its row.
        return db.insert(table, null, values) != -1;
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : LitePal.columns(getClass())) {
                Object v = f.get(this);
                String name = f.getName();
                if (v == null) values.putNull(name);
                else if (v instanceof Date) values.put(name, ((Date) v).getTime());
                else if (v instanceof Boolean) values.put(name, (Boolean) v ? 1 : 0);
                else if (v instanceof Float || v instanceof Double) values.put(name, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(name, ((Number) v).longValue());
                else values.put(name, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
