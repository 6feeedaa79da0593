// Part of the Realm stand-in (replaces Realm Java's native core): the rows of one stored class.
package io.realm.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of one class. A row is an Object[] with one cell per schema property: String, Long (INTEGER,
 * and DATE as epoch ms), Boolean, Long row index (OBJECT link), ArrayList of Long row indices (LIST)
 * or ArrayList of String (STRING_LIST). A deleted row leaves a null, so row indices never move.
 * A working copy (see Group) shares rows with the committed data and clones a row on its first write.
 */
final class TableData {

    final OsObjectSchemaInfo schema;
    final ArrayList<Object[]> rows;
    /** Rows this working copy has cloned or created; null in committed (read-only) data. */
    private final Set<Integer> ownedRows;

    TableData(OsObjectSchemaInfo schema, ArrayList<Object[]> rows, boolean writable) {
        this.schema = schema;
        this.rows = rows;
        this.ownedRows = writable ? new HashSet<Integer>() : null;
    }

    /** A writable copy sharing the row arrays with this one. */
    TableData forWrite() {
        return new TableData(schema, new ArrayList<>(rows), true);
    }

    boolean isValidRow(long index) {
        return index >= 0 && index < rows.size() && rows.get((int) index) != null;
    }

    Object[] row(long index) {
        if (!isValidRow(index)) {
            throw new IllegalStateException("The object is no longer stored");
        }
        return rows.get((int) index);
    }

    /** The row for writing: cloned (lists included) the first time this working copy writes it. */
    Object[] writableRow(long index) {
        Object[] row = row(index);
        if (ownedRows == null) {
            throw new IllegalStateException("Stored objects change only inside a write transaction");
        }
        if (ownedRows.add((int) index)) {
            row = copyRow(row);
            rows.set((int) index, row);
        }
        return row;
    }

    /** Appends a row holding the default value of every column and returns its index. */
    long addRow() {
        if (ownedRows == null) {
            throw new IllegalStateException("Stored objects change only inside a write transaction");
        }
        List<Property> properties = schema.getProperties();
        Object[] row = new Object[properties.size()];
        for (int i = 0; i < row.length; i++) {
            row[i] = defaultValue(properties.get(i));
        }
        rows.add(row);
        ownedRows.add(rows.size() - 1);
        return rows.size() - 1;
    }

    /** Marks a row deleted. */
    void deleteRow(long index) {
        row(index);
        if (ownedRows == null) {
            throw new IllegalStateException("Stored objects change only inside a write transaction");
        }
        rows.set((int) index, null);
    }

    static Object defaultValue(Property property) {
        switch (property.getType()) {
            case LIST:
            case STRING_LIST:
                return new ArrayList<Object>();
            case INTEGER:
                return property.isRequired() ? Long.valueOf(0) : null;
            case BOOLEAN:
                return property.isRequired() ? Boolean.FALSE : null;
            case FLOAT:
            case DOUBLE:
                return property.isRequired() ? Double.valueOf(0) : null;
            default:
                return null;
        }
    }

    static Object[] copyRow(Object[] row) {
        Object[] copy = row.clone();
        for (int i = 0; i < copy.length; i++) {
            if (copy[i] instanceof ArrayList) {
                copy[i] = new ArrayList<Object>((ArrayList<?>) copy[i]);
            }
        }
        return copy;
    }
}
