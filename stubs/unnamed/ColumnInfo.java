// Stand-in for Realm Java's io.realm.internal.ColumnInfo (the project names it unnamed.ColumnInfo):
// base of the generated *ColumnInfo classes, which look their column indices up by field name.
package unnamed;

import io.realm.internal.OsObjectSchemaInfo;

import java.util.HashMap;
import java.util.Map;

/** Column indices of one class, by field name. */
public abstract class ColumnInfo {

    private final Map<String, Long> indices;

    protected ColumnInfo(int mapSize) {
        this.indices = new HashMap<>(mapSize);
    }

    /** Looks a field's column index up in the class schema and remembers it. */
    protected final long addColumnDetails(String columnName, OsObjectSchemaInfo objectSchemaInfo) {
        long index = objectSchemaInfo.getPropertyIndex(columnName);
        if (index < 0) {
            throw new IllegalArgumentException("Field '" + columnName + "' does not exist in class "
                    + objectSchemaInfo.getClassName() + ".");
        }
        indices.put(columnName, index);
        return index;
    }

    /** Column index of a field, or -1. */
    public long getColumnIndex(String columnName) {
        Long index = indices.get(columnName);
        return index == null ? -1 : index;
    }

    /** Takes every index from src. */
    public void copyFrom(ColumnInfo src) {
        indices.clear();
        indices.putAll(src.indices);
        copy(src, this);
    }

    protected abstract void copy(ColumnInfo src, ColumnInfo dst);
}
