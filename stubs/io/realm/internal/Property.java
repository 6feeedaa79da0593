// Stand-in for Realm Java's io.realm.internal.Property: one column of a class schema.
package io.realm.internal;

import io.realm.RealmFieldType;

/** A stored property: name, type, key/index/required flags and, for links, the target class. */
public class Property {

    /** Bit added to a type value when the column accepts null. */
    public static final int TYPE_NULLABLE = 64;

    private final String name;
    private final RealmFieldType type;
    private final boolean primaryKey;
    private final boolean indexed;
    private final boolean required;
    private final String linkedClassName;

    Property(String name, RealmFieldType type, boolean primaryKey, boolean indexed, boolean required,
            String linkedClassName) {
        this.name = name;
        this.type = type;
        this.primaryKey = primaryKey;
        this.indexed = indexed;
        this.required = required;
        this.linkedClassName = linkedClassName;
    }

    /** The type value stored for a column of fieldType, with the nullable bit unless required. */
    public static int convertFromRealmFieldType(RealmFieldType fieldType, boolean isRequired) {
        return fieldType.getNativeValue() | (isRequired ? 0 : TYPE_NULLABLE);
    }

    /** Creates a value property and returns its handle (see OsObjectSchemaInfo.Builder). */
    public static long nativeCreatePersistedProperty(String name, int type, boolean isPrimary, boolean isIndexed) {
        RealmFieldType fieldType = RealmFieldType.fromNativeValue(type & ~TYPE_NULLABLE);
        boolean required = (type & TYPE_NULLABLE) == 0;
        return NativeHandles.registerStrong(new Property(name, fieldType, isPrimary, isIndexed, required, null));
    }

    /** Creates a link (OBJECT or LIST) property and returns its handle. */
    public static long nativeCreatePersistedLinkProperty(String name, int type, String linkedClassName) {
        RealmFieldType fieldType = RealmFieldType.fromNativeValue(type & ~TYPE_NULLABLE);
        return NativeHandles.registerStrong(new Property(name, fieldType, false, false, false, linkedClassName));
    }

    static Property fromHandle(long ptr) {
        return NativeHandles.get(ptr, Property.class);
    }

    public String getName() {
        return name;
    }

    public RealmFieldType getType() {
        return type;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public boolean isIndexed() {
        return indexed;
    }

    public boolean isRequired() {
        return required;
    }

    public String getLinkedClassName() {
        return linkedClassName;
    }
}
