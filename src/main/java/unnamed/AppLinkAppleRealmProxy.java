/*
 * Backs AppLinkApple objects with a database row of three nullable string columns: url, appId and
 * appName. The class-load block defines the expected schema, and AppLinkAppleColumnInfo maps each
 * column name to its index in the actual schema. realm$injectObjectContext attaches the realm, row
 * and column info that every accessor reads from. copyOrUpdate and insert copy an unmanaged object
 * into a new row, and createDetachedCopy copies a managed row back into a plain AppLinkApple.
 * copyOrUpdate and createDetachedCopy use a caller-supplied cache so that repeated sources resolve
 * to one result.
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

import kr.co.zalsario.wire.model.AppLinkApple;

/** A class that gets mapped to a Realm schema. */
public class AppLinkAppleRealmProxy extends AppLinkApple implements RealmObjectProxy, AppLinkAppleRealmInterface {

    /**
     * Stores the column index of url, appId and appName, resolved by name against the live schema.
     */
    public static final class AppLinkAppleColumnInfo extends ColumnInfo {
        long urlIndex;
        long appIdIndex;
        long appNameIndex;

        AppLinkAppleColumnInfo(OsSchemaInfo schemaInfo) {
            // The 3 here must match the number of addColumnDetails calls below and the count given
            // to the schema builder.
            super(3);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("AppLinkApple");
            this.urlIndex = this.addColumnDetails("url", objectSchemaInfo);
            this.appIdIndex = this.addColumnDetails("appId", objectSchemaInfo);
            this.appNameIndex = this.addColumnDetails("appName", objectSchemaInfo);
        }

        /**
         * Copies all three indices from src to dst; both must be AppLinkAppleColumnInfo, or the
         * casts throw ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
            final AppLinkAppleColumnInfo src_ = (AppLinkAppleColumnInfo) src;
            final AppLinkAppleColumnInfo dst_ = (AppLinkAppleColumnInfo) dst;
            dst_.urlIndex = src_.urlIndex;
            dst_.appIdIndex = src_.appIdIndex;
            dst_.appNameIndex = src_.appNameIndex;
        }
    }

    /**
     * Null until realm$injectObjectContext runs, as is proxyState; any accessor called before then
     * throws NullPointerException.
     */
    private AppLinkAppleColumnInfo columnInfo;
    private ProxyState<AppLinkApple> proxyState;
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo;
    private static final List<String> FIELD_NAMES;
    static {
        // The flags on each property are isPrimaryKey, isIndexed and isRequired, all false, so
        // null is a legal value in every column.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("AppLinkApple", 3);
        builder.addPersistedProperty("url", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("appId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("appName", RealmFieldType.STRING, false, false, false);
        expectedObjectSchemaInfo = builder.build();

        List<String> fieldNames = new ArrayList<>(3);
        fieldNames.add("url");
        fieldNames.add("appId");
        fieldNames.add("appName");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * proxyState must already be set by realm$injectObjectContext when this body runs, otherwise
     * the call throws NullPointerException.
     */
    public AppLinkAppleRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Repeat calls return at once, so the first context applied stays in effect.
     */
    @Override
    public final void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        // Copies the realm, row, defaults flag and excluded fields from the shared context; its
        // column info must be an AppLinkAppleColumnInfo for the cast to succeed.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (AppLinkAppleColumnInfo) context.columnInfo;
        proxyState = new ProxyState<>(this);
        proxyState.realm = context.realm;
        proxyState.row = context.row;
        proxyState.acceptDefaultValue = context.acceptDefaultValue;
        proxyState.excludeFields = context.excludeFields;
    }

    /**
     * Validates the realm, then reads the url cell through the row.
     */
    @Override
    public String realmGet$url() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.urlIndex);
    }

    /**
     * During construction the value is dropped unless defaults are accepted. Afterwards the realm
     * is validated and the value is written through the row. null is written with setNull on both
     * paths.
     */
    @Override
    public void realmSet$url(String value) {
        if (proxyState.underConstruction) {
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

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.urlIndex);
        } else {
            proxyState.row.setString(columnInfo.urlIndex, value);
        }
    }

    @Override
    public String realmGet$appId() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.appIdIndex);
    }

    /**
     * Follows the same two-path write as realmSet$url, on appIdIndex.
     */
    @Override
    public void realmSet$appId(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.appIdIndex, row.getIndex());
            } else {
                row.getTable().setString(columnInfo.appIdIndex, row.getIndex(), value);
            }
            return;
        }

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.appIdIndex);
        } else {
            proxyState.row.setString(columnInfo.appIdIndex, value);
        }
    }

    @Override
    public String realmGet$appName() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.appNameIndex);
    }

    /**
     * Follows the same two-path write as realmSet$url, on appNameIndex.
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

    public static AppLinkAppleColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new AppLinkAppleColumnInfo(schemaInfo);
    }

    /**
     * Must match "AppLinkApple" in the static builder and in the column info lookup.
     */
    public static String getSimpleClassName() {
        return "AppLinkApple";
    }

    /**
     * Returns object unchanged if a realm at the same path already manages it, the cached copy if
     * cache has one, and otherwise a new managed row filled from object's three fields.
     */
    public static AppLinkApple copyOrUpdate(Realm realm, AppLinkApple object, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().realm != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().realm;
                // An object managed on a different thread is rejected with
                // IllegalArgumentException, whatever its path.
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
        // A hit means this source was already copied in the current operation, so the earlier copy
        // is reused instead of making a second row.
        RealmObjectProxy cachedProxy = cache.get(object);
        if (cachedProxy != null) {
            return (AppLinkApple) cachedProxy;
        }

        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (AppLinkApple) cachedRealmObject;
        }

        AppLinkApple realmObject = realm.createObjectInternal(AppLinkApple.class, Collections.emptyList());
        // The new proxy enters cache before its fields are set. The casts to
        // AppLinkAppleRealmInterface require object to implement that interface.
        cache.put(object, (RealmObjectProxy) realmObject);
        ((AppLinkAppleRealmInterface) realmObject).realmSet$url(((AppLinkAppleRealmInterface) object).realmGet$url());
        ((AppLinkAppleRealmInterface) realmObject).realmSet$appId(((AppLinkAppleRealmInterface) object).realmGet$appId());
        ((AppLinkAppleRealmInterface) realmObject).realmSet$appName(((AppLinkAppleRealmInterface) object).realmGet$appName());
        return realmObject;
    }

    /**
     * Creates a row for object and returns its index, unless object is already managed at the same
     * path, in which case its current row index is returned and nothing is written.
     */
    public static long insert(Realm realm, AppLinkApple object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().realm != null && ((RealmObjectProxy) object).realmGet$proxyState().realm.getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().row.getIndex();
        }
        Table table = realm.getTable(AppLinkApple.class);
        long tableNativePtr = table.getNativePtr();
        AppLinkAppleColumnInfo columnInfo = (AppLinkAppleColumnInfo) realm.schema.getColumnInfo(AppLinkApple.class);
        // The row index is recorded in cache before any field write, and cache is not read in this
        // method.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$url = ((AppLinkAppleRealmInterface) object).realmGet$url();
        // A non-null value goes to nativeSetString and a null goes to nativeSetNull, using the
        // realm's current column indices.
        if (realmGet$url != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.urlIndex, rowIndex, realmGet$url, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.urlIndex, rowIndex, false);
        }
        String realmGet$appId = ((AppLinkAppleRealmInterface) object).realmGet$appId();
        if (realmGet$appId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.appIdIndex, rowIndex, realmGet$appId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.appIdIndex, rowIndex, false);
        }
        String realmGet$appName = ((AppLinkAppleRealmInterface) object).realmGet$appName();
        if (realmGet$appName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.appNameIndex, rowIndex, realmGet$appName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.appNameIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Returns null for a null realmObject or when currentDepth exceeds maxDepth; otherwise it
     * returns an unmanaged AppLinkApple holding the row's three values.
     */
    public static AppLinkApple createDetachedCopy(AppLinkApple realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        AppLinkApple unmanagedObject;
        // minDepth tracks the shallowest visit. For example, a source cached at depth 3 and now
        // met at depth 1 is refilled with minDepth set to 1, while a later visit at depth 2
        // returns the cached instance as it is.
        if (cachedObject == null) {
            unmanagedObject = new AppLinkApple();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object, or refill it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (AppLinkApple)cachedObject.object;
            }
            unmanagedObject = (AppLinkApple) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((AppLinkAppleRealmInterface) unmanagedObject).realmSet$url(((AppLinkAppleRealmInterface) realmObject).realmGet$url());
        ((AppLinkAppleRealmInterface) unmanagedObject).realmSet$appId(((AppLinkAppleRealmInterface) realmObject).realmGet$appId());
        ((AppLinkAppleRealmInterface) unmanagedObject).realmSet$appName(((AppLinkAppleRealmInterface) realmObject).realmGet$appName());
        return unmanagedObject;
    }

    /**
     * Gives AppLinkApple = proxy[{url:u},{appId:null},{appName:a}] for a valid object, spelling
     * null for absent values, and "Invalid object" otherwise.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("AppLinkApple = proxy[");
        stringBuilder.append("{url:");
        stringBuilder.append(realmGet$url() != null ? realmGet$url() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{appId:");
        stringBuilder.append(realmGet$appId() != null ? realmGet$appId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{appName:");
        stringBuilder.append(realmGet$appName() != null ? realmGet$appName() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Stays null until the context is injected; copyOrUpdate and insert read it from proxy
     * arguments to find the owning realm and row.
     */
    @Override
    public final ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }
}
