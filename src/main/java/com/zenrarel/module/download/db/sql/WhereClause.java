/*
 * Builds a selection string and its argument list together, in the order the calls are made. Each
 * add appends column and operator, plus one argument per value, turned to text with
 * String.valueOf.
 */
package com.zenrarel.module.download.db.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * A selection with its arguments, e.g. add("task_status", SqlValues.equal(), 5) gives
 * "task_status = ?" with "5".
 */
public class WhereClause {
    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mArgs = new ArrayList<>();

    /**
     * The operator must hold as many placeholders as values are given. Example: add("_id",
     * SqlValues.in(2), 4, 7) appends "_id IN (?,?)" with "4" and "7".
     */
    public WhereClause add(String column, String operator, Object... values) {
        mSelection.append(column).append(operator);
        for (Object v : values) {
            mArgs.add(String.valueOf(v));
        }
        return this;
    }

    public WhereClause where(String column, String operator, Object value) {
        return add(column, operator, value);
    }

    /**
     * No parentheses are added, so mixing or and and follows SQL precedence, where AND binds
     * tighter.
     */
    public WhereClause or() {
        mSelection.append(" OR ");
        return this;
    }

    public WhereClause and() {
        mSelection.append(" AND ");
        return this;
    }

    public String getSelection() {
        return mSelection.toString();
    }

    public String[] getArgs() {
        return mArgs.toArray(new String[0]);
    }
}
