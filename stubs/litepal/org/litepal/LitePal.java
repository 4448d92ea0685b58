// Stand-in for LitePal (not served here): only the calls the app makes, on Android's SQLite.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.Schema;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase database;

    public static void initialize(Context c) {
        context = c.getApplicationContext();
        if (database != null) {
            database.close();
        }
        database = null;
        Schema.reset();
    }

    public static SQLiteDatabase getDatabase() {
        if (database == null) {
            // The file name is always "litepal.db". Real LitePal takes the database name and
            // version from the litepal.xml in the app's assets.
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        return database;
    }

    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = where == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        return getDatabase().delete(Schema.table(modelClass), where, args);
    }

    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        boolean saved = true;
        // Each model is saved on its own, with no transaction around them. If one save fails, the
        // rows saved before it stay. Real LitePal saves the whole collection in one transaction.
        for (T model : collection) {
            saved &= model.save();
        }
        return saved;
    }
}
