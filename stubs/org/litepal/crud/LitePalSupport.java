// Stands in for LitePal's LitePalSupport: a model that saves itself as a row of its table.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {
    // Inserts the model, or replaces its row when its id is already set; the new id is written back.
    public boolean save() {
        // Database errors propagate here; LitePal's save catches them and returns false.
        try {
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field field : LitePal.columns(getClass())) {
                Object value = field.get(this);
                if (field.getName().equals("id")) {
                    idField = field;
                    if (((Number) value).longValue() <= 0) continue;
                }
                if (value == null) values.putNull(field.getName());
                else if (value instanceof Boolean) values.put(field.getName(), (Boolean) value);
                else if (value instanceof Double || value instanceof Float) values.put(field.getName(), ((Number) value).doubleValue());
                else if (value instanceof Number) values.put(field.getName(), ((Number) value).longValue());
                else values.put(field.getName(), value.toString());
            }
            long id = LitePal.openTable(getClass()).insertWithOnConflict(LitePal.tableName(getClass()), "id", values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            if (id == -1) return false;
            if (idField != null) idField.set(this, idField.getType() == int.class || idField.getType() == Integer.class ? (Object) (int) id : id);
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
