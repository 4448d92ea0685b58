/*
 * Gives operator strings with ? placeholders that WhereClause.add appends after a column name.
 */
package com.zenrarel.module.download.db.sql;

/**
 * Operators with placeholders for {@link WhereClause}.
 */
public class SqlValues {
    public static String equal() {
        return " = ?";
    }

    public static String notEqual() {
        return " != ?";
    }

    /**
     * Builds n comma-separated placeholders: in(3) gives " IN (?,?,?)", and in(0) gives " IN ()".
     */
    public static String in(int n) {
        StringBuilder sb = new StringBuilder(" IN (");
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(")").toString();
    }
}
