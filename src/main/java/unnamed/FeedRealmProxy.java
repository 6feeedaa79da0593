/*
 * Maps a Feed model object onto a row of the "Feed" table in a Realm database, so reads and writes
 * of its fields go to the stored row instead of to Java fields. Each accessor checks that the
 * realm is valid and then reads or writes one column through proxyState.row, using column indices
 * held in a FeedColumnInfo built from the schema. Static helpers move data in and out of the
 * table. copyOrUpdate either updates the row found by the objectId primary key or copies into a
 * new row, insert writes straight into the native table and returns the row index, and
 * createDetachedCopy builds unmanaged Feed objects down to a depth limit. Links to Profile are
 * handled through ProfileRealmProxy, and the identity maps passed in as cache make each source
 * object map to a single result within one call.
 */
package unnamed;

import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Profile;

/**
 * Stands in for a managed Feed: each realmGet$ and realmSet$ override reads or writes the bound
 * row, so the object keeps no field values of its own beyond the proxy state, the column info and
 * the cached share list.
 */
public class FeedRealmProxy extends Feed
    implements FeedRealmProxyInterface, RealmObjectProxy {

    /**
     * Holds the column index of each of the ten Feed properties as resolved from the schema, so
     * accessors reach columns by index rather than looking them up by name.
     */
    public static final class FeedColumnInfo extends ColumnInfo {
        long objectIdIndex;
        long flagIndex;
        long originSiteIndex;
        long originTypeIndex;
        long ownerIndex;
        long shareIndex;
        long createdAtIndex;
        long updatedAtIndex;
        long clipCountIndex;
        long originatorIndex;

        /**
         * The 10 passed to super matches the ten addColumnDetails calls below; each call resolves
         * one property name in the Feed object schema to its column index.
         */
        FeedColumnInfo(OsSchemaInfo schemaInfo) {
            super(10);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Feed");
            this.objectIdIndex = addColumnDetails("objectId", objectSchemaInfo);
            this.flagIndex = addColumnDetails("flag", objectSchemaInfo);
            this.originSiteIndex = addColumnDetails("originSite", objectSchemaInfo);
            this.originTypeIndex = addColumnDetails("originType", objectSchemaInfo);
            this.ownerIndex = addColumnDetails("owner", objectSchemaInfo);
            this.shareIndex = addColumnDetails("share", objectSchemaInfo);
            this.createdAtIndex = addColumnDetails("createdAt", objectSchemaInfo);
            this.updatedAtIndex = addColumnDetails("updatedAt", objectSchemaInfo);
            this.clipCountIndex = addColumnDetails("clipCount", objectSchemaInfo);
            this.originatorIndex = addColumnDetails("originator", objectSchemaInfo);
        }

        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
            final FeedColumnInfo srcInfo = (FeedColumnInfo) src;
            final FeedColumnInfo dstInfo = (FeedColumnInfo) dst;
            dstInfo.objectIdIndex = srcInfo.objectIdIndex;
            dstInfo.flagIndex = srcInfo.flagIndex;
            dstInfo.originSiteIndex = srcInfo.originSiteIndex;
            dstInfo.originTypeIndex = srcInfo.originTypeIndex;
            dstInfo.ownerIndex = srcInfo.ownerIndex;
            dstInfo.shareIndex = srcInfo.shareIndex;
            dstInfo.createdAtIndex = srcInfo.createdAtIndex;
            dstInfo.updatedAtIndex = srcInfo.updatedAtIndex;
            dstInfo.clipCountIndex = srcInfo.clipCountIndex;
            dstInfo.originatorIndex = srcInfo.originatorIndex;
        }
    }

    /**
     * Set once by realm$injectObjectContext and null until then, so no accessor may run before
     * injection.
     */
    private FeedColumnInfo columnInfo;
    /**
     * Holds the realm, the row, and the underConstruction and acceptDefaultValue flags that every
     * setter branches on.
     */
    private ProxyState<Feed> proxyState;
    /**
     * Lazily built view of the share link list, cached by realmGet$share so later calls return the
     * same RealmList instance.
     */
    private RealmList<Profile> shareList;
    /**
     * Schema this proxy expects for the Feed table, built once in the static block and handed out
     * by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo;
    /**
     * Property names in declaration order, wrapped unmodifiable so holders of the shared list
     * cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // name, type, primary key, indexed, required
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Feed", 10);
        // objectId is the primary key and indexed but not required, so it may hold null;
        // copyOrUpdate and insert handle a null key by searching with findFirstNull.
        builder.addPersistedProperty("objectId", RealmFieldType.STRING, true, true, false);
        // The INTEGER columns flag, originType and clipCount are required, matching their int
        // accessors, which cannot carry null.
        builder.addPersistedProperty("flag", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("originSite", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("originType", RealmFieldType.INTEGER, false, false, true);
        // Link properties give only a kind and a target class: OBJECT holds one Profile row, LIST
        // an ordered list of Profile rows.
        builder.addPersistedLinkProperty("owner", RealmFieldType.OBJECT, "Profile");
        builder.addPersistedLinkProperty("share", RealmFieldType.LIST, "Profile");
        // The DATE columns are not required, which is why the date getters check isNull before
        // calling getDate.
        builder.addPersistedProperty("createdAt", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("updatedAt", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("clipCount", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedLinkProperty("originator", RealmFieldType.OBJECT, "Profile");
        expectedObjectSchemaInfo = builder.build();

        // The same ten names in the same order as the builder calls above; the two lists must be
        // kept in step when a property is added.
        List<String> fieldNames = new ArrayList<>(10);
        fieldNames.add("objectId");
        fieldNames.add("flag");
        fieldNames.add("originSite");
        fieldNames.add("originType");
        fieldNames.add("owner");
        fieldNames.add("share");
        fieldNames.add("createdAt");
        fieldNames.add("updatedAt");
        fieldNames.add("clipCount");
        fieldNames.add("originator");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The body dereferences proxyState, so it must already be set, as realm$injectObjectContext
     * does from the thread's object context; copyOrUpdate fills that context just before it calls
     * this constructor.
     */
    public FeedRealmProxy() {
        proxyState.setConstructionFinished();
    }

    // Binds this proxy to the realm, row and column info held by the thread's object context.
    @Override
    @SuppressWarnings("cast")
    public final void realm$injectObjectContext() {
        // Returns early once bound, so a second call cannot rebind the proxy to another row.
        if (proxyState != null) {
            return;
        }
        // The thread-local context must already hold this object's realm, row and column info at
        // this point; copyOrUpdate sets it before construction and clears it afterward.
        final BaseRealm.RealmObjectContext realmThreadContext = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        this.columnInfo = (FeedColumnInfo) realmThreadContext.columnInfo;
        this.proxyState = new ProxyState<>(this);
        this.proxyState.realm = realmThreadContext.realm;
        this.proxyState.row = realmThreadContext.row;
        // acceptDefaultValue and excludeFields are copied so each setter can decide, while
        // underConstruction is set, whether a write made during construction reaches the row.
        this.proxyState.acceptDefaultValue = realmThreadContext.acceptDefaultValue;
        this.proxyState.excludeFields = realmThreadContext.excludeFields;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String realmGet$objectId() {
        // checkIfValid runs before the read, as in every accessor here, so an invalid realm fails
        // before any column is touched.
        proxyState.realm.checkIfValid();
        return (java.lang.String) proxyState.row.getString(columnInfo.objectIdIndex);
    }

    @Override
    public void realmSet$objectId(String value) {
        // While under construction the call is ignored: the key is fixed when the row is created,
        // as copy does through createObjectInternal.
        if (proxyState.underConstruction) {
            // default value of the primary key is always ignored.
            return;
        }
        else {
            // The primary key cannot be changed once the object exists.
            proxyState.realm.checkIfValid();
            throw new RealmException("Primary key field 'objectId' cannot be changed after object was created.");
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int realmGet$flag() {
        proxyState.realm.checkIfValid();
        // The column stores a long and the cast keeps its low 32 bits, so for example a stored
        // 4294967297 reads back as 1.
        return (int) proxyState.row.getLong(columnInfo.flagIndex);
    }

    @Override
    public void realmSet$flag(int value) {
        if (proxyState.underConstruction) {
            // Nothing is written in this branch unless proxyState.acceptDefaultValue is set.
            if (!proxyState.acceptDefaultValue) {
                return;
            }

            // During construction the write goes through the table with the row's index instead of
            // through row.setLong, and skips checkIfValid.
            final Row row = proxyState.row;
            row.getTable().setLong(columnInfo.flagIndex, row.getIndex(), value);
            return;
        }
        // Outside construction the realm is checked first and the value is written through the
        // row.
        proxyState.realm.checkIfValid();
        proxyState.row.setLong(columnInfo.flagIndex, value);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String realmGet$originSite() {
        proxyState.realm.checkIfValid();
        return (java.lang.String) proxyState.row.getString(columnInfo.originSiteIndex);
    }

    @Override
    public void realmSet$originSite(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }

            final Row row = proxyState.row;
            // A null value is stored as a column null, so setString is only ever called with a
            // non-null string.
            if (value == null) {
                row.getTable().setNull(columnInfo.originSiteIndex, row.getIndex());
                return;
            }
            row.getTable().setString(columnInfo.originSiteIndex, row.getIndex(), value);
            return;
        }
        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.originSiteIndex);
            return;
        }
        proxyState.row.setString(columnInfo.originSiteIndex, value);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int realmGet$originType() {
        proxyState.realm.checkIfValid();
        return (int) proxyState.row.getLong(columnInfo.originTypeIndex);
    }

    @Override
    public void realmSet$originType(int value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }

            final Row row = proxyState.row;
            row.getTable().setLong(columnInfo.originTypeIndex, row.getIndex(), value);
            return;
        }
        proxyState.realm.checkIfValid();
        proxyState.row.setLong(columnInfo.originTypeIndex, value);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Profile realmGet$owner() {
        proxyState.realm.checkIfValid();
        // A null link yields null; otherwise the linked row index is turned into a managed Profile
        // by realm.get, with no excluded fields.
        if (proxyState.row.isNullLink(columnInfo.ownerIndex)) {
            return null;
        }
        return (Profile) proxyState.realm.get(Profile.class, proxyState.row.getLink(columnInfo.ownerIndex), Collections.<String>emptyList());
    }

    @Override
    public void realmSet$owner(Profile value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            // A field name listed in proxyState.excludeFields leaves the link unchanged.
            if (proxyState.excludeFields.contains("owner")) {
                return;
            }
            // The link stores the target's row index, so an unmanaged Profile is first passed
            // through realm.copyToRealm and the result is linked.
            if (value != null && !RealmObject.isManaged(value)) {
                value = (Profile) ((Realm) proxyState.realm).copyToRealm(value);
            }

            final Row row = proxyState.row;
            if (value == null) {
                row.nullifyLink(columnInfo.ownerIndex);
                return;
            }
            // checkValidObject runs before the target's row index is read and stored as the link
            // value.
            proxyState.checkValidObject(value);
            row.getTable().setLink(columnInfo.ownerIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().row.getIndex());
            return;
        }
        // Unlike the construction branch, this path does not pass an unmanaged value through
        // copyToRealm before calling checkValidObject.
        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.nullifyLink(columnInfo.ownerIndex);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.row.setLink(columnInfo.ownerIndex, ((RealmObjectProxy) value).realmGet$proxyState().row.getIndex());
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmList<Profile> realmGet$share() {
        // The first call wraps the row's OsList in a RealmList and caches it in shareList; later
        // calls return that same instance without reading the row again.
        proxyState.realm.checkIfValid();
        if (shareList != null) {
            return shareList;
        } else {
            OsList osList = proxyState.row.getModelList(columnInfo.shareIndex);
            shareList = new RealmList<>(Profile.class, osList, proxyState.realm);
            return shareList;
        }
    }

    @Override
    public void realmSet$share(RealmList<Profile> value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            if (proxyState.excludeFields.contains("share")) {
                return;
            }
            // Unmanaged entries are passed through realm.copyToRealm and gathered into a new list, so the
            // caller's list is left as it was. Null entries and already managed entries are kept
            // unchanged. This branch does not return, so the write below still runs.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.realm;
                final RealmList<Profile> original = value;
                value = new RealmList<>();
                for (Profile item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Both paths reach this point: the construction branch falls through, so the write runs
        // here after checkIfValid, on the row's native link list.
        proxyState.realm.checkIfValid();
        OsList links = proxyState.row.getModelList(columnInfo.shareIndex);
        // When the new size equals the stored size the links are overwritten in place with setRow;
        // otherwise the list is emptied and rebuilt with addRow. Example: stored 3 and a value of
        // 3 give three setRow calls; a value of 5 gives removeAll and then five addRow calls.
        int objects = (value == null) ? 0 : value.size();
        if (value == null || objects != OsList.nativeSize(links.nativePtr)) {
            OsList.nativeRemoveAll(links.nativePtr);
            // A null value is not an error: the list is left empty.
            if (value == null) {
                return;
            }
            objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                // Each element must pass checkValidObject; a failure partway through leaves the
                // list holding only the elements added before it.
                proxyState.checkValidObject(linkedObject);
                links.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().row.getIndex());
            }
        } else {
            // Same-size path: entry i of the stored list is replaced by element i, so the stored
            // order matches value's order.
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                links.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().row.getIndex());
            }
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Date realmGet$createdAt() {
        proxyState.realm.checkIfValid();
        // Nullable column: isNull is checked first so a missing date comes back as null instead of
        // going through getDate.
        if (proxyState.row.isNull(columnInfo.createdAtIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.row.getDate(columnInfo.createdAtIndex);
    }

    @Override
    public void realmSet$createdAt(Date value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }

            final Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.createdAtIndex, row.getIndex());
                return;
            }
            // Non-null dates go through setDate; a null value sets the column to null instead.
            row.getTable().setDate(columnInfo.createdAtIndex, row.getIndex(), value);
            return;
        }
        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.createdAtIndex);
            return;
        }
        proxyState.row.setDate(columnInfo.createdAtIndex, value);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Date realmGet$updatedAt() {
        proxyState.realm.checkIfValid();
        // Same null handling as realmGet$createdAt, on the updatedAt column.
        if (proxyState.row.isNull(columnInfo.updatedAtIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.row.getDate(columnInfo.updatedAtIndex);
    }

    @Override
    public void realmSet$updatedAt(Date value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }

            final Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.updatedAtIndex, row.getIndex());
                return;
            }
            row.getTable().setDate(columnInfo.updatedAtIndex, row.getIndex(), value);
            return;
        }
        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.updatedAtIndex);
            return;
        }
        proxyState.row.setDate(columnInfo.updatedAtIndex, value);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int realmGet$clipCount() {
        proxyState.realm.checkIfValid();
        // Same long-to-int narrowing as realmGet$flag.
        return (int) proxyState.row.getLong(columnInfo.clipCountIndex);
    }

    @Override
    public void realmSet$clipCount(int value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }

            final Row row = proxyState.row;
            row.getTable().setLong(columnInfo.clipCountIndex, row.getIndex(), value);
            return;
        }
        proxyState.realm.checkIfValid();
        proxyState.row.setLong(columnInfo.clipCountIndex, value);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Profile realmGet$originator() {
        proxyState.realm.checkIfValid();
        if (proxyState.row.isNullLink(columnInfo.originatorIndex)) {
            return null;
        }
        // Mirrors realmGet$owner on the originator column.
        return (Profile) proxyState.realm.get(Profile.class, proxyState.row.getLink(columnInfo.originatorIndex), Collections.<String>emptyList());
    }

    @Override
    public void realmSet$originator(Profile value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            if (proxyState.excludeFields.contains("originator")) {
                return;
            }
            // As with owner, an unmanaged Profile given during construction is copied into the
            // realm first, so that a row index exists to link to.
            if (value != null && !RealmObject.isManaged(value)) {
                value = (Profile) ((Realm) proxyState.realm).copyToRealm(value);
            }

            final Row row = proxyState.row;
            if (value == null) {
                row.nullifyLink(columnInfo.originatorIndex);
                return;
            }
            proxyState.checkValidObject(value);
            row.getTable().setLink(columnInfo.originatorIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().row.getIndex());
            return;
        }
        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.nullifyLink(columnInfo.originatorIndex);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.row.setLink(columnInfo.originatorIndex, ((RealmObjectProxy) value).realmGet$proxyState().row.getIndex());
    }

    /**
     * Returns the shared schema built in the static block, the same instance on every call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds new column info from the given schema, so the indices come from that schema and not
     * from fixed positions.
     */
    public static FeedColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new FeedColumnInfo(schemaInfo);
    }

    /**
     * This name must match the one used in the schema builder and in FeedColumnInfo.
     */
    public static String getTableName() {
        return "Feed";
    }

    /**
     * Returns a managed Feed for object in realm. An object managed by a realm on the same path is
     * returned as it is, and one managed on another thread raises IllegalArgumentException.
     * Otherwise the cache is consulted; then, when update is true, the row with the same objectId
     * is looked up. A hit is updated in place, while a miss or update false goes to copy, which
     * creates a new row.
     */
    public static Feed copyOrUpdate(Realm realm, Feed object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy)object;
            if (realmObjectProxy.realmGet$proxyState().realm != null) {
                final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().realm;
                // The thread check comes before the path check, so a same-path object from another
                // thread is still rejected.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // A matching path means the object already lives in this realm, so no copy is
                // made; a managed object from a different path goes on to be copied.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext realmThreadContext = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        // A source already handled in this call returns its earlier result, so repeated references
        // to one object do not create extra rows.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Feed) cachedRealmObject;
        }

        Feed realmObject = null;
        // canUpdate starts as update and drops to false when no row has the key, so update mode
        // with a new key still creates a row.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Feed.class);
            final FeedColumnInfo columnInfo = (FeedColumnInfo) realm.schema.getColumnInfo(Feed.class);
            long pkColumnIndex = columnInfo.objectIdIndex;
            FeedRealmProxyInterface objectId = (FeedRealmProxyInterface) object;
            String primaryKeyValue = objectId.realmGet$objectId();
            long rowIndex = Table.NO_MATCH;
            // A null key is a valid value for this nullable primary key and is matched with
            // findFirstNull.
            if (primaryKeyValue == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, primaryKeyValue);
            }
            if (rowIndex != Table.NO_MATCH) {
                // The thread context is filled only while the proxy for the found row is built.
                // The finally block calls realmThreadContext.clear() even if construction throws.
                try {
                    // acceptDefaultValue false makes setters called while the proxy is built write
                    // nothing, so the found row keeps its stored values until update writes the
                    // new ones.
                    realmThreadContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(Feed.class), false, Collections.<String> emptyList());
                    realmObject = new FeedRealmProxy();
                    // The proxy is cached before update runs, so any later lookup of object during
                    // update resolves to this row.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    realmThreadContext.clear();
                }
            } else {
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by the source's objectId and copies every other field into it. The
     * new object is cached before any link is followed, so any later lookup of newObject in the
     * cache during this copy returns the new row.
     */
    private static Feed copy(Realm realm, Feed newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Feed) cachedRealmObject;
        }

        FeedRealmProxyInterface realmObjectSource = (FeedRealmProxyInterface) newObject;
        // createObjectInternal fixes the primary key when it creates the row, which is why
        // objectId is not set again below.
        Feed realmObject = (Feed) realm.createObjectInternal(Feed.class, realmObjectSource.realmGet$objectId(), Collections.<String>emptyList());
        cache.put(newObject, (RealmObjectProxy) realmObject);

        FeedRealmProxyInterface realmObjectCopy = (FeedRealmProxyInterface) realmObject;

        realmObjectCopy.realmSet$flag(realmObjectSource.realmGet$flag());
        realmObjectCopy.realmSet$originSite(realmObjectSource.realmGet$originSite());
        realmObjectCopy.realmSet$originType(realmObjectSource.realmGet$originType());

        // Each link target is taken from the cache when present, otherwise passed to
        // ProfileRealmProxy.copyOrUpdate with the same update flag and cache.
        Profile ownerObj = realmObjectSource.realmGet$owner();
        if (ownerObj == null) {
            realmObjectCopy.realmSet$owner(null);
        } else {
            Profile cacheownerObj = (Profile) cache.get(ownerObj);
            if (cacheownerObj != null) {
                realmObjectCopy.realmSet$owner(cacheownerObj);
            } else {
                realmObjectCopy.realmSet$owner(ProfileRealmProxy.copyOrUpdate(realm, ownerObj, update, cache));
            }
        }

        // The new row's share list is cleared and refilled in source order; a null source list
        // leaves it as it was created.
        RealmList<Profile> shareList = realmObjectSource.realmGet$share();
        if (shareList != null) {
            RealmList<Profile> shareRealmList = realmObjectCopy.realmGet$share();
            shareRealmList.clear();
            for (int i = 0; i < shareList.size(); i++) {
                Profile shareItem = shareList.get(i);
                Profile cacheshareItem = (Profile) cache.get(shareItem);
                if (cacheshareItem != null) {
                    shareRealmList.add(cacheshareItem);
                } else {
                    shareRealmList.add(ProfileRealmProxy.copyOrUpdate(realm, shareItem, update, cache));
                }
            }
        }

        // Scalar and date fields go through the proxy setters, which now write through the row
        // because construction has finished.
        realmObjectCopy.realmSet$createdAt(realmObjectSource.realmGet$createdAt());
        realmObjectCopy.realmSet$updatedAt(realmObjectSource.realmGet$updatedAt());
        realmObjectCopy.realmSet$clipCount(realmObjectSource.realmGet$clipCount());

        Profile originatorObj = realmObjectSource.realmGet$originator();
        if (originatorObj == null) {
            realmObjectCopy.realmSet$originator(null);
        } else {
            Profile cacheoriginatorObj = (Profile) cache.get(originatorObj);
            if (cacheoriginatorObj != null) {
                realmObjectCopy.realmSet$originator(cacheoriginatorObj);
            } else {
                realmObjectCopy.realmSet$originator(ProfileRealmProxy.copyOrUpdate(realm, originatorObj, update, cache));
            }
        }
        return realmObject;
    }

    /**
     * Writes object into the Feed table through native calls and returns its row index, without
     * building a managed proxy. An object managed by a realm on the same path returns its own row
     * index. Otherwise the row with the same objectId is reused or, if none exists, created with
     * that key, so a second insert with the same key overwrites the earlier values.
     */
    public static long insert(Realm realm, Feed object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().realm != null && ((RealmObjectProxy)object).realmGet$proxyState().realm.getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().row.getIndex();
        }
        Table table = realm.getTable(Feed.class);
        long tableNativePtr = table.getNativePtr();
        FeedColumnInfo columnInfo = (FeedColumnInfo) realm.schema.getColumnInfo(Feed.class);
        long pkColumnIndex = columnInfo.objectIdIndex;
        FeedRealmProxyInterface feedRealmProxyInterface = (FeedRealmProxyInterface) object;
        String primaryKeyValue = feedRealmProxyInterface.realmGet$objectId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        // The row index is cached before any link is written, so later lookups of object in this
        // call get the index instead of inserting it again.
        cache.put(object, Long.valueOf(rowIndex));
        Table.nativeSetLong(tableNativePtr, columnInfo.flagIndex, rowIndex, feedRealmProxyInterface.realmGet$flag(), false);
        String realmGet$originSite = feedRealmProxyInterface.realmGet$originSite();
        if (realmGet$originSite != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originSiteIndex, rowIndex, realmGet$originSite, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.originSiteIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.originTypeIndex, rowIndex, feedRealmProxyInterface.realmGet$originType(), false);

        // Link targets are inserted through ProfileRealmProxy.insert unless the cache already
        // holds their row index.
        Profile ownerObj = feedRealmProxyInterface.realmGet$owner();
        if (ownerObj != null) {
            Long cacheOwnerObj = cache.get(ownerObj);
            if (cacheOwnerObj == null) {
                cacheOwnerObj = ProfileRealmProxy.insert(realm, ownerObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.ownerIndex, rowIndex, cacheOwnerObj, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.ownerIndex, rowIndex);
        }

        // Same rule as realmSet$share: equal sizes overwrite by position with setRow, while any
        // other size or a null list removes every entry and, for a non-null list, appends.
        // Example: a stored list of 2 and a source of 0 give removeAll and nothing added.
        OsList shareOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.shareIndex);
        RealmList<Profile> shareList = feedRealmProxyInterface.realmGet$share();
        if (shareList != null && shareList.size() == OsList.nativeSize(shareOsList.nativePtr)) {
            int objectCount = shareList.size();
            for (int i = 0; i < objectCount; i++) {
                Profile shareItem = shareList.get(i);
                Long cacheItemIndexshare = cache.get(shareItem);
                if (cacheItemIndexshare == null) {
                    cacheItemIndexshare = ProfileRealmProxy.insert(realm, shareItem, cache);
                }
                shareOsList.setRow(i, cacheItemIndexshare.longValue());
            }
        } else {
            OsList.nativeRemoveAll(shareOsList.nativePtr);
            if (shareList != null) {
                for (Profile shareItem : shareList) {
                    Long cacheItemIndexshare = cache.get(shareItem);
                    if (cacheItemIndexshare == null) {
                        cacheItemIndexshare = ProfileRealmProxy.insert(realm, shareItem, cache);
                    }
                    shareOsList.addRow(cacheItemIndexshare.longValue());
                }
            }
        }

        Date realmGet$createdAt = feedRealmProxyInterface.realmGet$createdAt();
        if (realmGet$createdAt != null) {
            // The date is stored as getTime(), milliseconds since the epoch.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdAtIndex, rowIndex, realmGet$createdAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createdAtIndex, rowIndex, false);
        }
        Date realmGet$updatedAt = feedRealmProxyInterface.realmGet$updatedAt();
        if (realmGet$updatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, realmGet$updatedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.clipCountIndex, rowIndex, feedRealmProxyInterface.realmGet$clipCount(), false);

        Profile originatorObj = feedRealmProxyInterface.realmGet$originator();
        if (originatorObj != null) {
            Long cacheOriginatorObj = cache.get(originatorObj);
            if (cacheOriginatorObj == null) {
                cacheOriginatorObj = ProfileRealmProxy.insert(realm, originatorObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.originatorIndex, rowIndex, cacheOriginatorObj, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.originatorIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Builds an unmanaged Feed from a managed one, following links only as far as maxDepth;
     * returns null for a null object or when currentDepth is past maxDepth. The cache maps each
     * managed object to its copy and the shallowest depth it was copied at. An object met again at
     * the same or a deeper depth returns the existing copy, while one met at a shallower depth is
     * filled again so its links reach further.
     */
    public static Feed createDetachedCopy(Feed realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Feed standaloneObject;
        if (cachedObject == null) {
            standaloneObject = new Feed();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, standaloneObject));
        } else {
            // Example with maxDepth 2: first copied at depth 2, where share is set to null; met
            // again at depth 1, minDepth drops to 1 and the fields are copied again, this time
            // with share filled.
            if (currentDepth >= cachedObject.minDepth) {
                return (Feed)cachedObject.object;
            }
            standaloneObject = (Feed) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        FeedRealmProxyInterface standaloneObjectProxy = (FeedRealmProxyInterface) standaloneObject;
        FeedRealmProxyInterface realmObjectProxy = (FeedRealmProxyInterface) realmObject;

        standaloneObjectProxy.realmSet$objectId(realmObjectProxy.realmGet$objectId());
        standaloneObjectProxy.realmSet$flag(realmObjectProxy.realmGet$flag());
        standaloneObjectProxy.realmSet$originSite(realmObjectProxy.realmGet$originSite());
        standaloneObjectProxy.realmSet$originType(realmObjectProxy.realmGet$originType());

        // Links are copied one level deeper, so at maxDepth the nested call returns null and owner
        // is left null.
        standaloneObjectProxy.realmSet$owner(ProfileRealmProxy.createDetachedCopy(realmObjectProxy.realmGet$owner(), currentDepth+1, maxDepth, cache));

        // At maxDepth the share list is set to null rather than to an empty list.
        if (currentDepth == maxDepth) {
            standaloneObjectProxy.realmSet$share(null);
        } else {
            RealmList<Profile> managedsharelist = realmObjectProxy.realmGet$share();
            RealmList<Profile> standalonesharelist = new RealmList<Profile>();
            standaloneObjectProxy.realmSet$share(standalonesharelist);
            int nextDepth = currentDepth+1;
            int size = managedsharelist.size();
            for (int i = 0; i < size; i++) {
                // Each entry is detached at nextDepth, which is at most maxDepth here because this
                // branch only runs below maxDepth.
                Profile item = ProfileRealmProxy.createDetachedCopy(managedsharelist.get(i), nextDepth, maxDepth, cache);
                standalonesharelist.add(item);
            }
        }


        standaloneObjectProxy.realmSet$createdAt(realmObjectProxy.realmGet$createdAt());
        standaloneObjectProxy.realmSet$updatedAt(realmObjectProxy.realmGet$updatedAt());
        standaloneObjectProxy.realmSet$clipCount(realmObjectProxy.realmGet$clipCount());

        // Handled like owner, one level deeper.
        standaloneObjectProxy.realmSet$originator(ProfileRealmProxy.createDetachedCopy(realmObjectProxy.realmGet$originator(), currentDepth+1, maxDepth, cache));

        return standaloneObject;
    }

    /**
     * Overwrites every non-key field of the managed realmObject with values from newObject,
     * resolving links with update forced to true, and returns realmObject. objectId is not
     * written, since the row was found by it.
     */
    private static Feed update(Realm realm, Feed realmObject, Feed newObject, Map<RealmModel, RealmObjectProxy> cache) {
        FeedRealmProxyInterface realmObjectTarget = (FeedRealmProxyInterface) realmObject;
        FeedRealmProxyInterface realmObjectSource = (FeedRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$flag(realmObjectSource.realmGet$flag());
        realmObjectTarget.realmSet$originSite(realmObjectSource.realmGet$originSite());
        realmObjectTarget.realmSet$originType(realmObjectSource.realmGet$originType());

        Profile ownerObj = realmObjectSource.realmGet$owner();
        if (ownerObj == null) {
            realmObjectTarget.realmSet$owner(null);
        } else {
            Profile cacheowner = (Profile) cache.get(ownerObj);
            if (cacheowner != null) {
                realmObjectTarget.realmSet$owner(cacheowner);
            } else {
                realmObjectTarget.realmSet$owner(ProfileRealmProxy.copyOrUpdate(realm, ownerObj, true, cache));
            }
        }

        RealmList<Profile> shareList = realmObjectSource.realmGet$share();
        RealmList<Profile> shareRealmList = realmObjectTarget.realmGet$share();
        // share follows the size rule used elsewhere: equal sizes set entries by position, any
        // other size clears and re-adds, and a null source list leaves the target empty.
        if (shareList != null && shareList.size() == shareRealmList.size()) {
            int objectCount = shareList.size();
            for (int i = 0; i < objectCount; i++) {
                Profile shareItem = shareList.get(i);
                Profile cacheshare = (Profile) cache.get(shareItem);
                if (cacheshare != null) {
                    shareRealmList.set(i, cacheshare);
                } else {
                    shareRealmList.set(i, ProfileRealmProxy.copyOrUpdate(realm, shareItem, true, cache));
                }
            }
        } else {
            shareRealmList.clear();
            if (shareList != null) {
                for (int i = 0; i < shareList.size(); i++) {
                    Profile shareItem = shareList.get(i);
                    Profile cacheshare = (Profile) cache.get(shareItem);
                    if (cacheshare != null) {
                        shareRealmList.add(cacheshare);
                    } else {
                        shareRealmList.add(ProfileRealmProxy.copyOrUpdate(realm, shareItem, true, cache));
                    }
                }
            }
        }

        // Dates and clipCount go through the managed setters, so a null date clears the column.
        realmObjectTarget.realmSet$createdAt(realmObjectSource.realmGet$createdAt());
        realmObjectTarget.realmSet$updatedAt(realmObjectSource.realmGet$updatedAt());
        realmObjectTarget.realmSet$clipCount(realmObjectSource.realmGet$clipCount());

        Profile originatorObj = realmObjectSource.realmGet$originator();
        if (originatorObj == null) {
            realmObjectTarget.realmSet$originator(null);
        } else {
            Profile cacheoriginator = (Profile) cache.get(originatorObj);
            if (cacheoriginator != null) {
                realmObjectTarget.realmSet$originator(cacheoriginator);
            } else {
                realmObjectTarget.realmSet$originator(ProfileRealmProxy.copyOrUpdate(realm, originatorObj, true, cache));
            }
        }
        return realmObject;
    }

    @Override
    public String toString() {
        // Validity is checked first, and an invalid object gives a fixed string before any getter
        // reads the row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Feed = proxy[");
        stringBuilder.append("{objectId:");
        stringBuilder.append(realmGet$objectId() != null ? realmGet$objectId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{flag:");
        stringBuilder.append(realmGet$flag());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{originSite:");
        stringBuilder.append(realmGet$originSite() != null ? realmGet$originSite() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{originType:");
        stringBuilder.append(realmGet$originType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{owner:");
        // Links print only the type name or null, and share only its size, so the output never
        // walks into linked Profiles.
        stringBuilder.append(realmGet$owner() != null ? "Profile" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{share:");
        stringBuilder.append("RealmList<Profile>[").append(realmGet$share().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createdAt:");
        // The cast to Object gives both branches of the conditional one type, so append(Object)
        // prints either the Date or the text null.
        stringBuilder.append(realmGet$createdAt() != null ? (Object) realmGet$createdAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updatedAt:");
        stringBuilder.append(realmGet$updatedAt() != null ? (Object) realmGet$updatedAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{clipCount:");
        stringBuilder.append(realmGet$clipCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{originator:");
        stringBuilder.append(realmGet$originator() != null ? "Profile" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the proxy state to the static helpers, which read its realm and row to check
     * ownership and to link by row index.
     */
    @Override
    public final ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

}
