// Stand-in for Realm Java's io.realm.RealmFieldType (Realm is not on Maven Central in a usable form):
// the column types the generated *RealmProxy schemas use.
package io.realm;

/** The type of a stored column. */
public enum RealmFieldType {
    INTEGER(0),
    BOOLEAN(1),
    STRING(2),
    BINARY(4),
    DATE(8),
    FLOAT(9),
    DOUBLE(10),
    OBJECT(12),
    LIST(13),
    STRING_LIST(2 + 128);

    private final int nativeValue;

    RealmFieldType(int nativeValue) {
        this.nativeValue = nativeValue;
    }

    /** The value the schema code stores for this type. */
    public int getNativeValue() {
        return nativeValue;
    }

    /** The type with the given stored value, or IllegalArgumentException. */
    public static RealmFieldType fromNativeValue(int value) {
        for (RealmFieldType type : values()) {
            if (type.nativeValue == value) {
                return type;
            }
        }
        throw new IllegalArgumentException("No field type numbered " + value);
    }
}
