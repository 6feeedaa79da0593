/*
 * Maps the AppLink model onto a Realm table with four nullable object links: one to an
 * AppLinkAndroid and three to AppLinkApple objects. A managed instance reads and writes those
 * links through the row and column indices it receives in realm$injectObjectContext, and that call
 * has to come before any accessor. Each setter has one path for default values set while the
 * object is still being constructed and another for later writes. The static helpers supply the
 * expected schema and column info. copyOrUpdate, insert and createDetachedCopy walk the four
 * links, passing one cache down the recursion so that objects already handled are looked up rather
 * than processed again.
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

import kr.co.zalsario.wire.model.AppLink;
import kr.co.zalsario.wire.model.AppLinkAndroid;
import kr.co.zalsario.wire.model.AppLinkApple;

/** A class that gets mapped to a Realm schema. */
public class AppLinkRealmProxy extends AppLink implements RealmObjectProxy, AppLinkRealmInterface {

    /**
     * Column indices for the four AppLink links, looked up by name in the schema rather than fixed.
     */
    public static final class AppLinkColumnInfo extends ColumnInfo {
        /**
         * Set once by the constructor from the live schema. copy can later overwrite them with
         * another instance's values.
         */
        long androidIndex;
        long iosIndex;
        long ipadIndex;
        long iphoneIndex;

        AppLinkColumnInfo(OsSchemaInfo schemaInfo) {
            // The count matches the four addColumnDetails calls below.
            super(4);
            // Each index is resolved by property name in the AppLink object schema, so the four
            // fields follow whatever column positions that schema holds.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("AppLink");
            this.androidIndex = this.addColumnDetails("android", objectSchemaInfo);
            this.iosIndex = this.addColumnDetails("ios", objectSchemaInfo);
            this.ipadIndex = this.addColumnDetails("ipad", objectSchemaInfo);
            this.iphoneIndex = this.addColumnDetails("iphone", objectSchemaInfo);
        }

        /**
         * Overwrites every index in dst with src's. Both must be AppLinkColumnInfo.
         */
        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
            final AppLinkColumnInfo src_ = (AppLinkColumnInfo) src;
            final AppLinkColumnInfo dst_ = (AppLinkColumnInfo) dst;
            dst_.androidIndex = src_.androidIndex;
            dst_.iosIndex = src_.iosIndex;
            dst_.ipadIndex = src_.ipadIndex;
            dst_.iphoneIndex = src_.iphoneIndex;
        }
    }

    /**
     * Both fields stay null until realm$injectObjectContext runs. Every accessor dereferences
     * them, so calling one before injection throws NullPointerException.
     */
    private AppLinkColumnInfo columnInfo;
    private ProxyState<AppLink> proxyState;
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo;
    private static final List<String> FIELD_NAMES;
    static {
        // Built once at class load: one OBJECT link per platform, in the same order as FIELD_NAMES
        // and the column info. AppLink has no primary key.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("AppLink", 4);
        builder.addPersistedLinkProperty("android", RealmFieldType.OBJECT, "AppLinkAndroid");
        builder.addPersistedLinkProperty("ios", RealmFieldType.OBJECT, "AppLinkApple");
        builder.addPersistedLinkProperty("ipad", RealmFieldType.OBJECT, "AppLinkApple");
        builder.addPersistedLinkProperty("iphone", RealmFieldType.OBJECT, "AppLinkApple");
        // Built in the static initializer, so every proxy shares the one schema description that
        // getExpectedObjectSchemaInfo returns.
        expectedObjectSchemaInfo = builder.build();

        List<String> fieldNames = new ArrayList<>(4);
        fieldNames.add("android");
        fieldNames.add("ios");
        fieldNames.add("ipad");
        fieldNames.add("iphone");
        // Wrapped as unmodifiable because this static list is shared by all users of the class.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    public AppLinkRealmProxy() {
        // Marks construction as over, so setter calls from here on skip the default-value path and
        // take the managed path, which checks the realm and writes directly.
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
        // The context is read for the current thread, so injection has to happen on the thread
        // that is creating the object.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (AppLinkColumnInfo) context.columnInfo;
        proxyState = new ProxyState<>(this);
        proxyState.realm = context.realm;
        proxyState.row = context.row;
        // These two values are copied so that the setters can decide, while construction is still
        // under way, whether a default value is kept or dropped.
        proxyState.acceptDefaultValue = context.acceptDefaultValue;
        proxyState.excludeFields = context.excludeFields;
    }

    @Override
    public AppLinkAndroid realmGet$android() {
        // checkIfValid fails before the row is touched when the realm is closed or used from
        // another thread.
        proxyState.realm.checkIfValid();
        // A null link reads as null rather than as a linked object.
        if (proxyState.row.isNullLink(columnInfo.androidIndex)) {
            return null;
        }
        // The link cell holds the target's row index, and realm.get wraps that row as a managed
        // AppLinkAndroid with no excluded fields.
        return proxyState.realm.get(AppLinkAndroid.class, proxyState.row.getLink(columnInfo.androidIndex), Collections.<String>emptyList());
    }

    @Override
    public void realmSet$android(AppLinkAndroid value) {
        // During construction the incoming value is a field default. It is dropped entirely when
        // defaults are not accepted or when this field is in excludeFields.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            if (proxyState.excludeFields.contains("android")) {
                return;
            }
            // A link needs a row in this Realm, so an unmanaged target is copied in first.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.realm).copyToRealm(value);
            }
            final Row row = proxyState.row;
            if (value == null) {
                row.nullifyLink(columnInfo.androidIndex);
                return;
            }
            proxyState.checkValidObject(value);
            // The link stores the target's row index, taken from the target proxy's own state, and
            // it is written through the table using this row's index.
            row.getTable().setLink(columnInfo.androidIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().row.getIndex());
            return;
        }

        // After construction no default rules apply. The realm is checked first, and unlike the
        // path above, an unmanaged value is not copied in but goes straight to checkValidObject.
        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.nullifyLink(columnInfo.androidIndex);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.row.setLink(columnInfo.androidIndex, ((RealmObjectProxy) value).realmGet$proxyState().row.getIndex());
    }

    @Override
    public AppLinkApple realmGet$ios() {
        proxyState.realm.checkIfValid();
        // A null link reads as null rather than as a linked object.
        if (proxyState.row.isNullLink(columnInfo.iosIndex)) {
            return null;
        }
        // Same lookup as realmGet$android, but the target is read as AppLinkApple; the ipad and
        // iphone getters share this class.
        return proxyState.realm.get(AppLinkApple.class, proxyState.row.getLink(columnInfo.iosIndex), Collections.<String>emptyList());
    }

    @Override
    public void realmSet$ios(AppLinkApple value) {
        // Same two-path pattern as realmSet$android, applied to the ios column and the "ios"
        // exclusion name.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            if (proxyState.excludeFields.contains("ios")) {
                return;
            }
            // A link needs a row in this Realm, so an unmanaged target is copied in first.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.realm).copyToRealm(value);
            }
            final Row row = proxyState.row;
            if (value == null) {
                row.nullifyLink(columnInfo.iosIndex);
                return;
            }
            proxyState.checkValidObject(value);
            row.getTable().setLink(columnInfo.iosIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().row.getIndex());
            return;
        }

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.nullifyLink(columnInfo.iosIndex);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.row.setLink(columnInfo.iosIndex, ((RealmObjectProxy) value).realmGet$proxyState().row.getIndex());
    }

    @Override
    public AppLinkApple realmGet$ipad() {
        proxyState.realm.checkIfValid();
        // A null link reads as null rather than as a linked object.
        if (proxyState.row.isNullLink(columnInfo.ipadIndex)) {
            return null;
        }
        return proxyState.realm.get(AppLinkApple.class, proxyState.row.getLink(columnInfo.ipadIndex), Collections.<String>emptyList());
    }

    @Override
    public void realmSet$ipad(AppLinkApple value) {
        // Same two-path pattern as realmSet$android, applied to the ipad column and the "ipad"
        // exclusion name.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            if (proxyState.excludeFields.contains("ipad")) {
                return;
            }
            // A link needs a row in this Realm, so an unmanaged target is copied in first.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.realm).copyToRealm(value);
            }
            final Row row = proxyState.row;
            if (value == null) {
                row.nullifyLink(columnInfo.ipadIndex);
                return;
            }
            proxyState.checkValidObject(value);
            row.getTable().setLink(columnInfo.ipadIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().row.getIndex());
            return;
        }

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.nullifyLink(columnInfo.ipadIndex);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.row.setLink(columnInfo.ipadIndex, ((RealmObjectProxy) value).realmGet$proxyState().row.getIndex());
    }

    @Override
    public AppLinkApple realmGet$iphone() {
        proxyState.realm.checkIfValid();
        // A null link reads as null rather than as a linked object.
        if (proxyState.row.isNullLink(columnInfo.iphoneIndex)) {
            return null;
        }
        return proxyState.realm.get(AppLinkApple.class, proxyState.row.getLink(columnInfo.iphoneIndex), Collections.<String>emptyList());
    }

    @Override
    public void realmSet$iphone(AppLinkApple value) {
        // Same two-path pattern as realmSet$android, applied to the iphone column and the "iphone"
        // exclusion name.
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            if (proxyState.excludeFields.contains("iphone")) {
                return;
            }
            // A link needs a row in this Realm, so an unmanaged target is copied in first.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.realm).copyToRealm(value);
            }
            final Row row = proxyState.row;
            if (value == null) {
                row.nullifyLink(columnInfo.iphoneIndex);
                return;
            }
            proxyState.checkValidObject(value);
            row.getTable().setLink(columnInfo.iphoneIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().row.getIndex());
            return;
        }

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.nullifyLink(columnInfo.iphoneIndex);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.row.setLink(columnInfo.iphoneIndex, ((RealmObjectProxy) value).realmGet$proxyState().row.getIndex());
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a new column info resolved against the given schema on every call; nothing is cached
     * here.
     */
    public static AppLinkColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new AppLinkColumnInfo(schemaInfo);
    }

    /**
     * Matches the class name used in the schema builder and in AppLinkColumnInfo's lookup.
     */
    public static String getSimpleClassName() {
        return "AppLink";
    }

    /**
     * Throws IllegalArgumentException for an object from a realm on another thread. Returns object
     * itself when its realm has the same path, and returns the cached copy when one exists.
     * Otherwise it creates a new managed object (AppLink has no primary key) and copies the
     * linked platform objects into the realm too.
     */
    public static AppLink copyOrUpdate(Realm realm, AppLink object, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // A proxy whose state holds no realm is treated like an unmanaged object and falls
            // through to a fresh copy. The same happens to an object from a realm at another path
            // on the same thread.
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
        // The cache is keyed by the source object. A hit means this source was already copied
        // during this pass, and that copy is returned without its links being visited again.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (AppLink) cachedRealmObject;
        }

        AppLink realmObject = realm.createObjectInternal(AppLink.class, Collections.<String>emptyList());
        // Registered before the links are copied, so a repeat lookup of this source returns the
        // same copy.
        cache.put(object, (RealmObjectProxy) realmObject);
        AppLinkRealmInterface realmObjectSource = (AppLinkRealmInterface) object;
        AppLinkRealmInterface realmObjectCopy = (AppLinkRealmInterface) realmObject;

        // Each link follows three cases: a null link stays null, a target already in the cache is
        // reused, and any other target is copied through its own proxy's copyOrUpdate with the
        // same cache.
        AppLinkAndroid androidObj = realmObjectSource.realmGet$android();
        if (androidObj == null) {
            realmObjectCopy.realmSet$android(null);
        } else {
            AppLinkAndroid cachedandroidObj = (AppLinkAndroid) cache.get(androidObj);
            if (cachedandroidObj != null) {
                realmObjectCopy.realmSet$android(cachedandroidObj);
            } else {
                realmObjectCopy.realmSet$android(AppLinkAndroidRealmProxy.copyOrUpdate(realm, androidObj, cache));
            }
        }

        AppLinkApple iosObj = realmObjectSource.realmGet$ios();
        if (iosObj == null) {
            realmObjectCopy.realmSet$ios(null);
        } else {
            AppLinkApple cachediosObj = (AppLinkApple) cache.get(iosObj);
            if (cachediosObj != null) {
                realmObjectCopy.realmSet$ios(cachediosObj);
            } else {
                realmObjectCopy.realmSet$ios(AppLinkAppleRealmProxy.copyOrUpdate(realm, iosObj, cache));
            }
        }

        AppLinkApple ipadObj = realmObjectSource.realmGet$ipad();
        if (ipadObj == null) {
            realmObjectCopy.realmSet$ipad(null);
        } else {
            AppLinkApple cachedipadObj = (AppLinkApple) cache.get(ipadObj);
            if (cachedipadObj != null) {
                realmObjectCopy.realmSet$ipad(cachedipadObj);
            } else {
                realmObjectCopy.realmSet$ipad(AppLinkAppleRealmProxy.copyOrUpdate(realm, ipadObj, cache));
            }
        }

        AppLinkApple iphoneObj = realmObjectSource.realmGet$iphone();
        if (iphoneObj == null) {
            realmObjectCopy.realmSet$iphone(null);
        } else {
            // For example, say ios and iphone hold the same source AppLinkApple, and copying it
            // for ios put an entry in the cache. Then this lookup finds that entry, and both links
            // point at one managed object.
            AppLinkApple cachediphoneObj = (AppLinkApple) cache.get(iphoneObj);
            if (cachediphoneObj != null) {
                realmObjectCopy.realmSet$iphone(cachediphoneObj);
            } else {
                realmObjectCopy.realmSet$iphone(AppLinkAppleRealmProxy.copyOrUpdate(realm, iphoneObj, cache));
            }
        }
        // The result is the new managed copy, which is already registered in the cache under the
        // source object.
        return realmObject;
    }

    /**
     * Writes object into a new row and returns its index without creating a proxy. An object
     * already managed by a realm at the same path is returned by its existing row index.
     */
    public static long insert(Realm realm, AppLink object, Map<RealmModel, Long> cache) {
        // An object managed by a realm at a different path does not take this early return; it
        // falls through and gets a new row.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().realm != null && ((RealmObjectProxy) object).realmGet$proxyState().realm.getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().row.getIndex();
        }
        Table table = realm.getTable(AppLink.class);
        long tableNativePtr = table.getNativePtr();
        // The table pointer and column info are fetched once here and reused by every native link
        // call below.
        AppLinkColumnInfo columnInfo = (AppLinkColumnInfo) realm.schema.getColumnInfo(AppLink.class);
        long rowIndex = OsObject.createRow(table);
        // The row index is recorded before the links are written, so a later lookup of this object
        // in the same cache gets this index instead of inserting the object again.
        cache.put(object, rowIndex);
        AppLinkRealmInterface object_ = (AppLinkRealmInterface) object;

        // Each link stores the target's row index. A cached index is reused; otherwise the target
        // is inserted through its own proxy with the same cache, and its new index is used.
        AppLinkAndroid androidObj = object_.realmGet$android();
        if (androidObj != null) {
            Long cacheandroidObj = cache.get(androidObj);
            if (cacheandroidObj == null) {
                cacheandroidObj = AppLinkAndroidRealmProxy.insert(realm, androidObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.androidIndex, rowIndex, cacheandroidObj, false);
        } else {
            // Null links are nullified explicitly, so each of the four link columns is written for
            // the new row.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.androidIndex, rowIndex);
        }

        AppLinkApple iosObj = object_.realmGet$ios();
        if (iosObj != null) {
            Long cacheiosObj = cache.get(iosObj);
            if (cacheiosObj == null) {
                cacheiosObj = AppLinkAppleRealmProxy.insert(realm, iosObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.iosIndex, rowIndex, cacheiosObj, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.iosIndex, rowIndex);
        }

        AppLinkApple ipadObj = object_.realmGet$ipad();
        if (ipadObj != null) {
            Long cacheipadObj = cache.get(ipadObj);
            if (cacheipadObj == null) {
                cacheipadObj = AppLinkAppleRealmProxy.insert(realm, ipadObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.ipadIndex, rowIndex, cacheipadObj, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.ipadIndex, rowIndex);
        }

        AppLinkApple iphoneObj = object_.realmGet$iphone();
        if (iphoneObj != null) {
            Long cacheiphoneObj = cache.get(iphoneObj);
            if (cacheiphoneObj == null) {
                cacheiphoneObj = AppLinkAppleRealmProxy.insert(realm, iphoneObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.iphoneIndex, rowIndex, cacheiphoneObj, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.iphoneIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Returns null when realmObject is null or currentDepth exceeds maxDepth. The linked platform
     * objects are copied one level deeper.
     */
    public static AppLink createDetachedCopy(AppLink realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache maps each managed object to its detached copy, together with the smallest
        // depth at which that copy was filled.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        AppLink unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new AppLink();
            // The new copy is cached before its links are filled. If a chain of links leads back
            // to this object at a greater depth, the same copy is returned instead of recursing
            // again.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object, or refill it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (AppLink) cachedObject.object;
            }
            unmanagedObject = (AppLink) cachedObject.object;
            // For example, with maxDepth 3, an object first reached at depth 2 is cached with
            // minDepth 2. Reached again at depth 1, 1 < 2, so the same object is refilled,
            // minDepth becomes 1, and its links are copied from depth 2 instead of 3, going one
            // level further.
            cachedObject.minDepth = currentDepth;
        }
        AppLinkRealmInterface unmanagedCopy = (AppLinkRealmInterface) unmanagedObject;
        AppLinkRealmInterface realmSource = (AppLinkRealmInterface) realmObject;
        // Each link is copied one level deeper using the same cache, so maxDepth caps how far the
        // chain of links is followed.
        unmanagedCopy.realmSet$android(AppLinkAndroidRealmProxy.createDetachedCopy(realmSource.realmGet$android(), currentDepth + 1, maxDepth, cache));
        unmanagedCopy.realmSet$ios(AppLinkAppleRealmProxy.createDetachedCopy(realmSource.realmGet$ios(), currentDepth + 1, maxDepth, cache));
        unmanagedCopy.realmSet$ipad(AppLinkAppleRealmProxy.createDetachedCopy(realmSource.realmGet$ipad(), currentDepth + 1, maxDepth, cache));
        unmanagedCopy.realmSet$iphone(AppLinkAppleRealmProxy.createDetachedCopy(realmSource.realmGet$iphone(), currentDepth + 1, maxDepth, cache));
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // An invalid object, such as a deleted one or one whose realm is closed, prints a fixed
        // marker instead of reading its columns.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("AppLink = proxy[");
        stringBuilder.append("{android:");
        // Links show only the target's type name or null, never the linked object's contents. For
        // example, an AppLink with only android set prints AppLink =
        // proxy[{android:AppLinkAndroid},{ios:null},{ipad:null},{iphone:null}].
        stringBuilder.append(realmGet$android() != null ? "AppLinkAndroid" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ios:");
        stringBuilder.append(realmGet$ios() != null ? "AppLinkApple" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ipad:");
        stringBuilder.append(realmGet$ipad() != null ? "AppLinkApple" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{iphone:");
        stringBuilder.append(realmGet$iphone() != null ? "AppLinkApple" : "null");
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
