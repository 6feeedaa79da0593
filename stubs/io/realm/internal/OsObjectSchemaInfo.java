// Stand-in for Realm Java's io.realm.internal.OsObjectSchemaInfo: the expected schema of one class,
// built by each generated proxy.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The ordered properties of one stored class; a property's position is its column index. */
public class OsObjectSchemaInfo {

    private final String className;
    private final List<Property> properties;

    private OsObjectSchemaInfo(String className, List<Property> properties) {
        this.className = className;
        this.properties = Collections.unmodifiableList(properties);
    }

    public String getClassName() {
        return className;
    }

    public List<Property> getProperties() {
        return properties;
    }

    /** Column index of the named property, or -1. */
    public long getPropertyIndex(String name) {
        for (int i = 0; i < properties.size(); i++) {
            if (properties.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public Property getProperty(long columnIndex) {
        return properties.get((int) columnIndex);
    }

    /** Column index of the primary key, or -1 when the class has none. */
    public long getPrimaryKeyIndex() {
        for (int i = 0; i < properties.size(); i++) {
            if (properties.get(i).isPrimaryKey()) {
                return i;
            }
        }
        return -1;
    }

    /** Collects the properties of a class in declaration order. */
    public static class Builder {
        /** Handles of the properties added so far (see Property); callers may add handles directly. */
        public final long[] persistedPropertyPtrs;
        /** Number of handles in persistedPropertyPtrs. */
        public int persistedPropertyCount;
        private final String className;

        public Builder(String className, int capacity) {
            this.className = className;
            this.persistedPropertyPtrs = new long[capacity];
            this.persistedPropertyCount = 0;
        }

        public Builder addPersistedProperty(String name, RealmFieldType type, boolean isPrimaryKey,
                boolean isIndexed, boolean isRequired) {
            persistedPropertyPtrs[persistedPropertyCount] = Property.nativeCreatePersistedProperty(name,
                    Property.convertFromRealmFieldType(type, isRequired), isPrimaryKey, isIndexed);
            persistedPropertyCount++;
            return this;
        }

        public Builder addPersistedLinkProperty(String name, RealmFieldType type, String linkedClassName) {
            persistedPropertyPtrs[persistedPropertyCount] = Property.nativeCreatePersistedLinkProperty(name,
                    Property.convertFromRealmFieldType(type, false), linkedClassName);
            persistedPropertyCount++;
            return this;
        }

        public OsObjectSchemaInfo build() {
            List<Property> list = new ArrayList<>(persistedPropertyCount);
            for (int i = 0; i < persistedPropertyCount; i++) {
                list.add(Property.fromHandle(persistedPropertyPtrs[i]));
            }
            return new OsObjectSchemaInfo(className, list);
        }
    }
}
