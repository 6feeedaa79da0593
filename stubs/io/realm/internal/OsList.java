// Stand-in for Realm Java's io.realm.internal.OsList: a LIST (links) or STRING_LIST column of one row,
// as the generated proxies and RealmList use it.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

import unnamed.Row;

/** Reads and writes one list cell; every call resolves the row again, so it always sees live data. */
public final class OsList {

    public final long nativePtr;
    private final Row row;
    private final long columnIndex;

    public OsList(Row row, long columnIndex) {
        this.row = row;
        this.columnIndex = columnIndex;
        RealmFieldType type = row.getTable().getColumnType(columnIndex);
        if (type != RealmFieldType.LIST && type != RealmFieldType.STRING_LIST) {
            throw new IllegalArgumentException("Field " + row.getTable().getColumnName(columnIndex) + " holds no list");
        }
        this.nativePtr = NativeHandles.registerWeak(this);
    }

    private List<Object> read() {
        return Table.listCell(row.getTable().read().row(row.getIndex()), columnIndex);
    }

    private List<Object> write() {
        return Table.listCell(row.getTable().writableRow(row.getIndex()), columnIndex);
    }

    public boolean isValid() {
        return row.isAttached();
    }

    /** The table the links point to (LIST columns only). */
    public Table getTargetTable() {
        return row.getTable().getLinkTarget(columnIndex);
    }

    public long size() {
        return read().size();
    }

    public boolean isEmpty() {
        return read().isEmpty();
    }

    /** Row index (in the target table) of the link at a position. */
    public long getRowIndex(long position) {
        return (Long) read().get((int) position);
    }

    /** The value at a position of a STRING_LIST. */
    public Object getValue(long position) {
        return read().get((int) position);
    }

    /** The links' row indices, in list order. */
    public long[] getRowIndices() {
        List<Object> list = read();
        long[] indices = new long[list.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = (Long) list.get(i);
        }
        return indices;
    }

    private long checkTarget(long targetRowIndex) {
        getTargetTable().read().row(targetRowIndex);
        return targetRowIndex;
    }

    public void addRow(long targetRowIndex) {
        write().add(checkTarget(targetRowIndex));
    }

    public void insertRow(long position, long targetRowIndex) {
        write().add((int) position, checkTarget(targetRowIndex));
    }

    public void setRow(long position, long targetRowIndex) {
        write().set((int) position, checkTarget(targetRowIndex));
    }

    public void addString(String value) {
        write().add(value);
    }

    public void insertString(long position, String value) {
        write().add((int) position, value);
    }

    public void setString(long position, String value) {
        write().set((int) position, value);
    }

    public void addNull() {
        write().add(null);
    }

    public void remove(long position) {
        write().remove((int) position);
    }

    public void removeAll() {
        write().clear();
    }

    /** Deletes every linked object from the store; the list ends up empty. */
    public void deleteAll() {
        Table target = getTargetTable();
        for (Object link : new ArrayList<>(read())) {
            long index = (Long) link;
            if (target.isValidRow(index)) {
                target.deleteRow(index);
            }
        }
        if (!read().isEmpty()) {
            removeAll();
        }
    }

    private static OsList fromPointer(long nativePtr) {
        return NativeHandles.get(nativePtr, OsList.class);
    }

    public static long nativeSize(long nativePtr) {
        return fromPointer(nativePtr).size();
    }

    public static void nativeRemoveAll(long nativePtr) {
        fromPointer(nativePtr).removeAll();
    }

    public static void nativeAddNull(long nativePtr) {
        fromPointer(nativePtr).addNull();
    }
}
