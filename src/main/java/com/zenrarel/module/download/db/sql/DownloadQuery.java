/*
 * Carries an optional WhereClause for DownloadDatabase. where and setWhere both replace it, and
 * with none set the selection and arguments are null, so a query or update covers every row.
 */
package com.zenrarel.module.download.db.sql;

public class DownloadQuery {
    private WhereClause mWhere;

    public void where(WhereClause where) {
        mWhere = where;
    }

    public void setWhere(WhereClause where) {
        mWhere = where;
    }

    public String getSelection() {
        return mWhere == null ? null : mWhere.getSelection();
    }

    public String[] getArgs() {
        return mWhere == null ? null : mWhere.getArgs();
    }
}
