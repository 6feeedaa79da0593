// Stand-in for Realm Java's io.realm.internal.OsObject: row creation for the generated proxies.
package io.realm.internal;

/** Creates rows in a table. */
public final class OsObject {

    private OsObject() {
    }

    /** A new row with default values; returns its index. */
    public static long createRow(Table table) {
        return table.addEmptyRow();
    }

    /** A new row holding the given primary key (the key must not exist yet); returns its index. */
    public static long createRowWithPrimaryKey(Table table, long primaryKeyColumnIndex, Object primaryKeyValue) {
        if (table.getPrimaryKey() != primaryKeyColumnIndex) {
            throw new IllegalArgumentException("Field " + primaryKeyColumnIndex + " is not the primary key of " + table.getClassName());
        }
        return table.addEmptyRowWithPrimaryKey(primaryKeyValue);
    }
}
