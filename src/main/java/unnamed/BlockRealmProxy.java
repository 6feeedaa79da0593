/*
 * Maps a Block model onto one row of the "Block" table in a Realm database. The static block
 * builds the expected schema and field list. BlockColumnInfo turns each field name into a column
 * index for the open schema, and the realmGet$/realmSet$ accessors read and write the row through
 * a ProxyState that realm$injectObjectContext fills in. The static helpers move whole objects:
 * copyOrUpdate looks up the primary key objectId and goes to update for an existing row or to copy
 * for a new one, insert writes straight to the native table, and createDetachedCopy builds an
 * unmanaged copy up to a depth limit. Each helper passes an identity cache through the nested
 * Profile calls, so an object reached twice is handled once.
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

import kr.co.zalsario.wire.model.Block;
import kr.co.zalsario.wire.model.Profile;

/**
 * Extends the model class so an instance can be used wherever a Block is expected, while every
 * field access goes to the backing row. The static helpers cast every Block, managed or not, to
 * BlockRealmInterface to reach its fields through one set of accessors.
 */
public class BlockRealmProxy extends kr.co.zalsario.wire.model.Block
    implements RealmObjectProxy, BlockRealmInterface {

    /**
     * Holds the column index of each of the eight Block fields as resolved against one schema, so
     * the accessors never look a column up by name.
     */
    public static final class BlockColumnInfo extends ColumnInfo {
        long objectIdIndex;
        long flagIndex;
        long ownerIndex;
        long shareIndex;
        long urlIndex;
        long subjectIdIndex;
        long createdAtIndex;
        long updatedAtIndex;

        BlockColumnInfo(OsSchemaInfo schemaInfo) {
            // Sized for the eight columns registered below; a new field needs this count raised
            // along with a new addColumnDetails call.
            super(8);
            // The names passed to addColumnDetails must match those registered in EXPECTED_SCHEMA,
            // or the lookup will not find the column.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Block");
            this.objectIdIndex = addColumnDetails("objectId", objectSchemaInfo);
            this.flagIndex = addColumnDetails("flag", objectSchemaInfo);
            this.ownerIndex = addColumnDetails("owner", objectSchemaInfo);
            this.shareIndex = addColumnDetails("share", objectSchemaInfo);
            this.urlIndex = addColumnDetails("url", objectSchemaInfo);
            this.subjectIdIndex = addColumnDetails("subjectId", objectSchemaInfo);
            this.createdAtIndex = addColumnDetails("createdAt", objectSchemaInfo);
            this.updatedAtIndex = addColumnDetails("updatedAt", objectSchemaInfo);
        }

        /**
         * Overwrites every index in dst with the one in src, which refreshes a column info in
         * place. Both arguments must really be BlockColumnInfo for the casts to succeed. A field
         * added to the class must also be copied here, or its index in dst would go stale.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final BlockColumnInfo src = (BlockColumnInfo) rawSrc;
            final BlockColumnInfo dst = (BlockColumnInfo) rawDst;
            dst.objectIdIndex = src.objectIdIndex;
            dst.flagIndex = src.flagIndex;
            dst.ownerIndex = src.ownerIndex;
            dst.shareIndex = src.shareIndex;
            dst.urlIndex = src.urlIndex;
            dst.subjectIdIndex = src.subjectIdIndex;
            dst.createdAtIndex = src.createdAtIndex;
            dst.updatedAtIndex = src.updatedAtIndex;
        }
    }

    /**
     * The schema this proxy was written against, returned by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo EXPECTED_SCHEMA;
    /**
     * Field names in schema order, wrapped read-only in the static block.
     */
    private static final List<String> FIELD_NAMES;

    /**
     * Column indices for the schema of the realm that owns this row; set by
     * realm$injectObjectContext, not by the constructor.
     */
    private BlockColumnInfo columnInfo;
    /**
     * Holds the realm, the row and the construction flags; it stays null until
     * realm$injectObjectContext runs, and every accessor dereferences it.
     */
    private ProxyState<kr.co.zalsario.wire.model.Block> proxyState;
    /**
     * Lazily built wrapper around the native share list, reused by later realmGet$share calls on
     * this proxy.
     */
    private RealmList<kr.co.zalsario.wire.model.Profile> shareList;

    static {
        // The builder is sized for the eight properties added below.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Block", 8);
        // The flags mark objectId as primary key and indexed but not required, so the key may be
        // null; this is why copyOrUpdate and insert search with findFirstNull when the key is
        // null.
        builder.addPersistedProperty("objectId", RealmFieldType.STRING, true, true, false);
        // flag is the only required scalar, so its column can never hold null and its setter has
        // no null branch.
        builder.addPersistedProperty("flag", RealmFieldType.INTEGER, false, false, true);
        // owner is a single link to a Profile row, while share is an ordered list of links to
        // Profile rows.
        builder.addPersistedLinkProperty("owner", RealmFieldType.OBJECT, "Profile");
        builder.addPersistedLinkProperty("share", RealmFieldType.LIST, "Profile");
        // url, subjectId and both dates are optional, which allows their setters to store null.
        builder.addPersistedProperty("url", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("subjectId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("createdAt", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("updatedAt", RealmFieldType.DATE, false, false, false);
        EXPECTED_SCHEMA = builder.build();
        List<String> fieldNames = new ArrayList<String>(8);
        fieldNames.add("objectId");
        fieldNames.add("flag");
        fieldNames.add("owner");
        fieldNames.add("share");
        fieldNames.add("url");
        fieldNames.add("subjectId");
        fieldNames.add("createdAt");
        fieldNames.add("updatedAt");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Ends the construction phase. Setter calls made before this point see underConstruction and
     * take the default-value branch; later calls write straight to the row.
     */
    public BlockRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Reads the thread-local context that copyOrUpdate fills with context.set, so it must run
     * before that context is cleared. The early return means a second call keeps the first row and
     * column info.
     */
    @SuppressWarnings("cast")
    @Override
    public final void realm$injectObjectContext() {
        if (proxyState != null) return;
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (BlockColumnInfo) context.columnInfo;
        proxyState = new ProxyState<kr.co.zalsario.wire.model.Block>(this);
        proxyState.realm = context.realm;
        proxyState.row = context.row;
        proxyState.acceptDefaultValue = context.acceptDefaultValue;
        proxyState.excludeFields = context.excludeFields;
    }

    @Override
    public String realmGet$objectId() {
        // checkIfValid guards each read against a realm that is closed or being used from another
        // thread.
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.objectIdIndex);
    }

    /**
     * The primary key is fixed once the row exists. During construction the call is ignored,
     * because copy already passed the key to createObjectInternal. Any later call throws.
     */
    @Override
    public void realmSet$objectId(String value) {
        // This is the primary key
        if (proxyState.underConstruction) {
            return;
        }
        proxyState.realm.checkIfValid();
        throw new RealmException("Primary key field 'objectId' cannot be changed after object was created.");
    }

    @Override
    public int realmGet$flag() {
        proxyState.realm.checkIfValid();
        // The column holds a long; narrowing to int is lossless for values written through
        // realmSet$flag, which takes an int.
        return (int)proxyState.row.getLong(columnInfo.flagIndex);
    }

    /**
     * During construction the value is written only when acceptDefaultValue is set. It goes
     * through the table by row index rather than through the row accessor used after construction.
     */
    @Override
    public void realmSet$flag(int value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            row.getTable().setLong(columnInfo.flagIndex, row.getIndex(), value);
            return;
        }

        proxyState.realm.checkIfValid();
        proxyState.row.setLong(columnInfo.flagIndex, value);
    }

    @Override
    public kr.co.zalsario.wire.model.Profile realmGet$owner() {
        proxyState.realm.checkIfValid();
        // A null link yields null rather than a Profile. Otherwise each call asks the realm for
        // the Profile at the linked row index.
        if (proxyState.row.isNullLink(columnInfo.ownerIndex)) {
            return null;
        }
        return proxyState.realm.get(kr.co.zalsario.wire.model.Profile.class, proxyState.row.getLink(columnInfo.ownerIndex), Collections.<String>emptyList());
    }

    /**
     * During construction an unmanaged Profile is first copied into the realm, which needs the
     * realm to be a Realm for the cast. After construction the value must already be a managed
     * Profile, since it is cast to RealmObjectProxy to read its row index. null clears the link in
     * both phases.
     */
    @Override
    public void realmSet$owner(kr.co.zalsario.wire.model.Profile value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            // A field named in excludeFields keeps whatever the row already holds during
            // construction.
            if (proxyState.excludeFields.contains("owner")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.realm).copyToRealm(value);
            }

            final Row row = proxyState.row;
            if (value == null) {
                row.nullifyLink(columnInfo.ownerIndex);
                return;
            }
            proxyState.checkValidObject(value);
            row.getTable().setLink(columnInfo.ownerIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().row.getIndex());
            return;
        }

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.nullifyLink(columnInfo.ownerIndex);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.row.setLink(columnInfo.ownerIndex, ((RealmObjectProxy) value).realmGet$proxyState().row.getIndex());
    }

    @Override
    public RealmList<kr.co.zalsario.wire.model.Profile> realmGet$share() {
        // The first call wraps the native list and caches it in shareList, so every later call
        // returns that same RealmList instance.
        proxyState.realm.checkIfValid();
        // use the cached value if available
        if (shareList != null) {
            return shareList;
        } else {
            OsList osList = proxyState.row.getModelList(columnInfo.shareIndex);
            shareList = new RealmList<kr.co.zalsario.wire.model.Profile>(kr.co.zalsario.wire.model.Profile.class, osList, proxyState.realm);
            return shareList;
        }
    }

    /**
     * During construction an unmanaged list is rebuilt: null and managed items are kept as they
     * are, and unmanaged items are copied into the realm. There is no return after that step, so
     * the rebuilt list then goes through the same write path used after construction.
     */
    @Override
    public void realmSet$share(RealmList<kr.co.zalsario.wire.model.Profile> value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            if (proxyState.excludeFields.contains("share")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.realm;
                final RealmList<kr.co.zalsario.wire.model.Profile> original = value;
                value = new RealmList<kr.co.zalsario.wire.model.Profile>();
                for (kr.co.zalsario.wire.model.Profile item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.realm.checkIfValid();
        // Always works on a fresh native list handle for the share column, not on the cached
        // shareList wrapper.
        OsList osList = proxyState.row.getModelList(columnInfo.shareIndex);
        // Same size: overwrite each position in place.
        if (value != null && value.size() == OsList.nativeSize(osList.nativePtr)) {
            final int objects = value.size();
            for (int i = 0; i < objects; i++) {
                kr.co.zalsario.wire.model.Profile linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().row.getIndex());
            }
        } else {
            // Only the links are removed; the Profile rows they pointed to stay in their own
            // table.
            OsList.nativeRemoveAll(osList.nativePtr);
            // A null value leaves the share list empty rather than leaving it unchanged.
            if (value == null) {
                return;
            }
            // Otherwise we need to insert them.
            final int objects = value.size();
            for (int i = 0; i < objects; i++) {
                kr.co.zalsario.wire.model.Profile linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().row.getIndex());
            }
        }
    }

    @Override
    public String realmGet$url() {
        // Returns whatever string the column holds, including null, since url is optional in the
        // schema.
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.urlIndex);
    }

    /**
     * Both phases map null to setNull; during construction the write goes through the table and is
     * skipped unless acceptDefaultValue is set.
     */
    @Override
    public void realmSet$url(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.urlIndex, row.getIndex());
                return;
            }
            row.getTable().setString(columnInfo.urlIndex, row.getIndex(), value);
            return;
        }

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.urlIndex);
            return;
        }
        proxyState.row.setString(columnInfo.urlIndex, value);
    }

    @Override
    public String realmGet$subjectId() {
        proxyState.realm.checkIfValid();
        return proxyState.row.getString(columnInfo.subjectIdIndex);
    }

    /**
     * Same two-phase pattern as realmSet$url, applied to the optional subjectId column.
     */
    @Override
    public void realmSet$subjectId(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            final Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.subjectIdIndex, row.getIndex());
                return;
            }
            row.getTable().setString(columnInfo.subjectIdIndex, row.getIndex(), value);
            return;
        }

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.subjectIdIndex);
            return;
        }
        proxyState.row.setString(columnInfo.subjectIdIndex, value);
    }

    @Override
    public Date realmGet$createdAt() {
        proxyState.realm.checkIfValid();
        // Checks for null first, so an empty date column returns null instead of being read as a
        // date.
        if (proxyState.row.isNull(columnInfo.createdAtIndex)) {
            return null;
        }
        return proxyState.row.getDate(columnInfo.createdAtIndex);
    }

    /**
     * Same two-phase pattern as the string setters, with dates stored through setDate.
     */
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
    public Date realmGet$updatedAt() {
        proxyState.realm.checkIfValid();
        // Same null-first read as realmGet$createdAt, applied to the updatedAt column.
        if (proxyState.row.isNull(columnInfo.updatedAtIndex)) {
            return null;
        }
        return proxyState.row.getDate(columnInfo.updatedAtIndex);
    }

    /**
     * Mirrors realmSet$createdAt for the updatedAt column.
     */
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

    /**
     * Returns the schema built in the static block, for comparison with or creation of the stored
     * table.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return EXPECTED_SCHEMA;
    }

    /**
     * Resolves fresh column indices against the given schema; each call builds a new
     * BlockColumnInfo.
     */
    public static BlockColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new BlockColumnInfo(schemaInfo);
    }

    /**
     * Must match the "Block" name used by the schema builder and by BlockColumnInfo.
     */
    public static String getTableName() {
        return "Block";
    }

    /**
     * A managed object from another thread is rejected. One already in a realm with the same path
     * is returned unchanged, and one from a realm at a different path is copied. With update set,
     * the key is looked up. For example, with objectId "a" stored at row 5, the update goes to row
     * 5; if "a" is not found, a new row is created by copy. The cache lets an object reached twice
     * through links map to one result.
     */
    public static kr.co.zalsario.wire.model.Block copyOrUpdate(Realm realm, kr.co.zalsario.wire.model.Block object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().realm != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().realm;
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        // The thread-local object context is taken here and is filled only just before the proxy
        // is constructed.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (kr.co.zalsario.wire.model.Block)cachedRealmObject;
        }
        // canUpdate falls back to false when no row has the key, so update is used only when a
        // target row exists.
        boolean canUpdate = update;
        BlockRealmProxy realmObject = null;
        if (canUpdate) {
            Table table = realm.getTable(kr.co.zalsario.wire.model.Block.class);
            final long pkColumnIndex = ((BlockColumnInfo) realm.schema.getColumnInfo(kr.co.zalsario.wire.model.Block.class)).objectIdIndex;
            String value = ((BlockRealmInterface) object).realmGet$objectId();
            long rowIndex;
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    // The context must be set before constructing the proxy, because
                    // realm$injectObjectContext reads row and column info from it.
                    // acceptDefaultValue is false, so default field values from construction do
                    // not overwrite the stored row.
                    context.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(kr.co.zalsario.wire.model.Block.class), false, Collections.<String>emptyList());
                    realmObject = new BlockRealmProxy();
                    // The proxy is cached before update runs, so a nested link back to this same
                    // source object resolves to it instead of looping.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    // Clears the context even if construction throws, so it cannot leak into a
                    // later object creation on this thread.
                    context.clear();
                }
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates the row with the source's key, then caches the result before following any links. A
     * Profile that links back to this source object therefore finds the new proxy. The update flag
     * is passed down, so nested Profiles are copied or updated the same way.
     */
    private static kr.co.zalsario.wire.model.Block copy(Realm realm, kr.co.zalsario.wire.model.Block newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (kr.co.zalsario.wire.model.Block) cachedRealmObject;
        }

        kr.co.zalsario.wire.model.Block realmObject = (kr.co.zalsario.wire.model.Block) realm.createObjectInternal(kr.co.zalsario.wire.model.Block.class, ((BlockRealmInterface) newObject).realmGet$objectId(), Collections.<String>emptyList());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        BlockRealmInterface realmObjectSource = (BlockRealmInterface) newObject;
        BlockRealmInterface realmObjectCopy = (BlockRealmInterface) realmObject;

        // These setters run after construction has finished, so they write straight to the new
        // row.
        realmObjectCopy.realmSet$flag(realmObjectSource.realmGet$flag());

        // A Profile already handled in this pass is reused from the cache; otherwise
        // ProfileRealmProxy.copyOrUpdate brings it in.
        kr.co.zalsario.wire.model.Profile ownerObj = realmObjectSource.realmGet$owner();
        if (ownerObj == null) {
            realmObjectCopy.realmSet$owner(null);
        } else {
            kr.co.zalsario.wire.model.Profile cachedownerObj = (kr.co.zalsario.wire.model.Profile) cache.get(ownerObj);
            if (cachedownerObj != null) {
                realmObjectCopy.realmSet$owner(cachedownerObj);
            } else {
                realmObjectCopy.realmSet$owner(ProfileRealmProxy.copyOrUpdate(realm, ownerObj, update, cache));
            }
        }

        // A null source list leaves the new row's share list as created; otherwise it is cleared
        // and refilled in source order.
        RealmList<kr.co.zalsario.wire.model.Profile> shareList = realmObjectSource.realmGet$share();
        if (shareList != null) {
            RealmList<kr.co.zalsario.wire.model.Profile> shareRealmList = realmObjectCopy.realmGet$share();
            shareRealmList.clear();
            for (int i = 0; i < shareList.size(); i++) {
                kr.co.zalsario.wire.model.Profile sharenewObj = shareList.get(i);
                kr.co.zalsario.wire.model.Profile cachesharenewObj = (kr.co.zalsario.wire.model.Profile) cache.get(sharenewObj);
                if (cachesharenewObj != null) {
                    shareRealmList.add(cachesharenewObj);
                } else {
                    shareRealmList.add(ProfileRealmProxy.copyOrUpdate(realm, sharenewObj, update, cache));
                }
            }
        }

        realmObjectCopy.realmSet$url(realmObjectSource.realmGet$url());
        realmObjectCopy.realmSet$subjectId(realmObjectSource.realmGet$subjectId());
        realmObjectCopy.realmSet$createdAt(realmObjectSource.realmGet$createdAt());
        realmObjectCopy.realmSet$updatedAt(realmObjectSource.realmGet$updatedAt());
        return realmObject;
    }

    /**
     * Writes through native table calls without building proxies and returns the row index. An
     * object already managed by a realm at the same path returns its row index without writing
     * anything. A key that already exists has its row overwritten field by field; otherwise a new
     * row is created with that key.
     */
    public static long insert(Realm realm, kr.co.zalsario.wire.model.Block object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().realm != null && ((RealmObjectProxy)object).realmGet$proxyState().realm.getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().row.getIndex();
        }
        Table table = realm.getTable(kr.co.zalsario.wire.model.Block.class);
        long tableNativePtr = table.getNativePtr();
        BlockColumnInfo columnInfo = (BlockColumnInfo) realm.schema.getColumnInfo(kr.co.zalsario.wire.model.Block.class);
        long pkColumnIndex = columnInfo.objectIdIndex;
        BlockRealmInterface object_ = (BlockRealmInterface) object;
        String primaryKeyValue = object_.realmGet$objectId();
        long rowIndex;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        // The row index is cached before links are written, so a Profile insert that reaches this
        // object again gets the index instead of inserting it twice.
        cache.put(object, rowIndex);
        // flag is required, so it is always written with no null branch.
        Table.nativeSetLong(tableNativePtr, columnInfo.flagIndex, rowIndex, object_.realmGet$flag(), false);

        // An owner not yet in the cache is inserted through ProfileRealmProxy.insert first, and
        // its returned row index is used for the link.
        kr.co.zalsario.wire.model.Profile ownerObj = object_.realmGet$owner();
        if (ownerObj != null) {
            Long cacheownerObj = cache.get(ownerObj);
            if (cacheownerObj == null) {
                cacheownerObj = ProfileRealmProxy.insert(realm, ownerObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.ownerIndex, rowIndex, cacheownerObj, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.ownerIndex, rowIndex);
        }

        // Wraps the share column of the target row. For an existing key this list may already hold
        // links from earlier writes.
        OsList shareOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.shareIndex);
        RealmList<kr.co.zalsario.wire.model.Profile> shareList = object_.realmGet$share();
        // Same rule as realmSet$share: equal sizes repoint each position, otherwise the list is
        // emptied and, if the source list is not null, refilled in order.
        if (shareList != null && shareList.size() == OsList.nativeSize(shareOsList.nativePtr)) {
            int objectCount = shareList.size();
            for (int i = 0; i < objectCount; i++) {
                kr.co.zalsario.wire.model.Profile shareItem = shareList.get(i);
                Long cacheItemIndexshare = cache.get(shareItem);
                if (cacheItemIndexshare == null) {
                    cacheItemIndexshare = ProfileRealmProxy.insert(realm, shareItem, cache);
                }
                shareOsList.setRow(i, cacheItemIndexshare);
            }
        } else {
            OsList.nativeRemoveAll(shareOsList.nativePtr);
            if (shareList != null) {
                for (kr.co.zalsario.wire.model.Profile shareItem : shareList) {
                    Long cacheItemIndexshare = cache.get(shareItem);
                    if (cacheItemIndexshare == null) {
                        cacheItemIndexshare = ProfileRealmProxy.insert(realm, shareItem, cache);
                    }
                    shareOsList.addRow(cacheItemIndexshare);
                }
            }
        }

        // Optional strings are written with nativeSetString, or with nativeSetNull when absent, so
        // an overwritten row does not keep an old value.
        String realmGet$url = object_.realmGet$url();
        if (realmGet$url != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.urlIndex, rowIndex, realmGet$url, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.urlIndex, rowIndex, false);
        }
        String realmGet$subjectId = object_.realmGet$subjectId();
        if (realmGet$subjectId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.subjectIdIndex, rowIndex, realmGet$subjectId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.subjectIdIndex, rowIndex, false);
        }
        java.util.Date realmGet$createdAt = object_.realmGet$createdAt();
        if (realmGet$createdAt != null) {
            // Dates are stored as the millisecond value from Date.getTime.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdAtIndex, rowIndex, realmGet$createdAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createdAtIndex, rowIndex, false);
        }
        java.util.Date realmGet$updatedAt = object_.realmGet$updatedAt();
        if (realmGet$updatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, realmGet$updatedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Returns null for a null object or a negative maxDepth. Each copied Block is cached with
     * minDepth 0. A cached entry with minDepth at most 0 is returned as it is. A cached entry with
     * a higher minDepth was copied with less depth left, so its object is reused and filled again
     * at depth 0, which lets deeper links be followed. Nested Profiles are copied at depth 1
     * against the same maxDepth.
     */
    public static kr.co.zalsario.wire.model.Block createDetachedCopy(kr.co.zalsario.wire.model.Block realmObject, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (maxDepth < 0 || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        kr.co.zalsario.wire.model.Block unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new kr.co.zalsario.wire.model.Block();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(0, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (cachedObject.minDepth <= 0) {
                return (kr.co.zalsario.wire.model.Block)cachedObject.object;
            }
            unmanagedObject = (kr.co.zalsario.wire.model.Block)cachedObject.object;
            cachedObject.minDepth = 0;
        }
        BlockRealmInterface unmanagedCopy = (BlockRealmInterface) unmanagedObject;
        BlockRealmInterface realmSource = (BlockRealmInterface) realmObject;
        // The unmanaged copy receives the key through the model's own setter, since it is not a
        // proxy.
        unmanagedCopy.realmSet$objectId(realmSource.realmGet$objectId());
        unmanagedCopy.realmSet$flag(realmSource.realmGet$flag());

        // Deep copy of owner
        unmanagedCopy.realmSet$owner(ProfileRealmProxy.createDetachedCopy(realmSource.realmGet$owner(), 1, maxDepth, cache));

        // Deep copy of share
        if (maxDepth == 0) {
            unmanagedCopy.realmSet$share(null);
        } else {
            RealmList<kr.co.zalsario.wire.model.Profile> managedsharelist = realmSource.realmGet$share();
            RealmList<kr.co.zalsario.wire.model.Profile> unmanagedsharelist = new RealmList<kr.co.zalsario.wire.model.Profile>();
            // The new list is attached before it is filled, so items added in the loop show up in
            // the copy.
            unmanagedCopy.realmSet$share(unmanagedsharelist);
            int size = managedsharelist.size();
            for (int i = 0; i < size; i++) {
                kr.co.zalsario.wire.model.Profile item = ProfileRealmProxy.createDetachedCopy(managedsharelist.get(i), 1, maxDepth, cache);
                unmanagedsharelist.add(item);
            }
        }

        unmanagedCopy.realmSet$url(realmSource.realmGet$url());
        unmanagedCopy.realmSet$subjectId(realmSource.realmGet$subjectId());
        unmanagedCopy.realmSet$createdAt(realmSource.realmGet$createdAt());
        unmanagedCopy.realmSet$updatedAt(realmSource.realmGet$updatedAt());
        return unmanagedObject;
    }

    /**
     * Writes every field except the key onto an existing proxy. Nested Profiles are always brought
     * in with update set to true. Unlike copy, a null source share list clears the target list,
     * because the else branch runs clear before its null check.
     */
    private static kr.co.zalsario.wire.model.Block update(Realm realm, kr.co.zalsario.wire.model.Block realmObject, kr.co.zalsario.wire.model.Block newObject, Map<RealmModel, RealmObjectProxy> cache) {
        BlockRealmInterface realmObjectTarget = (BlockRealmInterface) realmObject;
        BlockRealmInterface realmObjectSource = (BlockRealmInterface) newObject;

        realmObjectTarget.realmSet$flag(realmObjectSource.realmGet$flag());

        kr.co.zalsario.wire.model.Profile ownerObj = realmObjectSource.realmGet$owner();
        if (ownerObj == null) {
            realmObjectTarget.realmSet$owner(null);
        } else {
            kr.co.zalsario.wire.model.Profile cachedownerObj = (kr.co.zalsario.wire.model.Profile) cache.get(ownerObj);
            kr.co.zalsario.wire.model.Profile copyobj_owner;
            if (cachedownerObj != null) {
                copyobj_owner = cachedownerObj;
            } else {
                copyobj_owner = ProfileRealmProxy.copyOrUpdate(realm, ownerObj, true, cache);
            }
            realmObjectTarget.realmSet$owner(copyobj_owner);
        }

        RealmList<kr.co.zalsario.wire.model.Profile> sharenewsList = realmObjectSource.realmGet$share();
        RealmList<kr.co.zalsario.wire.model.Profile> shareRealmList = realmObjectTarget.realmGet$share();
        // For example, with 2 new items and 2 stored, set replaces positions 0 and 1 in place;
        // with 3 new items and 2 stored, the list is cleared and all 3 are added.
        if (sharenewsList != null && sharenewsList.size() == shareRealmList.size()) {
            // Same size: replace each element in place.
            for (int i = 0; i < sharenewsList.size(); i++) {
                kr.co.zalsario.wire.model.Profile sharenewsItem = sharenewsList.get(i);
                kr.co.zalsario.wire.model.Profile cachesharenewsItem = (kr.co.zalsario.wire.model.Profile) cache.get(sharenewsItem);
                kr.co.zalsario.wire.model.Profile copyobj_sharenews;
                if (cachesharenewsItem != null) {
                    copyobj_sharenews = cachesharenewsItem;
                } else {
                    copyobj_sharenews = ProfileRealmProxy.copyOrUpdate(realm, sharenewsItem, true, cache);
                }
                shareRealmList.set(i, copyobj_sharenews);
            }
        } else {
            shareRealmList.clear();
            if (sharenewsList != null) {
                for (int i = 0; i < sharenewsList.size(); i++) {
                    kr.co.zalsario.wire.model.Profile sharenewsItem = sharenewsList.get(i);
                    kr.co.zalsario.wire.model.Profile cachesharenewsItem = (kr.co.zalsario.wire.model.Profile) cache.get(sharenewsItem);
                    kr.co.zalsario.wire.model.Profile copyobj_sharenews;
                    if (cachesharenewsItem != null) {
                        copyobj_sharenews = cachesharenewsItem;
                    } else {
                        copyobj_sharenews = ProfileRealmProxy.copyOrUpdate(realm, sharenewsItem, true, cache);
                    }
                    shareRealmList.add(copyobj_sharenews);
                }
            }
        }

        realmObjectTarget.realmSet$url(realmObjectSource.realmGet$url());
        realmObjectTarget.realmSet$subjectId(realmObjectSource.realmGet$subjectId());
        realmObjectTarget.realmSet$createdAt(realmObjectSource.realmGet$createdAt());
        realmObjectTarget.realmSet$updatedAt(realmObjectSource.realmGet$updatedAt());
        return realmObject;
    }

    @Override
    public String toString() {
        // A deleted or closed object prints "Invalid object" instead of reading its columns, which
        // would fail.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Block = proxy[");
        stringBuilder.append("{objectId:");
        stringBuilder.append(realmGet$objectId() != null ? realmGet$objectId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{flag:");
        stringBuilder.append(realmGet$flag());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{owner:");
        // Linked objects are not expanded. owner prints only "Profile" or "null", and share prints
        // its size, for example "RealmList<Profile>[2]".
        stringBuilder.append(realmGet$owner() != null ? "Profile" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{share:");
        stringBuilder.append("RealmList<Profile>[").append(realmGet$share().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url:");
        stringBuilder.append(realmGet$url() != null ? realmGet$url() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subjectId:");
        stringBuilder.append(realmGet$subjectId() != null ? realmGet$subjectId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createdAt:");
        stringBuilder.append(realmGet$createdAt() != null ? realmGet$createdAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updatedAt:");
        stringBuilder.append(realmGet$updatedAt() != null ? realmGet$updatedAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public final ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }
}
