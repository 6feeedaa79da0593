package unnamed;

import io.realm.RealmFieldType;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kr.co.zalsario.wire.model.Tag;

/** A class that gets mapped to a Realm schema. */
public class TagRealmProxy extends Tag implements RealmObjectProxy, TagRealmInterface {

    /**
     * Column indices for the two Tag fields, looked up by name in the schema rather than fixed.
     */
    public static final class TagColumnInfo extends ColumnInfo {
        long typeIndex;
        long valueIndex;

        TagColumnInfo(OsSchemaInfo schemaInfo) {
            // The count matches the two addColumnDetails calls below.
            super(2);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Tag");
            this.typeIndex = this.addColumnDetails("type", objectSchemaInfo);
            this.valueIndex = this.addColumnDetails("value", objectSchemaInfo);
        }

        /**
         * Overwrites every index in dst with src's. Both must be TagColumnInfo.
         */
        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
            final TagColumnInfo src_ = (TagColumnInfo) src;
            final TagColumnInfo dst_ = (TagColumnInfo) dst;
            dst_.typeIndex = src_.typeIndex;
            dst_.valueIndex = src_.valueIndex;
        }
    }

    private TagColumnInfo columnInfo;
    private ProxyState<Tag> proxyState;
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo;
    private static final List<String> FIELD_NAMES;
    static {
        // Built once at class load: a required INTEGER type and a nullable STRING value, in the
        // same order as FIELD_NAMES and the column info. Tag has no primary key.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Tag", 2);
        builder.addPersistedProperty("type", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("value", RealmFieldType.STRING, false, false, false);
        expectedObjectSchemaInfo = builder.build();

        List<String> fieldNames = new ArrayList<>(2);
        fieldNames.add("type");
        fieldNames.add("value");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    public TagRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the realm, row and column info of the current thread's
     * BaseRealm.objectContext. It must run before any accessor.
     */
    @Override
    public final void realm$injectObjectContext() {
        // Repeat calls return here, keeping the first binding.
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (TagColumnInfo) context.columnInfo;
        proxyState = new ProxyState<>(this);
        proxyState.realm = context.realm;
        proxyState.row = context.row;
        proxyState.acceptDefaultValue = context.acceptDefaultValue;
        proxyState.excludeFields = context.excludeFields;
    }

    @Override
    public int realmGet$type() {
        proxyState.realm.checkIfValid();
        return (int) proxyState.row.getLong(columnInfo.typeIndex);
    }

    /**
     * While under construction, writes are dropped unless acceptDefaultValue is set. Afterwards
     * the realm is validated before the write.
     */
    @Override
    public void realmSet$type(int value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            row.getTable().setLong(columnInfo.typeIndex, row.getIndex(), value);
            return;
        }

        proxyState.realm.checkIfValid();
        proxyState.row.setLong(columnInfo.typeIndex, value);
    }

    @Override
    public String realmGet$value() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.valueIndex);
    }

    @Override
    public void realmSet$value(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.valueIndex, row.getIndex());
            } else {
                row.getTable().setString(columnInfo.valueIndex, row.getIndex(), value);
            }
            return;
        }

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.valueIndex);
        } else {
            proxyState.row.setString(columnInfo.valueIndex, value);
        }
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static TagColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new TagColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "Tag";
    }

    /**
     * Throws IllegalArgumentException for an object from a realm on another thread. Returns object
     * itself when its realm has the same path, and returns the cached copy when one exists.
     * Otherwise it creates a new managed object: Tag has no primary key, so every copy is a new row.
     */
    public static Tag copyOrUpdate(Realm realm, Tag object, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().realm != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().realm;
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                // Objects already managed by this Realm are returned as they are.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Tag) cachedRealmObject;
        }

        Tag realmObject = realm.createObjectInternal(Tag.class, Collections.<String>emptyList());
        // Registered before the fields are copied, so a repeat lookup of this source returns the
        // same copy.
        cache.put(object, (RealmObjectProxy) realmObject);
        ((TagRealmInterface) realmObject).realmSet$type(((TagRealmInterface) object).realmGet$type());
        ((TagRealmInterface) realmObject).realmSet$value(((TagRealmInterface) object).realmGet$value());
        return realmObject;
    }

    /**
     * Writes object into a new row and returns its index without creating a proxy. An object
     * already managed by a realm at the same path is returned by its existing row index.
     */
    public static long insert(Realm realm, Tag object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().realm != null && ((RealmObjectProxy) object).realmGet$proxyState().realm.getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().row.getIndex();
        }
        Table table = realm.getTable(Tag.class);
        long tableNativePtr = table.getNativePtr();
        TagColumnInfo columnInfo = (TagColumnInfo) realm.schema.getColumnInfo(Tag.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((TagRealmInterface) object).realmGet$type(), false);
        String realmGet$value = ((TagRealmInterface) object).realmGet$value();
        if (realmGet$value != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.valueIndex, rowIndex, realmGet$value, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.valueIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Returns null when realmObject is null or currentDepth exceeds maxDepth.
     */
    public static Tag createDetachedCopy(Tag realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Tag unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Tag();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object, or refill it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (Tag) cachedObject.object;
            }
            unmanagedObject = (Tag) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((TagRealmInterface) unmanagedObject).realmSet$type(((TagRealmInterface) realmObject).realmGet$type());
        ((TagRealmInterface) unmanagedObject).realmSet$value(((TagRealmInterface) realmObject).realmGet$value());
        return unmanagedObject;
    }

    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Tag = proxy[");
        stringBuilder.append("{type:");
        stringBuilder.append(realmGet$type());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{value:");
        stringBuilder.append(realmGet$value() != null ? realmGet$value() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Null until realm$injectObjectContext has run on this instance.
     */
    @Override
    public final ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }
}
