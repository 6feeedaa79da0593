// Stand-in for Realm Java's io.realm.internal.Table: accessor of one stored class's rows, as the
// generated *RealmProxy classes use it (row creation, key lookups, cell writes by index or by the
// static native* calls with a table pointer).
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.Date;
import java.util.List;

import unnamed.Row;

/**
 * Reads go to the data the owning Realm instance sees now (see SharedRealm.getGroup); writes need
 * a write transaction. Row indices are stable: a deleted row is never reused.
 */
public class Table {

    public static final long NO_MATCH = -1;

    private final SharedRealm sharedRealm;
    private final String name;
    private final long nativePtr;

    Table(SharedRealm sharedRealm, String name) {
        this.sharedRealm = sharedRealm;
        this.name = name;
        this.nativePtr = NativeHandles.registerWeak(this);
    }

    public long getNativePtr() {
        return nativePtr;
    }

    /** The class name of the rows (the table name). */
    public String getClassName() {
        return name;
    }

    public SharedRealm getSharedRealm() {
        return sharedRealm;
    }

    TableData read() {
        return sharedRealm.getGroup().read(name);
    }

    TableData write() {
        return sharedRealm.getWriteGroup().write(name);
    }

    public OsObjectSchemaInfo getSchemaInfo() {
        return sharedRealm.getSchemaInfo().getObjectSchemaInfo(name);
    }

    public long getColumnCount() {
        return getSchemaInfo().getProperties().size();
    }

    /** Column index of a field name, or NO_MATCH. */
    public long getColumnIndex(String columnName) {
        return getSchemaInfo().getPropertyIndex(columnName);
    }

    public String getColumnName(long columnIndex) {
        return getSchemaInfo().getProperty(columnIndex).getName();
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return getSchemaInfo().getProperty(columnIndex).getType();
    }

    /** The table an OBJECT or LIST column links to. */
    public Table getLinkTarget(long columnIndex) {
        String target = getSchemaInfo().getProperty(columnIndex).getLinkedClassName();
        if (target == null) {
            throw new IllegalArgumentException("Field " + getColumnName(columnIndex) + " links to nothing");
        }
        return sharedRealm.getTable(target);
    }

    /** Column index of the primary key, or NO_MATCH. */
    public long getPrimaryKey() {
        return getSchemaInfo().getPrimaryKeyIndex();
    }

    public boolean hasPrimaryKey() {
        return getPrimaryKey() != NO_MATCH;
    }

    /** Number of row slots, deleted ones included (indices run from 0 to size() - 1). */
    public long size() {
        return read().rows.size();
    }

    public boolean isValidRow(long rowIndex) {
        return read().isValidRow(rowIndex);
    }

    /** The raw cell of a live row (see TableData for the cell types). */
    public Object getValue(long columnIndex, long rowIndex) {
        return read().row(rowIndex)[(int) columnIndex];
    }

    Object[] writableRow(long rowIndex) {
        return write().writableRow(rowIndex);
    }

    public long findFirstNull(long columnIndex) {
        return findFirst(columnIndex, null);
    }

    public long findFirstString(long columnIndex, String value) {
        return findFirst(columnIndex, value);
    }

    /** The first live row whose cell equals value (is null when value is), or NO_MATCH. */
    private long findFirst(long columnIndex, Object value) {
        TableData data = read();
        for (int row = 0; row < data.rows.size(); row++) {
            Object[] cells = data.rows.get(row);
            if (cells != null && (value == null ? cells[(int) columnIndex] == null
                    : value.equals(cells[(int) columnIndex]))) {
                return row;
            }
        }
        return NO_MATCH;
    }

    public Row getUncheckedRow(long rowIndex) {
        return new Row(this, rowIndex);
    }

    /** Appends a row with default values. */
    public long addEmptyRow() {
        return write().addRow();
    }

    /** Appends a row with the given primary key; RealmException-style error if the key exists. */
    public long addEmptyRowWithPrimaryKey(Object primaryKeyValue) {
        long pkColumn = getPrimaryKey();
        if (pkColumn == NO_MATCH) {
            throw new IllegalStateException("Class " + name + " has no primary key");
        }
        Object key = primaryKeyValue instanceof Number
                ? Long.valueOf(((Number) primaryKeyValue).longValue()) : primaryKeyValue;
        if (findFirst(pkColumn, key) != NO_MATCH) {
            throw new io.realm.exceptions.RealmException("An object with key " + primaryKeyValue + " is stored already");
        }
        long row = addEmptyRow();
        writableRow(row)[(int) pkColumn] = key;
        return row;
    }

    /** Deletes a row; links to it are removed from every table. */
    public void deleteRow(long rowIndex) {
        read().row(rowIndex);
        sharedRealm.getWriteGroup().deleteRow(name, rowIndex);
    }

    /** Deletes every row of this table. */
    public void clear() {
        TableData data = read();
        for (int row = 0; row < data.rows.size(); row++) {
            if (data.rows.get(row) != null) {
                deleteRow(row);
            }
        }
    }

    public void setNull(long columnIndex, long rowIndex) {
        writableRow(rowIndex)[(int) columnIndex] = null;
    }

    public void setString(long columnIndex, long rowIndex, String value) {
        writableRow(rowIndex)[(int) columnIndex] = value;
    }

    public void setLong(long columnIndex, long rowIndex, long value) {
        writableRow(rowIndex)[(int) columnIndex] = value;
    }

    public void setBoolean(long columnIndex, long rowIndex, boolean value) {
        writableRow(rowIndex)[(int) columnIndex] = value;
    }

    public void setDate(long columnIndex, long rowIndex, Date value) {
        writableRow(rowIndex)[(int) columnIndex] = value == null ? null : Long.valueOf(value.getTime());
    }

    /** Points an OBJECT column at a row of the target table. */
    public void setLink(long columnIndex, long rowIndex, long targetRowIndex) {
        getLinkTarget(columnIndex).read().row(targetRowIndex);
        writableRow(rowIndex)[(int) columnIndex] = targetRowIndex;
    }

    public void nullifyLink(long columnIndex, long rowIndex) {
        writableRow(rowIndex)[(int) columnIndex] = null;
    }

    static Table fromPointer(long tablePtr) {
        return NativeHandles.get(tablePtr, Table.class);
    }

    public static void nativeSetString(long tablePtr, long columnIndex, long rowIndex, String value, boolean isDefault) {
        fromPointer(tablePtr).setString(columnIndex, rowIndex, value);
    }

    public static void nativeSetNull(long tablePtr, long columnIndex, long rowIndex, boolean isDefault) {
        fromPointer(tablePtr).setNull(columnIndex, rowIndex);
    }

    public static void nativeSetLong(long tablePtr, long columnIndex, long rowIndex, long value, boolean isDefault) {
        fromPointer(tablePtr).setLong(columnIndex, rowIndex, value);
    }

    public static void nativeSetBoolean(long tablePtr, long columnIndex, long rowIndex, boolean value, boolean isDefault) {
        fromPointer(tablePtr).setBoolean(columnIndex, rowIndex, value);
    }

    /** Sets a DATE cell from epoch milliseconds. */
    public static void nativeSetTimestamp(long tablePtr, long columnIndex, long rowIndex, long value, boolean isDefault) {
        fromPointer(tablePtr).writableRow(rowIndex)[(int) columnIndex] = value;
    }

    public static void nativeSetLink(long tablePtr, long columnIndex, long rowIndex, long value, boolean isDefault) {
        fromPointer(tablePtr).setLink(columnIndex, rowIndex, value);
    }

    public static void nativeNullifyLink(long tablePtr, long columnIndex, long rowIndex) {
        fromPointer(tablePtr).nullifyLink(columnIndex, rowIndex);
    }

    public static long nativeFindFirstNull(long tablePtr, long columnIndex) {
        return fromPointer(tablePtr).findFirstNull(columnIndex);
    }

    public static long nativeFindFirstString(long tablePtr, long columnIndex, String value) {
        return fromPointer(tablePtr).findFirstString(columnIndex, value);
    }

    /** The live rows' indices, in table order. */
    public long[] getLiveRowIndices() {
        TableData data = read();
        int count = 0;
        for (Object[] row : data.rows) {
            if (row != null) {
                count++;
            }
        }
        long[] indices = new long[count];
        int i = 0;
        for (int row = 0; row < data.rows.size(); row++) {
            if (data.rows.get(row) != null) {
                indices[i++] = row;
            }
        }
        return indices;
    }

    @SuppressWarnings("unchecked")
    static List<Object> listCell(Object[] cells, long columnIndex) {
        return (List<Object>) cells[(int) columnIndex];
    }
}
