/*
 * Binds each Profile model object to one row of the Realm "Profile" table, so that its realmGet$
 * and realmSet$ accessors read and write that row through a ProxyState instead of plain Java
 * fields. ProfileColumnInfo resolves each of the 17 property names to a column index for a given
 * schema. realm$injectObjectContext copies that info, the realm and the row out of a thread-local
 * context, and the constructor then marks construction finished. Static helpers describe the
 * expected schema, copy or upsert an object into a realm keyed by the objectId primary key, insert
 * one through native table calls, and build detached unmanaged copies. The schema builder,
 * fieldNames and ProfileColumnInfo list the properties in one shared order, with mobileNumbers as
 * the only string-list column.
 */
package unnamed;

import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Property;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kr.co.zalsario.wire.model.Profile;

/**
 * Extends the Profile model so a proxy can be used wherever a Profile is expected, and implements
 * RealmObjectProxy so code such as copyOrUpdate and insert can reach the ProxyState of any managed
 * Profile through realmGet$proxyState.
 */
@SuppressWarnings("all")
public class ProfileRealmProxy extends Profile
    implements RealmObjectProxy, ProfileRealmInterface {

    /**
     * Holds the column index of each Profile property, as found in one OsSchemaInfo; every
     * accessor passes one of these indexes to a Row or Table call, so the info must match the
     * table of the row being read.
     */
    public static final class ProfileColumnInfo extends ColumnInfo {
        /**
         * Column of the primary key; copyOrUpdate and insert search this column to find an
         * existing row for a given objectId.
         */
        long objectIdIndex;
        long nameIndex;
        long emailIndex;
        long picIdIndex;
        long coverIdIndex;
        long descriptionIndex;
        /**
         * Counters and flag below are INTEGER columns that the accessors narrow to or widen from
         * int.
         */
        long numFollowerIndex;
        long numFollowingIndex;
        long numClipIndex;
        long numFollowRequestIndex;
        long flagIndex;
        long createdAtIndex;
        long updatedAtIndex;
        /**
         * Column of the string list, opened with getValueList or an OsList rather than read with a
         * scalar getter.
         */
        long mobileNumbersIndex;
        long isHiddenIndex;
        long isOwnIndex;
        long isNewIndex;

        /**
         * Looks up the object schema named "Profile" and records each property's column index with
         * one addColumnDetails call per property; super receives 17, the number of properties
         * added below.
         */
        ProfileColumnInfo(OsSchemaInfo schemaInfo) {
            super(17);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Profile");
            this.objectIdIndex = addColumnDetails("objectId", objectSchemaInfo);
            this.nameIndex = addColumnDetails("name", objectSchemaInfo);
            this.emailIndex = addColumnDetails("email", objectSchemaInfo);
            this.picIdIndex = addColumnDetails("picId", objectSchemaInfo);
            this.coverIdIndex = addColumnDetails("coverId", objectSchemaInfo);
            this.descriptionIndex = addColumnDetails("description", objectSchemaInfo);
            this.numFollowerIndex = addColumnDetails("numFollower", objectSchemaInfo);
            this.numFollowingIndex = addColumnDetails("numFollowing", objectSchemaInfo);
            this.numClipIndex = addColumnDetails("numClip", objectSchemaInfo);
            this.numFollowRequestIndex = addColumnDetails("numFollowRequest", objectSchemaInfo);
            this.flagIndex = addColumnDetails("flag", objectSchemaInfo);
            this.createdAtIndex = addColumnDetails("createdAt", objectSchemaInfo);
            this.updatedAtIndex = addColumnDetails("updatedAt", objectSchemaInfo);
            this.mobileNumbersIndex = addColumnDetails("mobileNumbers", objectSchemaInfo);
            this.isHiddenIndex = addColumnDetails("isHidden", objectSchemaInfo);
            this.isOwnIndex = addColumnDetails("isOwn", objectSchemaInfo);
            this.isNewIndex = addColumnDetails("isNew", objectSchemaInfo);
        }

        /**
         * Overwrites every index in dst with the one in src. Both arguments are cast to
         * ProfileColumnInfo, so any other ColumnInfo subclass throws ClassCastException. A new
         * index field has to be copied here as well as set in the constructor, or copies keep a
         * stale value for it.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ProfileColumnInfo src = (ProfileColumnInfo) rawSrc;
            final ProfileColumnInfo dst = (ProfileColumnInfo) rawDst;
            dst.objectIdIndex = src.objectIdIndex;
            dst.nameIndex = src.nameIndex;
            dst.emailIndex = src.emailIndex;
            dst.picIdIndex = src.picIdIndex;
            dst.coverIdIndex = src.coverIdIndex;
            dst.descriptionIndex = src.descriptionIndex;
            dst.numFollowerIndex = src.numFollowerIndex;
            dst.numFollowingIndex = src.numFollowingIndex;
            dst.numClipIndex = src.numClipIndex;
            dst.numFollowRequestIndex = src.numFollowRequestIndex;
            dst.flagIndex = src.flagIndex;
            dst.createdAtIndex = src.createdAtIndex;
            dst.updatedAtIndex = src.updatedAtIndex;
            dst.mobileNumbersIndex = src.mobileNumbersIndex;
            dst.isHiddenIndex = src.isHiddenIndex;
            dst.isOwnIndex = src.isOwnIndex;
            dst.isNewIndex = src.isNewIndex;
        }
    }

    /**
     * columnInfo and proxyState are set only by realm$injectObjectContext and are null before it runs.
     */
    private ProfileColumnInfo columnInfo;
    /**
     * Carries the realm, row, construction flags and excluded fields; every accessor dereferences
     * it, so realm$injectObjectContext has to run before any of them.
     */
    private ProxyState<Profile> proxyState;
    /**
     * Wrapper over the native string list, built on the first realmGet$mobileNumbers call and
     * returned by every later call.
     */
    private RealmList<String> mobileNumbersList;

    public ProfileRealmProxy() {
        // proxyState is assigned only in realm$injectObjectContext, so it must already have run on this instance, or
        // this line throws NullPointerException. Until construction is marked finished, the
        // setters below take their underConstruction branch.
        proxyState.setConstructionFinished();
    }

    /**
     * Binds the proxy to the row that the calling thread placed in BaseRealm.objectContext, so
     * that context must be set before the proxy is constructed.
     */
    @Override
    public final void realm$injectObjectContext() {
        // A second call keeps the first binding, so a proxy is never moved to another row.
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        // Each value is copied out of the shared context, so clearing that context afterwards, as
        // copyOrUpdate does in its finally block, leaves this proxy's references in place.
        this.columnInfo = (ProfileColumnInfo) context.columnInfo;
        this.proxyState = new ProxyState<Profile>(this);
        proxyState.realm = context.realm;
        proxyState.row = context.row;
        // Decides whether setters called while underConstruction write to the row or drop the
        // value.
        proxyState.acceptDefaultValue = context.acceptDefaultValue;
        // In the code shown, only realmSet$mobileNumbers consults this list.
        proxyState.excludeFields = context.excludeFields;
    }

    @SuppressWarnings("cast")
    public String realmGet$objectId() {
        proxyState.realm.checkIfValid();
        return (java.lang.String) proxyState.row.getString(columnInfo.objectIdIndex);
    }

    /**
     * The key can only be given when the row is created. During construction the value is dropped;
     * afterwards every call throws, even one passing the key the row already has.
     */
    public void realmSet$objectId(String value) {
        if (proxyState.underConstruction) {
            // default value of the primary key is always ignored.
            return;
        }

        // The validity check comes first, so on a closed realm the validity failure is thrown
        // rather than the primary-key error.
        proxyState.realm.checkIfValid();
        // Primary Key
        throw new RealmException("Primary key field 'objectId' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    public String realmGet$name() {
        proxyState.realm.checkIfValid();
        return (java.lang.String) proxyState.row.getString(columnInfo.nameIndex);
    }

    /**
     * Two write paths: during construction it writes through the Table by row index, or returns
     * without writing when acceptDefaultValue is false, so the model's field initializers cannot
     * overwrite a row that already has data; after construction it checks validity and writes
     * through the Row. Null clears the column, which the schema declares nullable.
     */
    public void realmSet$name(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.nameIndex, row.getIndex());
            } else {
                row.getTable().setString(columnInfo.nameIndex, row.getIndex(), value);
            }
            return;
        }

        // Validity is checked only on this path; the construction branch above writes without
        // checking it.
        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.nameIndex);
            return;
        }
        proxyState.row.setString(columnInfo.nameIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$email() {
        proxyState.realm.checkIfValid();
        return (java.lang.String) proxyState.row.getString(columnInfo.emailIndex);
    }

    /**
     * Same two write paths and null handling as realmSet$name, on the email column.
     */
    public void realmSet$email(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.emailIndex, row.getIndex());
            } else {
                row.getTable().setString(columnInfo.emailIndex, row.getIndex(), value);
            }
            return;
        }

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.emailIndex);
            return;
        }
        proxyState.row.setString(columnInfo.emailIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$picId() {
        proxyState.realm.checkIfValid();
        return (java.lang.String) proxyState.row.getString(columnInfo.picIdIndex);
    }

    /**
     * Same two write paths and null handling as realmSet$name, on the picId column.
     */
    public void realmSet$picId(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.picIdIndex, row.getIndex());
            } else {
                row.getTable().setString(columnInfo.picIdIndex, row.getIndex(), value);
            }
            return;
        }

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.picIdIndex);
            return;
        }
        proxyState.row.setString(columnInfo.picIdIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$coverId() {
        proxyState.realm.checkIfValid();
        return (java.lang.String) proxyState.row.getString(columnInfo.coverIdIndex);
    }

    /**
     * Same two write paths and null handling as realmSet$name, on the coverId column.
     */
    public void realmSet$coverId(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.coverIdIndex, row.getIndex());
            } else {
                row.getTable().setString(columnInfo.coverIdIndex, row.getIndex(), value);
            }
            return;
        }

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.coverIdIndex);
            return;
        }
        proxyState.row.setString(columnInfo.coverIdIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$description() {
        proxyState.realm.checkIfValid();
        return (java.lang.String) proxyState.row.getString(columnInfo.descriptionIndex);
    }

    /**
     * Same two write paths and null handling as realmSet$name, on the description column.
     */
    public void realmSet$description(String value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.descriptionIndex, row.getIndex());
            } else {
                row.getTable().setString(columnInfo.descriptionIndex, row.getIndex(), value);
            }
            return;
        }

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.descriptionIndex);
            return;
        }
        proxyState.row.setString(columnInfo.descriptionIndex, value);
    }

    /**
     * The column holds a 64-bit integer and the int cast keeps only the low 32 bits, so a stored
     * 4294967297 would read back as 1.
     */
    public int realmGet$numFollower() {
        proxyState.realm.checkIfValid();
        return (int) proxyState.row.getLong(columnInfo.numFollowerIndex);
    }

    /**
     * No null branch is needed because the column is required and the parameter is a primitive
     * int; the value is widened to long without loss.
     */
    public void realmSet$numFollower(int value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            row.getTable().setLong(columnInfo.numFollowerIndex, row.getIndex(), value);
            return ;
        }

        proxyState.realm.checkIfValid();
        proxyState.row.setLong(columnInfo.numFollowerIndex, (long) value);
    }

    /**
     * Narrowed from the stored long with an int cast, like realmGet$numFollower.
     */
    public int realmGet$numFollowing() {
        proxyState.realm.checkIfValid();
        return (int) proxyState.row.getLong(columnInfo.numFollowingIndex);
    }

    /**
     * Same construction and normal paths as realmSet$numFollower, on the numFollowing column.
     */
    public void realmSet$numFollowing(int value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            row.getTable().setLong(columnInfo.numFollowingIndex, row.getIndex(), value);
            return ;
        }

        proxyState.realm.checkIfValid();
        proxyState.row.setLong(columnInfo.numFollowingIndex, (long) value);
    }

    /**
     * Narrowed from the stored long with an int cast, like realmGet$numFollower.
     */
    public int realmGet$numClip() {
        proxyState.realm.checkIfValid();
        return (int) proxyState.row.getLong(columnInfo.numClipIndex);
    }

    /**
     * Same construction and normal paths as realmSet$numFollower, on the numClip column.
     */
    public void realmSet$numClip(int value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            row.getTable().setLong(columnInfo.numClipIndex, row.getIndex(), value);
            return ;
        }

        proxyState.realm.checkIfValid();
        proxyState.row.setLong(columnInfo.numClipIndex, (long) value);
    }

    /**
     * Narrowed from the stored long with an int cast, like realmGet$numFollower.
     */
    public int realmGet$numFollowRequest() {
        proxyState.realm.checkIfValid();
        return (int) proxyState.row.getLong(columnInfo.numFollowRequestIndex);
    }

    /**
     * Same construction and normal paths as realmSet$numFollower, on the numFollowRequest column.
     */
    public void realmSet$numFollowRequest(int value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            row.getTable().setLong(columnInfo.numFollowRequestIndex, row.getIndex(), value);
            return ;
        }

        proxyState.realm.checkIfValid();
        proxyState.row.setLong(columnInfo.numFollowRequestIndex, (long) value);
    }

    /**
     * Narrowed from the stored long with an int cast, like realmGet$numFollower.
     */
    public int realmGet$flag() {
        proxyState.realm.checkIfValid();
        return (int) proxyState.row.getLong(columnInfo.flagIndex);
    }

    /**
     * Same construction and normal paths as realmSet$numFollower, on the flag column.
     */
    public void realmSet$flag(int value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            row.getTable().setLong(columnInfo.flagIndex, row.getIndex(), value);
            return ;
        }

        proxyState.realm.checkIfValid();
        proxyState.row.setLong(columnInfo.flagIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public Date realmGet$createdAt() {
        proxyState.realm.checkIfValid();
        if (proxyState.row.isNull(columnInfo.createdAtIndex)) {
            return null;
        }
        return (Date) proxyState.row.getDate(columnInfo.createdAtIndex);
    }

    /**
     * Same two write paths as realmSet$name, but non-null values go through setDate.
     */
    public void realmSet$createdAt(Date value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.createdAtIndex, row.getIndex());
            } else {
                row.getTable().setDate(columnInfo.createdAtIndex, row.getIndex(), value);
            }
            return;
        }

        proxyState.realm.checkIfValid();
        if (value == null) {
            proxyState.row.setNull(columnInfo.createdAtIndex);
            return;
        }
        proxyState.row.setDate(columnInfo.createdAtIndex, value);
    }

    @SuppressWarnings("cast")
    public Date realmGet$updatedAt() {
        proxyState.realm.checkIfValid();
        if (proxyState.row.isNull(columnInfo.updatedAtIndex)) {
            return null;
        }
        return (Date) proxyState.row.getDate(columnInfo.updatedAtIndex);
    }

    /**
     * Same two write paths as realmSet$createdAt, on the updatedAt column.
     */
    public void realmSet$updatedAt(Date value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            if (value == null) {
                row.getTable().setNull(columnInfo.updatedAtIndex, row.getIndex());
            } else {
                row.getTable().setDate(columnInfo.updatedAtIndex, row.getIndex(), value);
            }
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
     * The first call wraps the row's native string list in a RealmList tied to this realm and
     * stores it in mobileNumbersList; every later call returns that same wrapper instance.
     */
    public RealmList<String> realmGet$mobileNumbers() {
        proxyState.realm.checkIfValid();
        // use the cached value if available
        if (mobileNumbersList != null) {
            return mobileNumbersList;
        } else {
            OsList osList = proxyState.row.getValueList(columnInfo.mobileNumbersIndex, RealmFieldType.STRING_LIST);
            mobileNumbersList = new RealmList<String>(java.lang.String.class, osList, proxyState.realm);
            return mobileNumbersList;
        }
    }

    /**
     * Unlike the scalar setters, the construction branch never writes and returns by itself: when
     * acceptDefaultValue is true and "mobileNumbers" is not in excludeFields, control falls
     * through to the normal path and replaces the stored list. The list is emptied and then each
     * element is appended in order, so a null argument leaves an empty list and null elements
     * become null entries; for example ["a", null] stores two entries, the second one null.
     */
    public void realmSet$mobileNumbers(RealmList<String> value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            if (proxyState.excludeFields.contains("mobileNumbers")) {
                return;
            }
        }

        proxyState.realm.checkIfValid();
        OsList osList = proxyState.row.getValueList(columnInfo.mobileNumbersIndex, RealmFieldType.STRING_LIST);
        // Every existing entry is removed before appending, so the setter replaces the stored list
        // rather than merging into it.
        OsList.nativeRemoveAll(osList.nativePtr);
        if (value == null) {
            return;
        }
        // Elements are added one by one in iteration order, so the stored order matches the
        // argument's order.
        for (String linkedObject : value) {
            if (linkedObject == null) {
                OsList.nativeAddNull(osList.nativePtr);
            } else {
                osList.addString((String) linkedObject);
            }
        }
    }

    public boolean realmGet$isHidden() {
        // Required BOOLEAN column, read without a null check.
        proxyState.realm.checkIfValid();
        return (boolean) proxyState.row.getBoolean(columnInfo.isHiddenIndex);
    }

    /**
     * Same construction and normal paths as the integer setters, writing a boolean.
     */
    public void realmSet$isHidden(boolean value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            row.getTable().setBoolean(columnInfo.isHiddenIndex, row.getIndex(), value);
            return ;
        }

        proxyState.realm.checkIfValid();
        proxyState.row.setBoolean(columnInfo.isHiddenIndex, (boolean) value);
    }

    /**
     * Required BOOLEAN column, read without a null check.
     */
    public boolean realmGet$isOwn() {
        proxyState.realm.checkIfValid();
        return (boolean) proxyState.row.getBoolean(columnInfo.isOwnIndex);
    }

    /**
     * Same construction and normal paths as realmSet$isHidden, on the isOwn column.
     */
    public void realmSet$isOwn(boolean value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            row.getTable().setBoolean(columnInfo.isOwnIndex, row.getIndex(), value);
            return ;
        }

        proxyState.realm.checkIfValid();
        proxyState.row.setBoolean(columnInfo.isOwnIndex, (boolean) value);
    }

    /**
     * Required BOOLEAN column, read without a null check.
     */
    public boolean realmGet$isNew() {
        proxyState.realm.checkIfValid();
        return (boolean) proxyState.row.getBoolean(columnInfo.isNewIndex);
    }

    /**
     * Same construction and normal paths as realmSet$isHidden, on the isNew column.
     */
    public void realmSet$isNew(boolean value) {
        if (proxyState.underConstruction) {
            if (!proxyState.acceptDefaultValue) {
                return;
            }
            Row row = proxyState.row;
            row.getTable().setBoolean(columnInfo.isNewIndex, row.getIndex(), value);
            return ;
        }

        proxyState.realm.checkIfValid();
        proxyState.row.setBoolean(columnInfo.isNewIndex, (boolean) value);
    }

    /**
     * Returns the schema built once in the static initializer below; every call gets the same
     * instance.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    private static final OsObjectSchemaInfo expectedObjectSchemaInfo;
    static {
        // Declares 17 properties in the order that fieldNames and ProfileColumnInfo use. The three
        // booleans after the type are primary key, indexed and required, so objectId is an indexed
        // primary key, the strings and dates are nullable, and the ints and booleans are required.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Profile", 17);
        // The key is not marked required, which is why copyOrUpdate and insert also search for a
        // null key.
        builder.addPersistedProperty("objectId", RealmFieldType.STRING, true, true, false);
        builder.addPersistedProperty("name", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("email", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("picId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("coverId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("description", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("numFollower", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("numFollowing", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("numClip", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("numFollowRequest", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("flag", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("createdAt", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("updatedAt", RealmFieldType.DATE, false, false, false);
        // The string list property is created natively and appended to the builder's property array.
        long mobileNumbersProperty = Property.nativeCreatePersistedProperty("mobileNumbers",
                Property.convertFromRealmFieldType(RealmFieldType.STRING_LIST, false), false, false);
        // The native property is stored at slot builder.persistedPropertyCount, and only then is the count advanced, so
        // keep these two lines in this order. Keep this block between updatedAt and isHidden so
        // the property order matches fieldNames and ProfileColumnInfo.
        builder.persistedPropertyPtrs[builder.persistedPropertyCount] = mobileNumbersProperty;
        builder.persistedPropertyCount++;
        // The booleans resume the regular builder calls after the hand-added list property.
        builder.addPersistedProperty("isHidden", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("isOwn", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("isNew", RealmFieldType.BOOLEAN, false, false, true);
        // The finished schema is kept in a static final field for the life of the class.
        expectedObjectSchemaInfo = builder.build();
    }

    /**
     * Property names in schema order, wrapped unmodifiable so that the shared list cannot be
     * changed through this reference.
     */
    private static final List<String> fieldNames;
    static {
        // The initial capacity of 17 matches the number of names added below.
        List<String> fieldNamesTmp = new ArrayList<String>(17);
        fieldNamesTmp.add("objectId");
        fieldNamesTmp.add("name");
        fieldNamesTmp.add("email");
        fieldNamesTmp.add("picId");
        fieldNamesTmp.add("coverId");
        fieldNamesTmp.add("description");
        fieldNamesTmp.add("numFollower");
        fieldNamesTmp.add("numFollowing");
        fieldNamesTmp.add("numClip");
        fieldNamesTmp.add("numFollowRequest");
        fieldNamesTmp.add("flag");
        fieldNamesTmp.add("createdAt");
        fieldNamesTmp.add("updatedAt");
        fieldNamesTmp.add("mobileNumbers");
        fieldNamesTmp.add("isHidden");
        fieldNamesTmp.add("isOwn");
        fieldNamesTmp.add("isNew");
        fieldNames = Collections.unmodifiableList(fieldNamesTmp);
    }

    /**
     * Builds a new ProfileColumnInfo from the given schema; each call looks up every column again
     * and shares nothing with earlier results.
     */
    public static ProfileColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ProfileColumnInfo(schemaInfo);
    }

    /**
     * Returns the same name that the schema builder and the column lookup use.
     */
    public static String getSimpleClassName() {
        return "Profile";
    }

    /**
     * Returns a managed Profile in realm holding object's values. A proxy from another thread
     * throws, and a proxy already in a realm at the same path is returned unchanged. Otherwise an
     * earlier copy in cache is returned. When update is true, an existing row with the same
     * objectId is reused and all its non-key fields are overwritten; when no row matches, or
     * update is false, a new row is created with that key.
     */
    @SuppressWarnings("cast")
    public static Profile copyOrUpdate(Realm realm, Profile object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().realm;
            // A proxy whose realm is null gets no thread or path check and is copied like an
            // unmanaged object.
            if (otherRealm != null) {
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // The same file path means the object already lives in this realm, so no copy is
                // made; a different path falls through and copies it.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        // Fetched here because the update branch sets this context to build the proxy for a row it
        // finds.
        final BaseRealm.RealmObjectContext realmThreadContext = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        // The cache is keyed by the source object, so a source seen earlier in the same copy
        // returns the managed object already made for it instead of a second row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Profile) cachedRealmObject;
        }

        Profile realmObject = null;
        // Starts as update and turns false when no row has the key, which sends control to the
        // create path below.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Profile.class);
            long pkColumnIndex = ((ProfileColumnInfo) realm.schema.getColumnInfo(Profile.class)).objectIdIndex;
            String value = ((ProfileRealmInterface) object).realmGet$objectId();
            long rowIndex;
            // A null key is searched with findFirstNull, since the key column allows null; either
            // search returns -1 when nothing matches.
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The thread-local context must be set before the proxy is constructed,
                    // because realm$injectObjectContext reads it to bind the new proxy to this row. Passing false makes
                    // every setter drop values assigned while underConstruction, so field
                    // initializers cannot overwrite the stored row.
                    realmThreadContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(Profile.class), false, Collections.<String> emptyList());
                    realmObject = new ProfileRealmProxy();
                    // Cached before any field is copied, so a later lookup of the same source
                    // during this copy gets this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    // Cleared in finally so that a failed construction does not leave this row in
                    // the thread's context for the next proxy.
                    realmThreadContext.clear();
                }
            }
        }
        // Copies every non-key field from object onto the found row through the proxy setters.
        // objectId is skipped because it already matches and its setter throws once construction
        // is finished. mobileNumbers is replaced entirely, not merged.
        if (canUpdate) {
            ((ProfileRealmInterface) realmObject).realmSet$name(((ProfileRealmInterface) object).realmGet$name());
            ((ProfileRealmInterface) realmObject).realmSet$email(((ProfileRealmInterface) object).realmGet$email());
            ((ProfileRealmInterface) realmObject).realmSet$picId(((ProfileRealmInterface) object).realmGet$picId());
            ((ProfileRealmInterface) realmObject).realmSet$coverId(((ProfileRealmInterface) object).realmGet$coverId());
            ((ProfileRealmInterface) realmObject).realmSet$description(((ProfileRealmInterface) object).realmGet$description());
            ((ProfileRealmInterface) realmObject).realmSet$numFollower(((ProfileRealmInterface) object).realmGet$numFollower());
            ((ProfileRealmInterface) realmObject).realmSet$numFollowing(((ProfileRealmInterface) object).realmGet$numFollowing());
            ((ProfileRealmInterface) realmObject).realmSet$numClip(((ProfileRealmInterface) object).realmGet$numClip());
            ((ProfileRealmInterface) realmObject).realmSet$numFollowRequest(((ProfileRealmInterface) object).realmGet$numFollowRequest());
            ((ProfileRealmInterface) realmObject).realmSet$flag(((ProfileRealmInterface) object).realmGet$flag());
            ((ProfileRealmInterface) realmObject).realmSet$createdAt(((ProfileRealmInterface) object).realmGet$createdAt());
            ((ProfileRealmInterface) realmObject).realmSet$updatedAt(((ProfileRealmInterface) object).realmGet$updatedAt());
            ((ProfileRealmInterface) realmObject).realmSet$mobileNumbers(((ProfileRealmInterface) object).realmGet$mobileNumbers());
            ((ProfileRealmInterface) realmObject).realmSet$isHidden(((ProfileRealmInterface) object).realmGet$isHidden());
            ((ProfileRealmInterface) realmObject).realmSet$isOwn(((ProfileRealmInterface) object).realmGet$isOwn());
            ((ProfileRealmInterface) realmObject).realmSet$isNew(((ProfileRealmInterface) object).realmGet$isNew());
            // The returned proxy is bound to the existing row, which now holds object's values.
            return realmObject;
        }

        // Checked again here before a row is created.
        RealmObjectProxy cachedCopy = cache.get(object);
        if (cachedCopy != null) {
            return (Profile) cachedCopy;
        }

        // Creates the row with object's objectId as its primary key and no excluded fields; the
        // remaining fields are then set in the same order as on the update path.
        Profile newRealmObject = (Profile) realm.createObjectInternal(Profile.class, ((ProfileRealmInterface) object).realmGet$objectId(), Collections.<String> emptyList());
        // Cached before the fields are copied, for the same reason as on the update path.
        cache.put(object, (RealmObjectProxy) newRealmObject);
        ((ProfileRealmInterface) newRealmObject).realmSet$name(((ProfileRealmInterface) object).realmGet$name());
        ((ProfileRealmInterface) newRealmObject).realmSet$email(((ProfileRealmInterface) object).realmGet$email());
        ((ProfileRealmInterface) newRealmObject).realmSet$picId(((ProfileRealmInterface) object).realmGet$picId());
        ((ProfileRealmInterface) newRealmObject).realmSet$coverId(((ProfileRealmInterface) object).realmGet$coverId());
        ((ProfileRealmInterface) newRealmObject).realmSet$description(((ProfileRealmInterface) object).realmGet$description());
        ((ProfileRealmInterface) newRealmObject).realmSet$numFollower(((ProfileRealmInterface) object).realmGet$numFollower());
        ((ProfileRealmInterface) newRealmObject).realmSet$numFollowing(((ProfileRealmInterface) object).realmGet$numFollowing());
        ((ProfileRealmInterface) newRealmObject).realmSet$numClip(((ProfileRealmInterface) object).realmGet$numClip());
        ((ProfileRealmInterface) newRealmObject).realmSet$numFollowRequest(((ProfileRealmInterface) object).realmGet$numFollowRequest());
        ((ProfileRealmInterface) newRealmObject).realmSet$flag(((ProfileRealmInterface) object).realmGet$flag());
        ((ProfileRealmInterface) newRealmObject).realmSet$createdAt(((ProfileRealmInterface) object).realmGet$createdAt());
        ((ProfileRealmInterface) newRealmObject).realmSet$updatedAt(((ProfileRealmInterface) object).realmGet$updatedAt());
        ((ProfileRealmInterface) newRealmObject).realmSet$mobileNumbers(((ProfileRealmInterface) object).realmGet$mobileNumbers());
        ((ProfileRealmInterface) newRealmObject).realmSet$isHidden(((ProfileRealmInterface) object).realmGet$isHidden());
        ((ProfileRealmInterface) newRealmObject).realmSet$isOwn(((ProfileRealmInterface) object).realmGet$isOwn());
        ((ProfileRealmInterface) newRealmObject).realmSet$isNew(((ProfileRealmInterface) object).realmGet$isNew());
        // Returns the proxy for the newly created row, now holding every field of object.
        return newRealmObject;
    }

    /**
     * Writes object into realm without building a managed proxy and returns its row index. An
     * object already managed by a realm at the same path returns its current row index unchanged.
     * Otherwise the row with the same objectId is found or created and every non-key column is
     * overwritten with native Table calls, so an existing row is always updated; the cache is
     * written to but not read.
     */
    public static long insert(Realm realm, Profile object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().realm != null && ((RealmObjectProxy) object).realmGet$proxyState().realm.getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().row.getIndex();
        }
        Table table = realm.getTable(Profile.class);
        // The native table pointer is read once and passed to every Table.native call below.
        long tableNativePtr = table.getNativePtr();
        ProfileColumnInfo columnInfo = (ProfileColumnInfo) realm.schema.getColumnInfo(Profile.class);
        long pkColumnIndex = columnInfo.objectIdIndex;
        String primaryKeyValue = ((ProfileRealmInterface) object).realmGet$objectId();
        // Uses the same null-or-string key search as copyOrUpdate, going straight to the native
        // calls.
        long rowIndex;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // -1 means no row has this key, so a new row is created with it; a key that is already
        // stored reuses its row instead.
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        // Maps the source object to the row index it was written to.
        cache.put(object, rowIndex);
        // Each nullable string is written either as a value or as an explicit null, so a null in
        // object clears any old value in a reused row.
        String realmGet$name = ((ProfileRealmInterface) object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        String realmGet$email = ((ProfileRealmInterface) object).realmGet$email();
        if (realmGet$email != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.emailIndex, rowIndex, realmGet$email, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.emailIndex, rowIndex, false);
        }
        String realmGet$picId = ((ProfileRealmInterface) object).realmGet$picId();
        if (realmGet$picId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.picIdIndex, rowIndex, realmGet$picId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.picIdIndex, rowIndex, false);
        }
        String realmGet$coverId = ((ProfileRealmInterface) object).realmGet$coverId();
        if (realmGet$coverId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.coverIdIndex, rowIndex, realmGet$coverId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.coverIdIndex, rowIndex, false);
        }
        String realmGet$description = ((ProfileRealmInterface) object).realmGet$description();
        if (realmGet$description != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, realmGet$description, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.descriptionIndex, rowIndex, false);
        }
        // Int fields widen to long without loss before being stored.
        Table.nativeSetLong(tableNativePtr, columnInfo.numFollowerIndex, rowIndex, ((ProfileRealmInterface) object).realmGet$numFollower(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.numFollowingIndex, rowIndex, ((ProfileRealmInterface) object).realmGet$numFollowing(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.numClipIndex, rowIndex, ((ProfileRealmInterface) object).realmGet$numClip(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.numFollowRequestIndex, rowIndex, ((ProfileRealmInterface) object).realmGet$numFollowRequest(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.flagIndex, rowIndex, ((ProfileRealmInterface) object).realmGet$flag(), false);
        Date realmGet$createdAt = ((ProfileRealmInterface) object).realmGet$createdAt();
        if (realmGet$createdAt != null) {
            // Dates are stored as getTime(), milliseconds since the epoch; for example new
            // Date(1000) stores 1000.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdAtIndex, rowIndex, realmGet$createdAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createdAtIndex, rowIndex, false);
        }
        Date realmGet$updatedAt = ((ProfileRealmInterface) object).realmGet$updatedAt();
        if (realmGet$updatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, realmGet$updatedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, false);
        }

        // The list is opened on the row, emptied and refilled, so a reused row ends up with
        // exactly object's entries, in order, and a null list leaves it empty.
        OsList mobileNumbersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.mobileNumbersIndex);
        OsList.nativeRemoveAll(mobileNumbersOsList.nativePtr);
        RealmList<java.lang.String> mobileNumbersList = ((ProfileRealmInterface) object).realmGet$mobileNumbers();
        if (mobileNumbersList != null) {
            for (java.lang.String mobileNumbersItem : mobileNumbersList) {
                if (mobileNumbersItem == null) {
                    OsList.nativeAddNull(mobileNumbersOsList.nativePtr);
                } else {
                    mobileNumbersOsList.addString((String) mobileNumbersItem);
                }
            }
        }
        // Booleans are written last, after the list, following schema order.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isHiddenIndex, rowIndex, ((ProfileRealmInterface) object).realmGet$isHidden(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isOwnIndex, rowIndex, ((ProfileRealmInterface) object).realmGet$isOwn(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isNewIndex, rowIndex, ((ProfileRealmInterface) object).realmGet$isNew(), false);
        // The index is the found or newly created row, the same value stored in cache.
        return rowIndex;
    }

    /**
     * Builds an unmanaged Profile from a managed one, returning null when realmObject is null or
     * currentDepth exceeds maxDepth. The cache records each source's copy and the smallest depth
     * at which that copy was filled. For example, a source cached at depth 2 and met again at
     * depth 1 is refilled and its minDepth becomes 1, while the same source met at depth 3 is
     * returned unchanged.
     */
    public static Profile createDetachedCopy(Profile realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Profile unmanagedObject;
        if (cachedObject == null) {
            // A new plain Profile, not a proxy, so its setters store fields in Java memory.
            unmanagedObject = new Profile();
            // The copy is cached before its fields are set.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (Profile)cachedObject.object;
            }
            unmanagedObject = (Profile)cachedObject.object;
            // Records the smaller depth, so a later encounter at this depth or deeper returns this
            // copy without refilling it.
            cachedObject.minDepth = currentDepth;
        }
        ((ProfileRealmInterface) unmanagedObject).realmSet$objectId(((ProfileRealmInterface) realmObject).realmGet$objectId());
        ((ProfileRealmInterface) unmanagedObject).realmSet$name(((ProfileRealmInterface) realmObject).realmGet$name());
        ((ProfileRealmInterface) unmanagedObject).realmSet$email(((ProfileRealmInterface) realmObject).realmGet$email());
        ((ProfileRealmInterface) unmanagedObject).realmSet$picId(((ProfileRealmInterface) realmObject).realmGet$picId());
        ((ProfileRealmInterface) unmanagedObject).realmSet$coverId(((ProfileRealmInterface) realmObject).realmGet$coverId());
        ((ProfileRealmInterface) unmanagedObject).realmSet$description(((ProfileRealmInterface) realmObject).realmGet$description());
        ((ProfileRealmInterface) unmanagedObject).realmSet$numFollower(((ProfileRealmInterface) realmObject).realmGet$numFollower());
        ((ProfileRealmInterface) unmanagedObject).realmSet$numFollowing(((ProfileRealmInterface) realmObject).realmGet$numFollowing());
        ((ProfileRealmInterface) unmanagedObject).realmSet$numClip(((ProfileRealmInterface) realmObject).realmGet$numClip());
        ((ProfileRealmInterface) unmanagedObject).realmSet$numFollowRequest(((ProfileRealmInterface) realmObject).realmGet$numFollowRequest());
        ((ProfileRealmInterface) unmanagedObject).realmSet$flag(((ProfileRealmInterface) realmObject).realmGet$flag());
        ((ProfileRealmInterface) unmanagedObject).realmSet$createdAt(((ProfileRealmInterface) realmObject).realmGet$createdAt());
        ((ProfileRealmInterface) unmanagedObject).realmSet$updatedAt(((ProfileRealmInterface) realmObject).realmGet$updatedAt());
        ((ProfileRealmInterface) unmanagedObject).realmSet$mobileNumbers(new RealmList<String>());
        ((ProfileRealmInterface) unmanagedObject).realmGet$mobileNumbers().addAll(((ProfileRealmInterface) realmObject).realmGet$mobileNumbers());
        ((ProfileRealmInterface) unmanagedObject).realmSet$isHidden(((ProfileRealmInterface) realmObject).realmGet$isHidden());
        ((ProfileRealmInterface) unmanagedObject).realmSet$isOwn(((ProfileRealmInterface) realmObject).realmGet$isOwn());
        ((ProfileRealmInterface) unmanagedObject).realmSet$isNew(((ProfileRealmInterface) realmObject).realmGet$isNew());
        // The copy now holds every field, including objectId. mobileNumbers was given a new
        // RealmList and filled with addAll, so the copy does not share the managed list.
        return unmanagedObject;
    }

    /**
     * Returns "Invalid object" for an invalid proxy. Otherwise it lists each property as
     * {name:value} in schema order inside "Profile = proxy[...]", writing null fields as "null"
     * and mobileNumbers only as its size, for example RealmList<String>[2].
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Profile = proxy[");
        stringBuilder.append("{objectId:");
        // Each nullable getter is called twice, once for the null test and once for the value, and
        // each call checks validity again.
        stringBuilder.append(realmGet$objectId() != null ? realmGet$objectId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{email:");
        stringBuilder.append(realmGet$email() != null ? realmGet$email() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{picId:");
        stringBuilder.append(realmGet$picId() != null ? realmGet$picId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{coverId:");
        stringBuilder.append(realmGet$coverId() != null ? realmGet$coverId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{description:");
        stringBuilder.append(realmGet$description() != null ? realmGet$description() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{numFollower:");
        stringBuilder.append(realmGet$numFollower());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{numFollowing:");
        stringBuilder.append(realmGet$numFollowing());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{numClip:");
        stringBuilder.append(realmGet$numClip());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{numFollowRequest:");
        stringBuilder.append(realmGet$numFollowRequest());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{flag:");
        stringBuilder.append(realmGet$flag());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createdAt:");
        stringBuilder.append(realmGet$createdAt() != null ? realmGet$createdAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updatedAt:");
        stringBuilder.append(realmGet$updatedAt() != null ? realmGet$updatedAt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mobileNumbers:");
        // Only the number of entries is printed, not the entries themselves.
        stringBuilder.append("RealmList<String>[").append(realmGet$mobileNumbers().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isHidden:");
        stringBuilder.append(realmGet$isHidden());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isOwn:");
        stringBuilder.append(realmGet$isOwn());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isNew:");
        stringBuilder.append(realmGet$isNew());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns the state set by realm$injectObjectContext, or null before it has run; copyOrUpdate
     * and insert read it on source objects to find which realm they belong to.
     */
    @Override
    public final ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }
}
