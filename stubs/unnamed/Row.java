// Stand-in for Realm Java's io.realm.internal.Row / UncheckedRow (the project names it unnamed.Row):
// one row of a Table, read and written by column index by the generated *RealmProxy classes.
package unnamed;

import io.realm.RealmFieldType;
import io.realm.internal.OsList;
import io.realm.internal.Table;

import java.util.Date;

/** A row accessor: reads see the owning Realm's current data, writes need a write transaction. */
public class Row {

    private final Table table;
    private final long index;

    public Row(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return index;
    }

    /** False once the row was deleted. */
    public boolean isAttached() {
        return table.isValidRow(index);
    }

    public long getColumnCount() {
        return table.getColumnCount();
    }

    public long getColumnIndex(String columnName) {
        return table.getColumnIndex(columnName);
    }

    public String getString(long columnIndex) {
        return (String) table.getValue(columnIndex, index);
    }

    public long getLong(long columnIndex) {
        Object value = table.getValue(columnIndex, index);
        return value == null ? 0 : ((Number) value).longValue();
    }

    public boolean getBoolean(long columnIndex) {
        Object value = table.getValue(columnIndex, index);
        return value != null && (Boolean) value;
    }

    public Date getDate(long columnIndex) {
        Object value = table.getValue(columnIndex, index);
        return value == null ? null : new Date((Long) value);
    }

    public boolean isNull(long columnIndex) {
        return table.getValue(columnIndex, index) == null;
    }

    public boolean isNullLink(long columnIndex) {
        return table.getValue(columnIndex, index) == null;
    }

    /** Row index, in the target table, of an OBJECT link. */
    public long getLink(long columnIndex) {
        Object value = table.getValue(columnIndex, index);
        return value == null ? Table.NO_MATCH : (Long) value;
    }

    public void setString(long columnIndex, String value) {
        table.setString(columnIndex, index, value);
    }

    public void setNull(long columnIndex) {
        table.setNull(columnIndex, index);
    }

    public void setLong(long columnIndex, long value) {
        table.setLong(columnIndex, index, value);
    }

    public void setBoolean(long columnIndex, boolean value) {
        table.setBoolean(columnIndex, index, value);
    }

    public void setDate(long columnIndex, Date value) {
        table.setDate(columnIndex, index, value);
    }

    public void setLink(long columnIndex, long value) {
        table.setLink(columnIndex, index, value);
    }

    public void nullifyLink(long columnIndex) {
        table.nullifyLink(columnIndex, index);
    }

    /** The LIST (links) cell of a column. */
    public OsList getModelList(long columnIndex) {
        return new OsList(this, columnIndex);
    }

    /** The list-of-values cell of a column (STRING_LIST here). */
    public OsList getValueList(long columnIndex, RealmFieldType fieldType) {
        return new OsList(this, columnIndex);
    }
}
