// Stand-in for LitePal (not served here): one table per model class, made on first use from its
// primitive and String fields; a field named id holds the row id.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class Schema {
    private static final Set<String> created = new HashSet<>();

    public static void reset() {
        created.clear();
    }

    public static String table(Class<?> modelClass) {
        String name = modelClass.getSimpleName().toLowerCase(Locale.ROOT);
        if (created.add(name)) {
            // "If not exists" never changes a table that is already there, so a field added to a
            // model later gets no column, and load then throws from getColumnIndexOrThrow. LitePal
            // itself upgrades its tables when the version in litepal.xml rises.
            StringBuilder sql = new StringBuilder("create table if not exists " + name + " (id integer primary key autoincrement");
            for (Field f : fields(modelClass)) {
                if (!f.getName().equals("id")) {
                    sql.append(", ").append(f.getName()).append(' ').append(type(f.getType()));
                }
            }
            LitePal.getDatabase().execSQL(sql.append(')').toString());
        }
        return name;
    }

    public static <T> T load(Class<T> modelClass, Cursor cursor) {
        try {
            java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field f : fields(modelClass)) {
                int i = cursor.getColumnIndexOrThrow(f.getName());
                Class<?> t = f.getType();
                if (cursor.isNull(i)) continue;
                if (t == String.class) f.set(model, cursor.getString(i));
                else if (t == int.class) f.setInt(model, cursor.getInt(i));
                else if (t == long.class) f.setLong(model, cursor.getLong(i));
                else if (t == short.class) f.setShort(model, cursor.getShort(i));
                else if (t == byte.class) f.setByte(model, (byte) cursor.getInt(i));
                else if (t == boolean.class) f.setBoolean(model, cursor.getInt(i) != 0);
                else if (t == float.class) f.setFloat(model, cursor.getFloat(i));
                else f.setDouble(model, cursor.getDouble(i));
            }
            if (model instanceof LitePalSupport) {
                ((LitePalSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                String key = f.getName();
                if (key.equals("id")) continue;
                if (v == null) values.putNull(key);
                else if (v instanceof Boolean) values.put(key, (Boolean) v);
                else if (v instanceof Number && type(f.getType()).equals("real")) values.put(key, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(key, ((Number) v).longValue());
                else values.put(key, (String) v);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    static void setId(LitePalSupport model, long id) {
        model.baseObjId = id;
        try {
            for (Field f : fields(model.getClass())) {
                if (!f.getName().equals("id")) continue;
                if (f.getType() == int.class) f.setInt(model, (int) id);
                else if (f.getType() == long.class) f.setLong(model, id);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                Column column = f.getAnnotation(Column.class);
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || (column != null && column.ignore()) || type(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String type(Class<?> t) {
        if (t == String.class) return "text";
        if (t == float.class || t == double.class) return "real";
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class) return "integer";
        // Any other field type gives null here, so wrapper fields such as Integer, and Date
        // fields, are neither stored nor loaded. LitePal itself maps those types to columns.
        return null;
    }
}
