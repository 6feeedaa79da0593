// Stand-in for Realm Java's io.realm.internal.OsSchemaInfo: the schemas of all classes of a Realm.
package io.realm.internal;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The class schemas of one store, by class (table) name. */
public class OsSchemaInfo {

    private final Map<String, OsObjectSchemaInfo> schemas = new LinkedHashMap<>();

    public OsSchemaInfo(Collection<OsObjectSchemaInfo> objectSchemaInfoList) {
        for (OsObjectSchemaInfo info : objectSchemaInfoList) {
            schemas.put(info.getClassName(), info);
        }
    }

    public OsObjectSchemaInfo getObjectSchemaInfo(String className) {
        OsObjectSchemaInfo info = schemas.get(className);
        if (info == null) {
            throw new IllegalArgumentException("Class " + className + " is not in the schema");
        }
        return info;
    }

    public Collection<OsObjectSchemaInfo> getObjectSchemaInfos() {
        return Collections.unmodifiableCollection(schemas.values());
    }
}
