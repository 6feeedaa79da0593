/*
 * Backs AppLinkAndroid objects with a database row of four nullable string columns: url,
 * javaPackage, javaClass and appName. The static block builds the schema the table is expected to
 * have, and AppLinkAndroidColumnInfo resolves each column's index from the actual schema.
 * realm$injectObjectContext then gives each proxy its realm, row and column info, which every
 * getter and setter depends on. copyOrUpdate and insert move an unmanaged object's values into a
 * new row, and createDetachedCopy fills a plain AppLinkAndroid from a managed one. copyOrUpdate
 * and createDetachedCopy consult a caller-supplied cache so that an object met twice in one
 * operation maps to the same result.
 */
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

import kr.co.zalsario.wire.model.AppLinkAndroid;

/** A class that gets mapped to a Realm schema. */
public class AppLinkAndroidRealmProxy extends AppLinkAndroid implements RealmObjectProxy, AppLinkAndroidRealmInterface {

    /**
     * Holds the column index of each field, looked up by name in the live schema, so accessors can
     * address cells by index rather than by name.
     */
    public static final class AppLinkAndroidColumnInfo extends ColumnInfo {
        long urlIndex;
        long javaPackageIndex;
        long javaClassIndex;
        long appNameIndex;

        AppLinkAndroidColumnInfo(OsSchemaInfo schemaInfo) {
            // The 4 passed to the base must stay equal to the number of addColumnDetails calls
            // below; adding a field means changing both.
            super(4);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("AppLinkAndroid");
            // Each index comes from the schema returned for "AppLinkAndroid", so it reflects the
            // table's real layout, not the declaration order here.
            this.urlIndex = this.addColumnDetails("url", objectSchemaInfo);
            this.javaPackageIndex = this.addColumnDetails("javaPackage", objectSchemaInfo);
            this.javaClassIndex = this.addColumnDetails("javaClass", objectSchemaInfo);
            this.appNameIndex = this.addColumnDetails("appName", objectSchemaInfo);
        }

        /**
         * Overwrites every index in dst with the value from src; both arguments must be
         * AppLinkAndroidColumnInfo, or the casts throw ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
            final AppLinkAndroidColumnInfo src_ = (AppLinkAndroidColumnInfo) src;
            final AppLinkAndroidColumnInfo dst_ = (AppLinkAndroidColumnInfo) dst;
            dst_.urlIndex = src_.urlIndex;
            dst_.javaPackageIndex = src_.javaPackageIndex;
            dst_.javaClassIndex = src_.javaClassIndex;
            dst_.appNameIndex = src_.appNameIndex;
        }
    }

    /**
     * Only realm$injectObjectContext sets this field and proxyState; until then both are null, and
     * any getter or setter throws NullPointerException.
     */
    private AppLinkAndroidColumnInfo columnInfo;
    private ProxyState<AppLinkAndroid> proxyState;
    /**
     * Schema this class expects, built once when the class loads and returned by
     * getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo;
    private static final List<String> FIELD_NAMES;
    static {
        // The count 4 and the property names must match AppLinkAndroidColumnInfo. The three flags
        // are isPrimaryKey, isIndexed and isRequired, all false, so every column accepts null, as
        // the setters and insert assume.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("AppLinkAndroid", 4);
        builder.addPersistedProperty("url", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("javaPackage", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("javaClass", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("appName", RealmFieldType.STRING, false, false, false);
        expectedObjectSchemaInfo = builder.build();

        List<String> fieldNames = new ArrayList<>(4);
        fieldNames.add("url");
        fieldNames.add("javaPackage");
        fieldNames.add("javaClass");
        fieldNames.add("appName");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * proxyState must already be set by realm$injectObjectContext when this body runs, or the call
     * throws NullPointerException; the setters test proxyState.underConstruction to choose their
     * write path.
     */
    public AppLinkAndroidRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * The null check turns repeat calls into no-ops, so the first context applied to a proxy stays
     * in effect.
     */
    @Override
    public final void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        // Copies the realm, row, acceptDefaultValue and excludeFields from the shared context into
        // this proxy's own state. The cast requires the context's column info to be an
        // AppLinkAndroidColumnInfo.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (AppLinkAndroidColumnInfo) context.columnInfo;
        proxyState = new ProxyState<>(this);
        proxyState.realm = context.realm;
        proxyState.row = context.row;
        proxyState.acceptDefaultValue = context.acceptDefaultValue;
        proxyState.excludeFields = context.excludeFields;
    }

    /**
     * Validates the owning realm before each read, then reads the cell at the index resolved in
     * columnInfo.
     */
    @Override
    public String realmGet$url() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.urlIndex);
    }

    /**
     * There are two write paths. During construction, the value is either dropped or written to
     * the table at this row's index. After construction, the realm is validated and the write goes
     * through the row. In both paths null is stored with setNull instead of being passed to
     * setString.
     */
    @Override
    public void realmSet$url(String value) {
        if (proxyState.underConstruction) {
            // If defaults are not accepted, any value assigned during construction is discarded
            // and the cell keeps what the row already holds.
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            // While under construction the value goes straight into the table row.
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.urlIndex, row.getIndex());
            } else {
                row.getTable().setString(columnInfo.urlIndex, row.getIndex(), value);
            }
            return;
        }

        // Each write after construction validates the realm first.
        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.urlIndex);
        } else {
            proxyState.row.setString(columnInfo.urlIndex, value);
        }
    }

    @Override
    public String realmGet$javaPackage() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.javaPackageIndex);
    }

    /**
     * Follows the same two-path write as realmSet$url, targeting javaPackageIndex.
     */
    @Override
    public void realmSet$javaPackage(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.javaPackageIndex, row.getIndex());
            } else {
                row.getTable().setString(columnInfo.javaPackageIndex, row.getIndex(), value);
            }
            return;
        }

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.javaPackageIndex);
        } else {
            proxyState.row.setString(columnInfo.javaPackageIndex, value);
        }
    }

    @Override
    public String realmGet$javaClass() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.javaClassIndex);
    }

    /**
     * Follows the same two-path write as realmSet$url, targeting javaClassIndex.
     */
    @Override
    public void realmSet$javaClass(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.javaClassIndex, row.getIndex());
            } else {
                row.getTable().setString(columnInfo.javaClassIndex, row.getIndex(), value);
            }
            return;
        }

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.javaClassIndex);
        } else {
            proxyState.row.setString(columnInfo.javaClassIndex, value);
        }
    }

    @Override
    public String realmGet$appName() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.appNameIndex);
    }

    /**
     * Follows the same two-path write as realmSet$url, targeting appNameIndex.
     */
    @Override
    public void realmSet$appName(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.appNameIndex, row.getIndex());
            } else {
                row.getTable().setString(columnInfo.appNameIndex, row.getIndex(), value);
            }
            return;
        }

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.appNameIndex);
        } else {
            proxyState.row.setString(columnInfo.appNameIndex, value);
        }
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds fresh column indices from the given schema; the instance injected into proxies comes
     * from the context, not from this field.
     */
    public static AppLinkAndroidColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new AppLinkAndroidColumnInfo(schemaInfo);
    }

    /**
     * Must equal the name used in the static builder and in the AppLinkAndroidColumnInfo lookup;
     * all three identify the same table.
     */
    public static String getSimpleClassName() {
        return "AppLinkAndroid";
    }

    /**
     * Returns a managed counterpart of object. That is object itself if it already belongs to a
     * realm at the same path, the copy stored in cache if one exists, or a new row filled from
     * object's four fields.
     */
    public static AppLinkAndroid copyOrUpdate(Realm realm, AppLinkAndroid object, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().realm != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().realm;
                // Threads are compared by threadId, so a managed object owned by another thread is
                // rejected before the paths are compared.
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
        BaseRealm.objectContext.get();
        // cache maps each source object to the managed copy made earlier in the same operation, so
        // a source seen twice yields a single row.
        RealmObjectProxy cachedProxy = cache.get(object);
        if (cachedProxy != null) {
            return (AppLinkAndroid) cachedProxy;
        }

        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (AppLinkAndroid) cachedRealmObject;
        }

        // A new row is created for every source that is not found in cache and not already managed
        // at this path.
        AppLinkAndroid realmObject = realm.createObjectInternal(AppLinkAndroid.class, Collections.emptyList());
        // The copy is registered before its fields are filled. Each field is read through
        // AppLinkAndroidRealmInterface, so object must implement it or the cast throws
        // ClassCastException.
        cache.put(object, (RealmObjectProxy) realmObject);
        ((AppLinkAndroidRealmInterface) realmObject).realmSet$url(((AppLinkAndroidRealmInterface) object).realmGet$url());
        ((AppLinkAndroidRealmInterface) realmObject).realmSet$javaPackage(((AppLinkAndroidRealmInterface) object).realmGet$javaPackage());
        ((AppLinkAndroidRealmInterface) realmObject).realmSet$javaClass(((AppLinkAndroidRealmInterface) object).realmGet$javaClass());
        ((AppLinkAndroidRealmInterface) realmObject).realmSet$appName(((AppLinkAndroidRealmInterface) object).realmGet$appName());
        return realmObject;
    }

    /**
     * Writes object into a new row and returns that row's index. cache is only written here,
     * recording the row index of each object inserted.
     */
    public static long insert(Realm realm, AppLinkAndroid object, Map<RealmModel, Long> cache) {
        // If the object is already managed by a realm at the same path, its existing row index is
        // returned and nothing is written.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().realm != null && ((RealmObjectProxy) object).realmGet$proxyState().realm.getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().row.getIndex();
        }
        Table table = realm.getTable(AppLinkAndroid.class);
        // Fields are written with the static native setters, using the table pointer and the
        // realm's current column indices rather than a proxy.
        long tableNativePtr = table.getNativePtr();
        AppLinkAndroidColumnInfo columnInfo = (AppLinkAndroidColumnInfo) realm.schema.getColumnInfo(AppLinkAndroid.class);
        // The row index is cached before any field is written, so the caller can map object to its
        // row.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$url = ((AppLinkAndroidRealmInterface) object).realmGet$url();
        // Each value is null-checked: a non-null value goes to nativeSetString and a null goes to
        // nativeSetNull.
        if (realmGet$url != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.urlIndex, rowIndex, realmGet$url, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.urlIndex, rowIndex, false);
        }
        String realmGet$javaPackage = ((AppLinkAndroidRealmInterface) object).realmGet$javaPackage();
        if (realmGet$javaPackage != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.javaPackageIndex, rowIndex, realmGet$javaPackage, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.javaPackageIndex, rowIndex, false);
        }
        String realmGet$javaClass = ((AppLinkAndroidRealmInterface) object).realmGet$javaClass();
        if (realmGet$javaClass != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.javaClassIndex, rowIndex, realmGet$javaClass, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.javaClassIndex, rowIndex, false);
        }
        String realmGet$appName = ((AppLinkAndroidRealmInterface) object).realmGet$appName();
        if (realmGet$appName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.appNameIndex, rowIndex, realmGet$appName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.appNameIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Builds an unmanaged AppLinkAndroid holding realmObject's values. It returns null when
     * realmObject is null or when currentDepth exceeds maxDepth; for example, depth 3 with
     * maxDepth 2 gives null.
     */
    public static AppLinkAndroid createDetachedCopy(AppLinkAndroid realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        AppLinkAndroid unmanagedObject;
        // Cache entries remember the shallowest depth at which each source was copied. Example: a
        // source first met at depth 2 and then at depth 1 gives 1 < 2, so the same instance is
        // refilled and minDepth drops to 1; a later visit at depth 2 returns it untouched.
        if (cachedObject == null) {
            unmanagedObject = new AppLinkAndroid();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object, or refill it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (AppLinkAndroid)cachedObject.object;
            }
            unmanagedObject = (AppLinkAndroid) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((AppLinkAndroidRealmInterface) unmanagedObject).realmSet$url(((AppLinkAndroidRealmInterface) realmObject).realmGet$url());
        ((AppLinkAndroidRealmInterface) unmanagedObject).realmSet$javaPackage(((AppLinkAndroidRealmInterface) realmObject).realmGet$javaPackage());
        ((AppLinkAndroidRealmInterface) unmanagedObject).realmSet$javaClass(((AppLinkAndroidRealmInterface) realmObject).realmGet$javaClass());
        ((AppLinkAndroidRealmInterface) unmanagedObject).realmSet$appName(((AppLinkAndroidRealmInterface) realmObject).realmGet$appName());
        return unmanagedObject;
    }

    /**
     * Produces, for example, AppLinkAndroid =
     * proxy[{url:u},{javaPackage:null},{javaClass:c},{appName:a}], writing null for absent values.
     * An invalid object yields only the fixed text.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("AppLinkAndroid = proxy[");
        stringBuilder.append("{url:");
        // Each getter runs twice per field, once for the null test and once for the value, and
        // each run validates the realm.
        stringBuilder.append(realmGet$url() != null ? realmGet$url() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{javaPackage:");
        stringBuilder.append(realmGet$javaPackage() != null ? realmGet$javaPackage() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{javaClass:");
        stringBuilder.append(realmGet$javaClass() != null ? realmGet$javaClass() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{appName:");
        stringBuilder.append(realmGet$appName() != null ? realmGet$appName() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns null until realm$injectObjectContext has run. copyOrUpdate and insert call this on
     * proxy arguments to find the owning realm and row.
     */
    @Override
    public final ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }
}
