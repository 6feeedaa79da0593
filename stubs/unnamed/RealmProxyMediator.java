// Stand-in for Realm Java's io.realm.internal.RealmProxyMediator (the project names it
// unnamed.RealmProxyMediator): base of the generated io.realm.RealmMapMediator, which dispatches
// schema, copy, insert and proxy creation to each model's *RealmProxy.
package unnamed;

import io.realm.exceptions.RealmException;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** The model classes of one schema module and their generated code. */
public abstract class RealmProxyMediator {

    public abstract Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap();

    public abstract ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo osSchemaInfo);

    public abstract String getTableName(Class<? extends RealmModel> clazz);

    public abstract <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row,
            ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields);

    public abstract Set<Class<? extends RealmModel>> getModelClasses();

    public abstract <E extends RealmModel> E copyOrUpdate(Realm realm, E object, boolean update,
            Map<RealmModel, RealmObjectProxy> cache);

    public abstract void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache);

    public abstract <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth,
            Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache);

    /** True when the models already route their field access through the realmGet$/realmSet$ accessors. */
    public boolean transformerApplied() {
        return false;
    }

    protected static void checkClass(Class<? extends RealmModel> clazz) {
        if (clazz == null) {
            throw new NullPointerException("No model class given");
        }
    }

    protected static RealmException getMissingProxyClassException(Class<? extends RealmModel> clazz) {
        return new RealmException("Class " + clazz.getSimpleName() + " is not in the schema");
    }
}
