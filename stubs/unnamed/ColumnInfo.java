// Stand-in for Realm Java's io.realm.internal.ColumnInfo (the project names it unnamed.ColumnInfo):
// base of the generated *ColumnInfo classes, which look their column indices up by field name.
package unnamed;

import io.realm.internal.OsObjectSchemaInfo;

/** Column indices of one class: the generated subclasses keep them in their own fields. */
public abstract class ColumnInfo {

    /** mapSize is the number of columns the subclass looks up. */
    protected ColumnInfo(int mapSize) {
    }

    /** Looks a field's column index up in the class schema. */
    protected final long addColumnDetails(String columnName, OsObjectSchemaInfo objectSchemaInfo) {
        long index = objectSchemaInfo.getPropertyIndex(columnName);
        if (index < 0) {
            throw new IllegalArgumentException("Class " + objectSchemaInfo.getClassName() + " has no field "
                    + columnName);
        }
        return index;
    }

    protected abstract void copy(ColumnInfo src, ColumnInfo dst);
}
