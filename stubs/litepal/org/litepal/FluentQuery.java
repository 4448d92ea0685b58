// Stand-in for LitePal (not served here): where(...).order(...).find(...) as one parameterised SELECT.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.Schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    String[] conditions;
    private String orderBy;

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String where = conditions != null && conditions.length > 0 ? conditions[0] : null;
        String[] args = where == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        List<T> list = new ArrayList<>();
        Cursor cursor = LitePal.getDatabase().query(Schema.table(modelClass), null, where, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                list.add(Schema.load(modelClass, cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
