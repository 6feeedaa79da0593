/*
 * Maps the Page model onto one row of the "Page" table. Each realmGet$/realmSet$ pair reads or
 * writes one column of the row held in proxyState, at the column index that PageColumnInfo looked
 * up by property name. The proxy takes its realm, row and column indexes from the thread-local
 * BaseRealm.objectContext in realm$injectObjectContext, and every accessor needs that to have
 * happened first. The static helpers move whole objects across the realm boundary: copyOrUpdate
 * chooses between copy (new row) and updateUnmanagedCopy (existing row), insert writes rows
 * through native table calls, and createDetachedCopy builds a plain Page down to a chosen depth.
 * Tag, Feed and AppLink values are passed to their own proxy classes with a shared identity cache,
 * so a source object reached twice is copied or inserted once.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.zalsario.wire.model.AppLink;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Tag;

/**
 * Stands in for Page when a Page is managed. Every persisted property is redirected from a Java
 * field to a column of proxyState.row, and the same class also carries the static schema and copy
 * helpers for the Page table.
 */
public class PageRealmProxy extends Page
    implements RealmObjectProxy, PageRealmInterface {

    /**
     * Holds the column index of each of the twenty Page properties. The indexes are resolved by
     * property name from the "Page" object schema, so accessors follow the schema rather than any
     * fixed column order.
     */
    public static final class PageColumnInfo extends ColumnInfo {
        /**
         * Column of the string primary key. copyOrUpdate and insert search this column for an
         * existing row before they decide whether to create a new one.
         */
        long objectIdIndex;
        long startPointIndex;
        long endPointIndex;
        long domainIndex;
        long titleIndex;
        long infoIndex;
        long thumbnailIndex;
        /**
         * Column holding a list of links to Tag rows rather than a scalar value. Accessors read it
         * through getModelList or wrap it in an OsList.
         */
        long tagsIndex;
        long createdAtIndex;
        long updatedAtIndex;
        /**
         * Link-list column to Feed rows, handled the same way as tagsIndex.
         */
        long feedsIndex;
        long typeIndex;
        long contentIndex;
        long descriptionIndex;
        long localeIndex;
        long seeAlsoIndex;
        long restrictionIndex;
        /**
         * Single-object link column to an AppLink row. It is written with setLink and cleared with
         * nullifyLink instead of setNull.
         */
        long appLinkIndex;
        long startHashIndex;
        long endHashIndex;

        /**
         * The 20 passed to super matches the number of addColumnDetails calls below and the
         * property count given to the schema builder in createExpectedObjectSchemaInfo. A property
         * added in one place needs adding in all three.
         */
        PageColumnInfo(OsSchemaInfo osSchemaInfo) {
            super(20);
            // The "Page" name here must equal the class name used by
            // createExpectedObjectSchemaInfo and getSimpleClassName, or the lookup finds a
            // different schema.
            OsObjectSchemaInfo objectSchemaInfo = osSchemaInfo.getObjectSchemaInfo("Page");
            this.objectIdIndex = this.addColumnDetails("objectId", objectSchemaInfo);
            this.startPointIndex = this.addColumnDetails("startPoint", objectSchemaInfo);
            this.endPointIndex = this.addColumnDetails("endPoint", objectSchemaInfo);
            this.domainIndex = this.addColumnDetails("domain", objectSchemaInfo);
            this.titleIndex = this.addColumnDetails("title", objectSchemaInfo);
            this.infoIndex = this.addColumnDetails("info", objectSchemaInfo);
            this.thumbnailIndex = this.addColumnDetails("thumbnail", objectSchemaInfo);
            this.tagsIndex = this.addColumnDetails("tags", objectSchemaInfo);
            this.createdAtIndex = this.addColumnDetails("createdAt", objectSchemaInfo);
            this.updatedAtIndex = this.addColumnDetails("updatedAt", objectSchemaInfo);
            this.feedsIndex = this.addColumnDetails("feeds", objectSchemaInfo);
            this.typeIndex = this.addColumnDetails("type", objectSchemaInfo);
            this.contentIndex = this.addColumnDetails("content", objectSchemaInfo);
            this.descriptionIndex = this.addColumnDetails("description", objectSchemaInfo);
            this.localeIndex = this.addColumnDetails("locale", objectSchemaInfo);
            this.seeAlsoIndex = this.addColumnDetails("seeAlso", objectSchemaInfo);
            this.restrictionIndex = this.addColumnDetails("restriction", objectSchemaInfo);
            this.appLinkIndex = this.addColumnDetails("appLink", objectSchemaInfo);
            this.startHashIndex = this.addColumnDetails("startHash", objectSchemaInfo);
            this.endHashIndex = this.addColumnDetails("endHash", objectSchemaInfo);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            PageColumnInfo src = (PageColumnInfo)rawSrc;
            PageColumnInfo dst = (PageColumnInfo)rawDst;
            dst.objectIdIndex = src.objectIdIndex;
            dst.startPointIndex = src.startPointIndex;
            dst.endPointIndex = src.endPointIndex;
            dst.domainIndex = src.domainIndex;
            dst.titleIndex = src.titleIndex;
            dst.infoIndex = src.infoIndex;
            dst.thumbnailIndex = src.thumbnailIndex;
            dst.tagsIndex = src.tagsIndex;
            dst.createdAtIndex = src.createdAtIndex;
            dst.updatedAtIndex = src.updatedAtIndex;
            dst.feedsIndex = src.feedsIndex;
            dst.typeIndex = src.typeIndex;
            dst.contentIndex = src.contentIndex;
            dst.descriptionIndex = src.descriptionIndex;
            dst.localeIndex = src.localeIndex;
            dst.seeAlsoIndex = src.seeAlsoIndex;
            dst.restrictionIndex = src.restrictionIndex;
            dst.appLinkIndex = src.appLinkIndex;
            dst.startHashIndex = src.startHashIndex;
            dst.endHashIndex = src.endHashIndex;
        }
    }

    /**
     * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo.
     * Static initializers run in textual order, so this field is set before the static block at
     * the end of the class fills fieldNames.
     */
    private static final OsObjectSchemaInfo schemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Null until realm$injectObjectContext runs. Every accessor dereferences it to find its
     * column.
     */
    private PageRealmProxy.PageColumnInfo columnInfo;
    /**
     * Carries the realm, the backing row and the construction flags. The setters branch on
     * underConstruction and acceptDefaultValue from here, and other proxies reach the row index
     * through realmGet$proxyState.
     */
    private ProxyState<Page> proxyState;
    /**
     * Cached list wrappers, created on the first realmGet$feeds or realmGet$tags call. Later calls
     * return the same RealmList instance instead of building a new one.
     */
    private RealmList<Feed> feedsList;
    private RealmList<Tag> tagsList;
    /**
     * Persisted property names in schema order, assigned once by the static block and wrapped as
     * unmodifiable.
     */
    private static final List<String> fieldNames;

    /**
     * Dereferences proxyState, so the object context must already have been injected when this
     * body runs. copyOrUpdate arranges that by setting BaseRealm.objectContext before it
     * constructs the proxy. After this call, setters take their managed branch and write straight
     * to the row.
     */
    public PageRealmProxy() {
        this.proxyState.setConstructionFinished();
    }

    @Override
    public final void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext realmObjectContext = (BaseRealm.RealmObjectContext)BaseRealm.objectContext.get();
        this.columnInfo = (PageRealmProxy.PageColumnInfo)realmObjectContext.columnInfo;
        this.proxyState = new ProxyState<>(this);
        this.proxyState.realm = realmObjectContext.realm;
        this.proxyState.row = realmObjectContext.row;
        this.proxyState.acceptDefaultValue = realmObjectContext.acceptDefaultValue;
        this.proxyState.excludeFields = realmObjectContext.excludeFields;
    }

    @Override
    public String realmGet$objectId() {
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getString(this.columnInfo.objectIdIndex);
    }

    @Override
    public void realmSet$objectId(String value) {
        // the primary key can only be set while the object is being created
        if (!this.proxyState.underConstruction) {
            this.proxyState.realm.checkIfValid();
            throw new RealmException("Primary key field 'objectId' cannot be changed after object was created.");
        }
    }

    @Override
    public String realmGet$startPoint() {
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getString(this.columnInfo.startPointIndex);
    }

    @Override
    public void realmSet$startPoint(String value) {
        // If acceptDefaultValue is false, a setter call during construction is dropped.
        // copyOrUpdate relies on this when it binds a proxy to an existing row, so the stored
        // values survive until updateUnmanagedCopy overwrites them.
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row$realm = this.proxyState.row;
                if (value == null) {
                    row$realm.getTable().setNull(this.columnInfo.startPointIndex, row$realm.getIndex());
                } else {
                    row$realm.getTable().setString(this.columnInfo.startPointIndex, row$realm.getIndex(), value);
                }
            }
        } else {
            // Outside construction the realm is validated before the write, so a write to a closed
            // realm fails before the row is touched.
            this.proxyState.realm.checkIfValid();
            if (value == null) {
                this.proxyState.row.setNull(this.columnInfo.startPointIndex);
            } else {
                this.proxyState.row.setString(this.columnInfo.startPointIndex, value);
            }
        }
    }

    @Override
    public String realmGet$endPoint() {
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getString(this.columnInfo.endPointIndex);
    }

    @Override
    public void realmSet$endPoint(String value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row$realm = this.proxyState.row;
                if (value == null) {
                    row$realm.getTable().setNull(this.columnInfo.endPointIndex, row$realm.getIndex());
                } else {
                    row$realm.getTable().setString(this.columnInfo.endPointIndex, row$realm.getIndex(), value);
                }
            }
        } else {
            this.proxyState.realm.checkIfValid();
            if (value == null) {
                this.proxyState.row.setNull(this.columnInfo.endPointIndex);
            } else {
                this.proxyState.row.setString(this.columnInfo.endPointIndex, value);
            }
        }
    }

    @Override
    public String realmGet$domain() {
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getString(this.columnInfo.domainIndex);
    }

    @Override
    public void realmSet$domain(String value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row$realm = this.proxyState.row;
                if (value == null) {
                    row$realm.getTable().setNull(this.columnInfo.domainIndex, row$realm.getIndex());
                } else {
                    row$realm.getTable().setString(this.columnInfo.domainIndex, row$realm.getIndex(), value);
                }
            }
        } else {
            this.proxyState.realm.checkIfValid();
            if (value == null) {
                this.proxyState.row.setNull(this.columnInfo.domainIndex);
            } else {
                this.proxyState.row.setString(this.columnInfo.domainIndex, value);
            }
        }
    }

    @Override
    public String realmGet$title() {
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getString(this.columnInfo.titleIndex);
    }

    @Override
    public void realmSet$title(String value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row$realm = this.proxyState.row;
                if (value == null) {
                    row$realm.getTable().setNull(this.columnInfo.titleIndex, row$realm.getIndex());
                } else {
                    row$realm.getTable().setString(this.columnInfo.titleIndex, row$realm.getIndex(), value);
                }
            }
        } else {
            this.proxyState.realm.checkIfValid();
            if (value == null) {
                this.proxyState.row.setNull(this.columnInfo.titleIndex);
            } else {
                this.proxyState.row.setString(this.columnInfo.titleIndex, value);
            }
        }
    }

    @Override
    public String realmGet$info() {
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getString(this.columnInfo.infoIndex);
    }

    @Override
    public void realmSet$info(String value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row$realm = this.proxyState.row;
                if (value == null) {
                    row$realm.getTable().setNull(this.columnInfo.infoIndex, row$realm.getIndex());
                } else {
                    row$realm.getTable().setString(this.columnInfo.infoIndex, row$realm.getIndex(), value);
                }
            }
        } else {
            this.proxyState.realm.checkIfValid();
            if (value == null) {
                this.proxyState.row.setNull(this.columnInfo.infoIndex);
            } else {
                this.proxyState.row.setString(this.columnInfo.infoIndex, value);
            }
        }
    }

    @Override
    public String realmGet$thumbnail() {
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getString(this.columnInfo.thumbnailIndex);
    }

    @Override
    public void realmSet$thumbnail(String value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row$realm = this.proxyState.row;
                if (value == null) {
                    row$realm.getTable().setNull(this.columnInfo.thumbnailIndex, row$realm.getIndex());
                } else {
                    row$realm.getTable().setString(this.columnInfo.thumbnailIndex, row$realm.getIndex(), value);
                }
            }
        } else {
            this.proxyState.realm.checkIfValid();
            if (value == null) {
                this.proxyState.row.setNull(this.columnInfo.thumbnailIndex);
            } else {
                this.proxyState.row.setString(this.columnInfo.thumbnailIndex, value);
            }
        }
    }

    @Override
    public RealmList<Tag> realmGet$tags() {
        this.proxyState.realm.checkIfValid();
        if (this.tagsList != null) {
            return this.tagsList;
        } else {
            OsList osList = this.proxyState.row.getModelList(this.columnInfo.tagsIndex);
            this.tagsList = new RealmList(Tag.class, osList, this.proxyState.realm);
            return this.tagsList;
        }
    }

    @Override
    public void realmSet$tags(RealmList<Tag> value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue && !this.proxyState.excludeFields.contains("tags")) {
                // unmanaged elements are copied into the realm before they are linked
                if (value != null && !value.isManaged()) {
                    Realm realm = (Realm)this.proxyState.realm;
                    RealmList realmList = new RealmList();
                    Iterator iterator = value.iterator();

                    while(iterator.hasNext()) {
                        Tag tag = (Tag)iterator.next();
                        if (tag != null && !RealmObject.isManaged(tag)) {
                            realmList.add(realm.copyToRealm(tag));
                        } else {
                            realmList.add(tag);
                        }
                    }

                    // The rebuilt list replaces the caller's unmanaged list only inside this
                    // method. The caller's list and its elements are not changed.
                    value = realmList;
                }
            } else {
                return;
            }
        }

        this.proxyState.realm.checkIfValid();
        // Fetches the native link list directly instead of going through tagsList, so it writes to
        // storage even before the cached wrapper exists.
        OsList osList = this.proxyState.row.getModelList(this.columnInfo.tagsIndex);
        int index = 0;
        int size;
        if (value != null) {
            // When the sizes differ, the stored list is emptied and rebuilt with addRow; when they
            // match, each slot is overwritten with setRow and no clear happens. For example, with
            // 3 stored links and a 3-element value, three setRow calls run. A 2-element value
            // instead triggers removeAll and then two addRow calls.
            if (value.size() != OsList.nativeSize(osList.nativePtr)) {
                OsList.nativeRemoveAll(osList.nativePtr);

                size = value.size();

                while(index < size) {
                    Tag tag = (Tag)value.get(index);
                    // Each element is checked by proxyState before its row index is read through
                    // its own proxy state. An element that is not a proxy of this realm therefore
                    // cannot be linked.
                    this.proxyState.checkValidObject(tag);
                    osList.addRow(((RealmObjectProxy)tag).realmGet$proxyState().row.getIndex());
                    ++index;
                }

                return;
            }

            size = value.size();

            for(int position = 0; position < size; ++position) {
                Tag tag = (Tag)value.get(position);
                this.proxyState.checkValidObject(tag);
                osList.setRow(position, ((RealmObjectProxy)tag).realmGet$proxyState().row.getIndex());
            }
        } else {
            // A null value empties the stored list rather than leaving the old links in place.
            OsList.nativeRemoveAll(osList.nativePtr);
        }

    }

    @Override
    public Date realmGet$createdAt() {
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.isNull(this.columnInfo.createdAtIndex) ? null : this.proxyState.row.getDate(this.columnInfo.createdAtIndex);
    }

    @Override
    public void realmSet$createdAt(Date value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row$realm = this.proxyState.row;
                if (value == null) {
                    row$realm.getTable().setNull(this.columnInfo.createdAtIndex, row$realm.getIndex());
                } else {
                    row$realm.getTable().setDate(this.columnInfo.createdAtIndex, row$realm.getIndex(), value);
                }
            }
        } else {
            this.proxyState.realm.checkIfValid();
            if (value == null) {
                this.proxyState.row.setNull(this.columnInfo.createdAtIndex);
            } else {
                this.proxyState.row.setDate(this.columnInfo.createdAtIndex, value);
            }
        }
    }

    @Override
    public Date realmGet$updatedAt() {
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.isNull(this.columnInfo.updatedAtIndex) ? null : this.proxyState.row.getDate(this.columnInfo.updatedAtIndex);
    }

    @Override
    public void realmSet$updatedAt(Date value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row$realm = this.proxyState.row;
                if (value == null) {
                    row$realm.getTable().setNull(this.columnInfo.updatedAtIndex, row$realm.getIndex());
                } else {
                    row$realm.getTable().setDate(this.columnInfo.updatedAtIndex, row$realm.getIndex(), value);
                }
            }
        } else {
            this.proxyState.realm.checkIfValid();
            if (value == null) {
                this.proxyState.row.setNull(this.columnInfo.updatedAtIndex);
            } else {
                this.proxyState.row.setDate(this.columnInfo.updatedAtIndex, value);
            }
        }
    }

    @Override
    public RealmList<Feed> realmGet$feeds() {
        this.proxyState.realm.checkIfValid();
        if (this.feedsList != null) {
            return this.feedsList;
        } else {
            OsList osList = this.proxyState.row.getModelList(this.columnInfo.feedsIndex);
            this.feedsList = new RealmList(Feed.class, osList, this.proxyState.realm);
            return this.feedsList;
        }
    }

    @Override
    public void realmSet$feeds(RealmList<Feed> value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue && !this.proxyState.excludeFields.contains("feeds")) {
                // unmanaged elements are copied into the realm before they are linked
                if (value != null && !value.isManaged()) {
                    Realm realm = (Realm)this.proxyState.realm;
                    RealmList realmList = new RealmList();
                    Iterator iterator = value.iterator();

                    while(iterator.hasNext()) {
                        Feed feed = (Feed)iterator.next();
                        if (feed != null && !RealmObject.isManaged(feed)) {
                            realmList.add(realm.copyToRealm(feed));
                        } else {
                            realmList.add(feed);
                        }
                    }

                    value = realmList;
                }
            } else {
                return;
            }
        }

        this.proxyState.realm.checkIfValid();
        OsList osList = this.proxyState.row.getModelList(this.columnInfo.feedsIndex);
        int index = 0;
        int size;
        if (value != null) {
            // Example: 5 stored feeds and a 5-element value give five setRow calls. A 6-element
            // value empties the list and adds six rows.
            if (value.size() != OsList.nativeSize(osList.nativePtr)) {
                OsList.nativeRemoveAll(osList.nativePtr);

                size = value.size();

                while(index < size) {
                    Feed feed = (Feed)value.get(index);
                    this.proxyState.checkValidObject(feed);
                    osList.addRow(((RealmObjectProxy)feed).realmGet$proxyState().row.getIndex());
                    ++index;
                }

                return;
            }

            size = value.size();

            for(int position = 0; position < size; ++position) {
                Feed feed = (Feed)value.get(position);
                this.proxyState.checkValidObject(feed);
                osList.setRow(position, ((RealmObjectProxy)feed).realmGet$proxyState().row.getIndex());
            }
        } else {
            // Passing null empties the feeds list.
            OsList.nativeRemoveAll(osList.nativePtr);
        }

    }

    @Override
    public int realmGet$type() {
        this.proxyState.realm.checkIfValid();
        return (int)this.proxyState.row.getLong(this.columnInfo.typeIndex);
    }

    @Override
    public void realmSet$type(int value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row$realm = this.proxyState.row;
                row$realm.getTable().setLong(this.columnInfo.typeIndex, row$realm.getIndex(), (long)value);
            }
        } else {
            this.proxyState.realm.checkIfValid();
            this.proxyState.row.setLong(this.columnInfo.typeIndex, (long)value);
        }
    }

    @Override
    public String realmGet$content() {
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getString(this.columnInfo.contentIndex);
    }

    @Override
    public void realmSet$content(String value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row$realm = this.proxyState.row;
                if (value == null) {
                    row$realm.getTable().setNull(this.columnInfo.contentIndex, row$realm.getIndex());
                } else {
                    row$realm.getTable().setString(this.columnInfo.contentIndex, row$realm.getIndex(), value);
                }
            }
        } else {
            this.proxyState.realm.checkIfValid();
            if (value == null) {
                this.proxyState.row.setNull(this.columnInfo.contentIndex);
            } else {
                this.proxyState.row.setString(this.columnInfo.contentIndex, value);
            }
        }
    }

    @Override
    public String realmGet$description() {
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getString(this.columnInfo.descriptionIndex);
    }

    @Override
    public void realmSet$description(String value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row$realm = this.proxyState.row;
                if (value == null) {
                    row$realm.getTable().setNull(this.columnInfo.descriptionIndex, row$realm.getIndex());
                } else {
                    row$realm.getTable().setString(this.columnInfo.descriptionIndex, row$realm.getIndex(), value);
                }
            }
        } else {
            this.proxyState.realm.checkIfValid();
            if (value == null) {
                this.proxyState.row.setNull(this.columnInfo.descriptionIndex);
            } else {
                this.proxyState.row.setString(this.columnInfo.descriptionIndex, value);
            }
        }
    }

    @Override
    public String realmGet$locale() {
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getString(this.columnInfo.localeIndex);
    }

    @Override
    public void realmSet$locale(String value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row$realm = this.proxyState.row;
                if (value == null) {
                    row$realm.getTable().setNull(this.columnInfo.localeIndex, row$realm.getIndex());
                } else {
                    row$realm.getTable().setString(this.columnInfo.localeIndex, row$realm.getIndex(), value);
                }
            }
        } else {
            this.proxyState.realm.checkIfValid();
            if (value == null) {
                this.proxyState.row.setNull(this.columnInfo.localeIndex);
            } else {
                this.proxyState.row.setString(this.columnInfo.localeIndex, value);
            }
        }
    }

    @Override
    public String realmGet$seeAlso() {
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getString(this.columnInfo.seeAlsoIndex);
    }

    @Override
    public void realmSet$seeAlso(String value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row$realm = this.proxyState.row;
                if (value == null) {
                    row$realm.getTable().setNull(this.columnInfo.seeAlsoIndex, row$realm.getIndex());
                } else {
                    row$realm.getTable().setString(this.columnInfo.seeAlsoIndex, row$realm.getIndex(), value);
                }
            }
        } else {
            this.proxyState.realm.checkIfValid();
            if (value == null) {
                this.proxyState.row.setNull(this.columnInfo.seeAlsoIndex);
            } else {
                this.proxyState.row.setString(this.columnInfo.seeAlsoIndex, value);
            }
        }
    }

    @Override
    public String realmGet$restriction() {
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.getString(this.columnInfo.restrictionIndex);
    }

    @Override
    public void realmSet$restriction(String value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row$realm = this.proxyState.row;
                if (value == null) {
                    row$realm.getTable().setNull(this.columnInfo.restrictionIndex, row$realm.getIndex());
                } else {
                    row$realm.getTable().setString(this.columnInfo.restrictionIndex, row$realm.getIndex(), value);
                }
            }
        } else {
            this.proxyState.realm.checkIfValid();
            if (value == null) {
                this.proxyState.row.setNull(this.columnInfo.restrictionIndex);
            } else {
                this.proxyState.row.setString(this.columnInfo.restrictionIndex, value);
            }
        }
    }

    @Override
    public AppLink realmGet$appLink() {
        this.proxyState.realm.checkIfValid();
        return this.proxyState.row.isNullLink(this.columnInfo.appLinkIndex) ? null : (AppLink)this.proxyState.realm.get(AppLink.class, this.proxyState.row.getLink(this.columnInfo.appLinkIndex), Collections.emptyList());
    }

    @Override
    public void realmSet$appLink(AppLink value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                if (this.proxyState.excludeFields.contains("appLink")) {
                    return;
                }

                // an unmanaged link target is copied into the realm first
                if (value != null && !RealmObject.isManaged(value)) {
                    value = (AppLink)((Realm)this.proxyState.realm).copyToRealm((RealmModel)value);
                }

                Row row$realm = this.proxyState.row;
                if (value == null) {
                    row$realm.nullifyLink(this.columnInfo.appLinkIndex);
                } else {
                    this.proxyState.checkValidObject((RealmModel)value);
                    // Links by the target's row index, read from the target's own proxy state.
                    // That is why an unmanaged value was copied into the realm first.
                    row$realm.getTable().setLink(this.columnInfo.appLinkIndex, row$realm.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().row.getIndex());
                }
            }
        } else {
            this.proxyState.realm.checkIfValid();
            if (value == null) {
                this.proxyState.row.nullifyLink(this.columnInfo.appLinkIndex);
            } else {
                this.proxyState.checkValidObject((RealmModel)value);
                this.proxyState.row.setLink(this.columnInfo.appLinkIndex, ((RealmObjectProxy)value).realmGet$proxyState().row.getIndex());
            }
        }
    }

    @Override
    public int realmGet$startHash() {
        this.proxyState.realm.checkIfValid();
        return (int)this.proxyState.row.getLong(this.columnInfo.startHashIndex);
    }

    @Override
    public void realmSet$startHash(int value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row$realm = this.proxyState.row;
                row$realm.getTable().setLong(this.columnInfo.startHashIndex, row$realm.getIndex(), (long)value);
            }
        } else {
            this.proxyState.realm.checkIfValid();
            this.proxyState.row.setLong(this.columnInfo.startHashIndex, (long)value);
        }
    }

    @Override
    public int realmGet$endHash() {
        this.proxyState.realm.checkIfValid();
        return (int)this.proxyState.row.getLong(this.columnInfo.endHashIndex);
    }

    @Override
    public void realmSet$endHash(int value) {
        if (this.proxyState.underConstruction) {
            if (this.proxyState.acceptDefaultValue) {
                Row row$realm = this.proxyState.row;
                row$realm.getTable().setLong(this.columnInfo.endHashIndex, row$realm.getIndex(), (long)value);
            }
        } else {
            this.proxyState.realm.checkIfValid();
            this.proxyState.row.setLong(this.columnInfo.endHashIndex, (long)value);
        }
    }

    /**
     * Returns the single schema built at class load, not a fresh one.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return schemaInfo;
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Declares the twenty properties in the order that PageColumnInfo and fieldNames use. The
        // three flags after the type are primary key, indexed and required. objectId is the
        // indexed primary key but accepts null, type, startHash and endHash are required, and
        // every other scalar property accepts null.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Page", 20);
        builder.addPersistedProperty("objectId", RealmFieldType.STRING, true, true, false);
        builder.addPersistedProperty("startPoint", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("endPoint", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("domain", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("title", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("info", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("thumbnail", RealmFieldType.STRING, false, false, false);
        // List and object link properties name their target class by its table name, "Tag", "Feed"
        // or "AppLink", instead of giving a scalar type.
        builder.addPersistedLinkProperty("tags", RealmFieldType.LIST, "Tag");
        builder.addPersistedProperty("createdAt", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("updatedAt", RealmFieldType.DATE, false, false, false);
        builder.addPersistedLinkProperty("feeds", RealmFieldType.LIST, "Feed");
        builder.addPersistedProperty("type", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("content", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("description", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("locale", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("seeAlso", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("restriction", RealmFieldType.STRING, false, false, false);
        builder.addPersistedLinkProperty("appLink", RealmFieldType.OBJECT, "AppLink");
        builder.addPersistedProperty("startHash", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("endHash", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    /**
     * Resolves all Page column indexes against the given schema; see the PageColumnInfo
     * constructor.
     */
    public static PageRealmProxy.PageColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new PageRealmProxy.PageColumnInfo(schemaInfo);
    }

    /**
     * Matches the name used for the schema object and for the column-info lookup.
     */
    public static String getSimpleClassName() {
        return "Page";
    }

    /**
     * Decides how a Page enters the realm. A managed Page from a realm on another thread is
     * rejected. One already in a realm with the same file path is returned unchanged, and one
     * already present in the cache returns its earlier copy. With update set, the primary key is
     * searched: a match binds a proxy to that row and overwrites it through updateUnmanagedCopy,
     * while no match falls through to copy, which creates a new row. A managed Page from a
     * different realm file on the same thread falls through and is copied like an unmanaged one.
     */
    public static Page copyOrUpdate(Realm realm, Page object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        boolean canUpdate = false;
        PageRealmProxy realmObject = null;
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy)object;
            if (proxy.realmGet$proxyState().realm != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().realm;
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }

                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }

        BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext)BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy)cache.get(object);
        if (cachedRealmObject != null) {
            return (Page)cachedRealmObject;
        } else if (update) {
            Table table = realm.getTable(Page.class);
            long pkColumnIndex = ((PageRealmProxy.PageColumnInfo)realm.schema.getColumnInfo(Page.class)).objectIdIndex;
            String value = ((PageRealmInterface)object).realmGet$objectId();
            long rowIndex;
            // A null key is looked up with findFirstNull, because objectId accepts null and at
            // most one row can hold a null key.
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }

            // only an existing row is updated; otherwise a new object is copied
            if (rowIndex != -1L) {
                try {
                    // acceptDefaultValue is false, so any setter call made while the proxy is
                    // under construction leaves the existing row's values in place. The finally
                    // block clears the thread-local context even if construction throws, so a
                    // stale context is not picked up by the next object built on this thread.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(Page.class), false, Collections.emptyList());
                    realmObject = new PageRealmProxy();
                    // Caching the proxy before any field is copied lets a Tag, Feed or AppLink
                    // chain that leads back to this object reuse it instead of copying it again.
                    cache.put(object, realmObject);
                } finally {
                    objectContext.clear();
                }

                canUpdate = update;
            }
        } else {
            // On this branch update is false, so canUpdate stays false and copy creates a new
            // object.
            canUpdate = update;
        }

        return (Page)(canUpdate ? updateUnmanagedCopy(realm, realmObject, object, cache) : copy(realm, object, update, cache));
    }

    /**
     * Creates a new row keyed by the source's objectId, then copies each field through the managed
     * setters. The cache entry is added before any link is followed, so a cycle back to this Page
     * resolves to the new object. Tag elements are copied with TagRealmProxy.copyOrUpdate, which
     * takes no update flag. Feed elements receive the caller's update flag, and the AppLink goes
     * through AppLinkRealmProxy.copyOrUpdate.
     */
    private static Page copy(Realm realm, Page newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy)cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Page)cachedRealmObject;
        } else {
            PageRealmInterface realmObjectSource = (PageRealmInterface)newObject;
            // The primary key is supplied at creation. That is the only way it gets set, since
            // realmSet$objectId never writes.
            Page realmObject = (Page)realm.createObjectInternal(Page.class, realmObjectSource.realmGet$objectId(), Collections.emptyList());
            cache.put(newObject, (RealmObjectProxy)realmObject);
            PageRealmInterface realmObjectCopy = (PageRealmInterface)realmObject;
            realmObjectCopy.realmSet$startPoint(realmObjectSource.realmGet$startPoint());
            realmObjectCopy.realmSet$endPoint(realmObjectSource.realmGet$endPoint());
            realmObjectCopy.realmSet$domain(realmObjectSource.realmGet$domain());
            realmObjectCopy.realmSet$title(realmObjectSource.realmGet$title());
            realmObjectCopy.realmSet$info(realmObjectSource.realmGet$info());
            realmObjectCopy.realmSet$thumbnail(realmObjectSource.realmGet$thumbnail());
            RealmList tagsList = realmObjectSource.realmGet$tags();
            // A null source list leaves the new row's list as created. Otherwise the list is
            // cleared and then filled in source order.
            if (tagsList != null) {
                RealmList tagsRealmList = realmObjectCopy.realmGet$tags();
                tagsRealmList.clear();

                for(int i = 0; i < tagsList.size(); ++i) {
                    Tag tagItem = (Tag)tagsList.get(i);
                    // Reuses the copy already made for this Tag during the same operation, so a
                    // Tag shared by several pages ends up as one row.
                    Tag cacheTag = (Tag)cache.get(tagItem);
                    if (cacheTag != null) {
                        tagsRealmList.add(cacheTag);
                    } else {
                        tagsRealmList.add(TagRealmProxy.copyOrUpdate(realm, tagItem, cache));
                    }
                }
            }

            realmObjectCopy.realmSet$createdAt(realmObjectSource.realmGet$createdAt());
            realmObjectCopy.realmSet$updatedAt(realmObjectSource.realmGet$updatedAt());
            RealmList feedsList = realmObjectSource.realmGet$feeds();
            if (feedsList != null) {
                RealmList feedsRealmList = realmObjectCopy.realmGet$feeds();
                feedsRealmList.clear();

                for(int i = 0; i < feedsList.size(); ++i) {
                    Feed feedItem = (Feed)feedsList.get(i);
                    // The same cache reuse as for tags, keyed by the source Feed object.
                    Feed cacheFeed = (Feed)cache.get(feedItem);
                    if (cacheFeed != null) {
                        feedsRealmList.add(cacheFeed);
                    } else {
                        feedsRealmList.add(FeedRealmProxy.copyOrUpdate(realm, feedItem, update, cache));
                    }
                }
            }

            realmObjectCopy.realmSet$type(realmObjectSource.realmGet$type());
            realmObjectCopy.realmSet$content(realmObjectSource.realmGet$content());
            realmObjectCopy.realmSet$description(realmObjectSource.realmGet$description());
            realmObjectCopy.realmSet$locale(realmObjectSource.realmGet$locale());
            realmObjectCopy.realmSet$seeAlso(realmObjectSource.realmGet$seeAlso());
            realmObjectCopy.realmSet$restriction(realmObjectSource.realmGet$restriction());
            AppLink appLinkObj = realmObjectSource.realmGet$appLink();
            // A null source link clears the copy's link; otherwise the cached copy or a fresh copy
            // of the AppLink is linked.
            if (appLinkObj == null) {
                realmObjectCopy.realmSet$appLink(null);
            } else {
                AppLink cacheAppLink = (AppLink)cache.get(appLinkObj);
                if (cacheAppLink != null) {
                    realmObjectCopy.realmSet$appLink(cacheAppLink);
                } else {
                    realmObjectCopy.realmSet$appLink(AppLinkRealmProxy.copyOrUpdate(realm, appLinkObj, cache));
                }
            }

            realmObjectCopy.realmSet$startHash(realmObjectSource.realmGet$startHash());
            realmObjectCopy.realmSet$endHash(realmObjectSource.realmGet$endHash());
            return realmObject;
        }
    }

    /**
     * Writes a Page straight into the table through native setters and returns its row index,
     * without building proxy objects for it. A Page already managed by a realm with the same path
     * returns its own row index and nothing is written. Otherwise the row with the same primary
     * key is reused, or a new one is created, and every column is overwritten from the source.
     * Links are filled by recursively inserting each Tag, Feed and AppLink unless the cache
     * already holds its row index.
     */
    public static long insert(Realm realm, Page object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().realm != null && ((RealmObjectProxy)object).realmGet$proxyState().realm.getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().row.getIndex();
        } else {
            Table table = realm.getTable(Page.class);
            long tableNativePtr = table.getNativePtr();
            PageRealmProxy.PageColumnInfo columnInfo = (PageRealmProxy.PageColumnInfo)realm.schema.getColumnInfo(Page.class);
            long pkColumnIndex = columnInfo.objectIdIndex;
            PageRealmInterface realmObjectSource = (PageRealmInterface)object;
            String primaryKeyValue = realmObjectSource.realmGet$objectId();
            long rowIndex;
            if (primaryKeyValue == null) {
                // A null key is matched with nativeFindFirstNull, mirroring the lookup in
                // copyOrUpdate.
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
            } else {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }

            // A missing row (-1) is created with the primary key already set, so later writes to
            // rowIndex target a real row.
            if (rowIndex == -1L) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            }

            // Recording the row index before links are followed lets a cycle that returns to this
            // Page reuse the row instead of inserting again.
            cache.put(object, rowIndex);
            String stringValue = realmObjectSource.realmGet$startPoint();
            if (stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.startPointIndex, rowIndex, stringValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.startPointIndex, rowIndex, false);
            }

            stringValue = realmObjectSource.realmGet$endPoint();
            if (stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.endPointIndex, rowIndex, stringValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.endPointIndex, rowIndex, false);
            }

            stringValue = realmObjectSource.realmGet$domain();
            if (stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.domainIndex, rowIndex, stringValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.domainIndex, rowIndex, false);
            }

            stringValue = realmObjectSource.realmGet$title();
            if (stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, stringValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
            }

            stringValue = realmObjectSource.realmGet$info();
            if (stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.infoIndex, rowIndex, stringValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.infoIndex, rowIndex, false);
            }

            stringValue = realmObjectSource.realmGet$thumbnail();
            if (stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.thumbnailIndex, rowIndex, stringValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.thumbnailIndex, rowIndex, false);
            }

            OsList tagsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.tagsIndex);
            RealmList tagsList = realmObjectSource.realmGet$tags();
            Iterator tagsIterator;
            Tag tagItem;
            Long cacheItemIndex;
            // The equal-size case overwrites links in place with setRow. Any other case, including
            // a null source list, empties the stored list, which then stays empty if the source is
            // null. Example: 2 stored links with a 2-element source give two setRow calls, while a
            // 4-element source gives removeAll followed by four addRow calls.
            if (tagsList != null && tagsList.size() == OsList.nativeSize(tagsOsList.nativePtr)) {
                int i = 0;

                for(int size = tagsList.size(); i < size; ++i) {
                    tagItem = (Tag)tagsList.get(i);
                    cacheItemIndex = (Long)cache.get(tagItem);
                    if (cacheItemIndex == null) {
                        cacheItemIndex = TagRealmProxy.insert(realm, tagItem, cache);
                    }

                    tagsOsList.setRow(i, cacheItemIndex);
                }
            } else {
                OsList.nativeRemoveAll(tagsOsList.nativePtr);
                if (tagsList != null) {
                    // addRow sits in the loop's update clause, so it runs after each body has set
                    // cacheItemIndex, either from the cache or from a fresh TagRealmProxy.insert.
                    for(tagsIterator = tagsList.iterator(); tagsIterator.hasNext(); tagsOsList.addRow(cacheItemIndex)) {
                        tagItem = (Tag)tagsIterator.next();
                        cacheItemIndex = (Long)cache.get(tagItem);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = TagRealmProxy.insert(realm, tagItem, cache);
                        }
                    }
                }
            }

            Date createdAt = realmObjectSource.realmGet$createdAt();
            if (createdAt != null) {
                // Dates are stored as milliseconds from Date.getTime, and a null date becomes a
                // database null.
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdAtIndex, rowIndex, createdAt.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.createdAtIndex, rowIndex, false);
            }

            Date updatedAt = realmObjectSource.realmGet$updatedAt();
            if (updatedAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, updatedAt.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.updatedAtIndex, rowIndex, false);
            }

            OsList feedsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.feedsIndex);
            RealmList feedsList = realmObjectSource.realmGet$feeds();
            Iterator feedsIterator;
            Feed feedItem;
            Long feedItemIndex;
            // Same equal-size rule as for tags: in-place setRow when the sizes match, otherwise
            // removeAll and then addRow for each feed.
            if (feedsList != null && feedsList.size() == OsList.nativeSize(feedsOsList.nativePtr)) {
                int i = 0;

                for(int size = feedsList.size(); i < size; ++i) {
                    feedItem = (Feed)feedsList.get(i);
                    feedItemIndex = (Long)cache.get(feedItem);
                    if (feedItemIndex == null) {
                        feedItemIndex = FeedRealmProxy.insert(realm, feedItem, cache);
                    }

                    feedsOsList.setRow(i, feedItemIndex);
                }
            } else {
                OsList.nativeRemoveAll(feedsOsList.nativePtr);
                if (feedsList != null) {
                    feedsIterator = feedsList.iterator();

                    while(feedsIterator.hasNext()) {
                        feedItem = (Feed)feedsIterator.next();
                        feedItemIndex = (Long)cache.get(feedItem);
                        if (feedItemIndex == null) {
                            feedItemIndex = FeedRealmProxy.insert(realm, feedItem, cache);
                        }

                        feedsOsList.addRow(feedItemIndex);
                    }
                }
            }

            // Required int columns are written without a null check, widened to long.
            Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, (long)realmObjectSource.realmGet$type(), false);
            stringValue = realmObjectSource.realmGet$content();
            if (stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, stringValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
            }

            stringValue = realmObjectSource.realmGet$description();
            if (stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.descriptionIndex, rowIndex, stringValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.descriptionIndex, rowIndex, false);
            }

            stringValue = realmObjectSource.realmGet$locale();
            if (stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.localeIndex, rowIndex, stringValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.localeIndex, rowIndex, false);
            }

            stringValue = realmObjectSource.realmGet$seeAlso();
            if (stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.seeAlsoIndex, rowIndex, stringValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.seeAlsoIndex, rowIndex, false);
            }

            stringValue = realmObjectSource.realmGet$restriction();
            if (stringValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.restrictionIndex, rowIndex, stringValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.restrictionIndex, rowIndex, false);
            }

            AppLink appLinkObj = realmObjectSource.realmGet$appLink();
            // Links the cached AppLink row, or the row of a freshly inserted one. A null source
            // link clears the column with nativeNullifyLink.
            if (appLinkObj != null) {
                Long cacheAppLink = (Long)cache.get(appLinkObj);
                if (cacheAppLink == null) {
                    cacheAppLink = AppLinkRealmProxy.insert(realm, appLinkObj, cache);
                }

                Table.nativeSetLink(tableNativePtr, columnInfo.appLinkIndex, rowIndex, cacheAppLink, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.appLinkIndex, rowIndex);
            }

            Table.nativeSetLong(tableNativePtr, columnInfo.startHashIndex, rowIndex, (long)realmObjectSource.realmGet$startHash(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.endHashIndex, rowIndex, (long)realmObjectSource.realmGet$endHash(), false);
            // The index points at the row that was either found by key or created above.
            return rowIndex;
        }
    }

    /**
     * Builds an unmanaged Page from realmObject, and returns null when realmObject is null or
     * maxDepth is negative. The Page itself is recorded in the cache at depth 0, and its Tag, Feed
     * and AppLink children are copied at depth 1 with the same maxDepth and cache. So with
     * maxDepth 0 the lists come out null, while with maxDepth 1 the lists hold one level of copied
     * children.
     */
    public static Page createDetachedCopy(Page realmObject, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (maxDepth >= 0 && realmObject != null) {
            CacheData cachedObject = (CacheData)cache.get(realmObject);
            Page unmanagedObject;
            if (cachedObject == null) {
                unmanagedObject = new Page();
                cache.put(realmObject, new CacheData(0, unmanagedObject));
            } else {
                // this object is already copied at the top level
                if (cachedObject.minDepth <= 0) {
                    return (Page)cachedObject.object;
                }

                unmanagedObject = (Page)cachedObject.object;
                cachedObject.minDepth = 0;
            }

            PageRealmInterface unmanagedCopy = (PageRealmInterface)unmanagedObject;
            PageRealmInterface realmSource = (PageRealmInterface)realmObject;
            unmanagedCopy.realmSet$objectId(realmSource.realmGet$objectId());
            unmanagedCopy.realmSet$startPoint(realmSource.realmGet$startPoint());
            unmanagedCopy.realmSet$endPoint(realmSource.realmGet$endPoint());
            unmanagedCopy.realmSet$domain(realmSource.realmGet$domain());
            unmanagedCopy.realmSet$title(realmSource.realmGet$title());
            unmanagedCopy.realmSet$info(realmSource.realmGet$info());
            unmanagedCopy.realmSet$thumbnail(realmSource.realmGet$thumbnail());
            int size;
            // At the depth limit the list is set to null, not to an empty list, so a caller can
            // tell "not loaded" from "has no tags".
            if (maxDepth == 0) {
                unmanagedCopy.realmSet$tags((RealmList)null);
            } else {
                RealmList managedTagsList = realmSource.realmGet$tags();
                RealmList unmanagedTagsList = new RealmList();
                // The new list is attached first and then filled with detached copies of each
                // managed Tag, in the stored order.
                unmanagedCopy.realmSet$tags(unmanagedTagsList);
                size = managedTagsList.size();

                for(int i = 0; i < size; ++i) {
                    unmanagedTagsList.add(TagRealmProxy.createDetachedCopy((Tag)managedTagsList.get(i), 1, maxDepth, cache));
                }
            }

            unmanagedCopy.realmSet$createdAt(realmSource.realmGet$createdAt());
            unmanagedCopy.realmSet$updatedAt(realmSource.realmGet$updatedAt());
            // Same depth rule for feeds: null at maxDepth 0, otherwise a new list of detached Feed
            // copies.
            if (maxDepth == 0) {
                unmanagedCopy.realmSet$feeds((RealmList)null);
            } else {
                RealmList managedFeedsList = realmSource.realmGet$feeds();
                RealmList unmanagedFeedsList = new RealmList();
                unmanagedCopy.realmSet$feeds(unmanagedFeedsList);
                size = managedFeedsList.size();

                for(int i = 0; i < size; ++i) {
                    unmanagedFeedsList.add(FeedRealmProxy.createDetachedCopy((Feed)managedFeedsList.get(i), 1, maxDepth, cache));
                }
            }

            unmanagedCopy.realmSet$type(realmSource.realmGet$type());
            unmanagedCopy.realmSet$content(realmSource.realmGet$content());
            unmanagedCopy.realmSet$description(realmSource.realmGet$description());
            unmanagedCopy.realmSet$locale(realmSource.realmGet$locale());
            unmanagedCopy.realmSet$seeAlso(realmSource.realmGet$seeAlso());
            unmanagedCopy.realmSet$restriction(realmSource.realmGet$restriction());
            // The AppLink copy is passed depth 1 with the same maxDepth and cache. Its result,
            // which may be null, is assigned without a check here.
            unmanagedCopy.realmSet$appLink(AppLinkRealmProxy.createDetachedCopy(realmSource.realmGet$appLink(), 1, maxDepth, cache));
            unmanagedCopy.realmSet$startHash(realmSource.realmGet$startHash());
            unmanagedCopy.realmSet$endHash(realmSource.realmGet$endHash());
            return unmanagedObject;
        } else {
            return null;
        }
    }

    /**
     * Overwrites every non-key property of realmObject with the values of newObject, through
     * realmObject's setters. objectId is skipped, because realmSet$objectId throws outside
     * construction. Tag elements go through TagRealmProxy.copyOrUpdate, Feed elements through
     * FeedRealmProxy.copyOrUpdate with update set to true, and the AppLink through
     * AppLinkRealmProxy.copyOrUpdate.
     */
    private static Page updateUnmanagedCopy(Realm realm, Page realmObject, Page newObject, Map<RealmModel, RealmObjectProxy> cache) {
        PageRealmInterface realmObjectTarget = (PageRealmInterface)realmObject;
        PageRealmInterface realmObjectSource = (PageRealmInterface)newObject;
        realmObjectTarget.realmSet$startPoint(realmObjectSource.realmGet$startPoint());
        realmObjectTarget.realmSet$endPoint(realmObjectSource.realmGet$endPoint());
        realmObjectTarget.realmSet$domain(realmObjectSource.realmGet$domain());
        realmObjectTarget.realmSet$title(realmObjectSource.realmGet$title());
        realmObjectTarget.realmSet$info(realmObjectSource.realmGet$info());
        realmObjectTarget.realmSet$thumbnail(realmObjectSource.realmGet$thumbnail());
        // Compares the incoming list with the current managed list by size, in the statement
        // below.
        RealmList tagsList = realmObjectSource.realmGet$tags();
        RealmList tagsRealmList = realmObjectTarget.realmGet$tags();
        // lists of equal size are updated in place, others are rebuilt
        if (tagsList != null && tagsList.size() == tagsRealmList.size()) {
            int i = 0;

            for(int size = tagsList.size(); i < size; ++i) {
                Tag tagItem = (Tag)tagsList.get(i);
                Tag cacheTag = (Tag)cache.get(tagItem);
                if (cacheTag != null) {
                    tagsRealmList.set(i, cacheTag);
                } else {
                    tagsRealmList.set(i, TagRealmProxy.copyOrUpdate(realm, tagItem, cache));
                }
            }
        } else {
            // Reached when the sizes differ or the source list is null. A null source leaves the
            // target list empty.
            tagsRealmList.clear();
            if (tagsList != null) {
                for(int i = 0; i < tagsList.size(); ++i) {
                    Tag tagItem = (Tag)tagsList.get(i);
                    Tag cacheTag = (Tag)cache.get(tagItem);
                    if (cacheTag != null) {
                        tagsRealmList.add(cacheTag);
                    } else {
                        tagsRealmList.add(TagRealmProxy.copyOrUpdate(realm, tagItem, cache));
                    }
                }
            }
        }

        realmObjectTarget.realmSet$createdAt(realmObjectSource.realmGet$createdAt());
        realmObjectTarget.realmSet$updatedAt(realmObjectSource.realmGet$updatedAt());
        RealmList feedsList = realmObjectSource.realmGet$feeds();
        RealmList feedsRealmList = realmObjectTarget.realmGet$feeds();
        // With equal sizes each Feed slot is replaced in place. Otherwise the target is cleared
        // and then refilled, and it stays empty when the source list is null.
        if (feedsList != null && feedsList.size() == feedsRealmList.size()) {
            int i = 0;

            for(int size = feedsList.size(); i < size; ++i) {
                Feed feedItem = (Feed)feedsList.get(i);
                Feed cacheFeed = (Feed)cache.get(feedItem);
                if (cacheFeed != null) {
                    feedsRealmList.set(i, cacheFeed);
                } else {
                    // Feeds not yet in the cache are copied with update true, so a Feed whose key
                    // already exists is overwritten rather than duplicated.
                    feedsRealmList.set(i, FeedRealmProxy.copyOrUpdate(realm, feedItem, true, cache));
                }
            }
        } else {
            feedsRealmList.clear();
            if (feedsList != null) {
                for(int i = 0; i < feedsList.size(); ++i) {
                    Feed feedItem = (Feed)feedsList.get(i);
                    Feed cacheFeed = (Feed)cache.get(feedItem);
                    if (cacheFeed != null) {
                        feedsRealmList.add(cacheFeed);
                    } else {
                        feedsRealmList.add(FeedRealmProxy.copyOrUpdate(realm, feedItem, true, cache));
                    }
                }
            }
        }

        realmObjectTarget.realmSet$type(realmObjectSource.realmGet$type());
        realmObjectTarget.realmSet$content(realmObjectSource.realmGet$content());
        realmObjectTarget.realmSet$description(realmObjectSource.realmGet$description());
        realmObjectTarget.realmSet$locale(realmObjectSource.realmGet$locale());
        realmObjectTarget.realmSet$seeAlso(realmObjectSource.realmGet$seeAlso());
        realmObjectTarget.realmSet$restriction(realmObjectSource.realmGet$restriction());
        AppLink appLinkObj = realmObjectSource.realmGet$appLink();
        // A null source link clears the target's link. Otherwise the cached or newly copied
        // AppLink is linked.
        if (appLinkObj == null) {
            realmObjectTarget.realmSet$appLink(null);
        } else {
            AppLink cacheAppLink = (AppLink)cache.get(appLinkObj);
            if (cacheAppLink != null) {
                realmObjectTarget.realmSet$appLink(cacheAppLink);
            } else {
                realmObjectTarget.realmSet$appLink(AppLinkRealmProxy.copyOrUpdate(realm, appLinkObj, cache));
            }
        }

        realmObjectTarget.realmSet$startHash(realmObjectSource.realmGet$startHash());
        realmObjectTarget.realmSet$endHash(realmObjectSource.realmGet$endHash());
        return realmObject;
    }

    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        } else {
            StringBuilder stringBuilder = new StringBuilder("Page = proxy[");
            stringBuilder.append("{objectId:");
            stringBuilder.append(this.realmGet$objectId() != null ? this.realmGet$objectId() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{startPoint:");
            stringBuilder.append(this.realmGet$startPoint() != null ? this.realmGet$startPoint() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{endPoint:");
            stringBuilder.append(this.realmGet$endPoint() != null ? this.realmGet$endPoint() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{domain:");
            stringBuilder.append(this.realmGet$domain() != null ? this.realmGet$domain() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{title:");
            stringBuilder.append(this.realmGet$title() != null ? this.realmGet$title() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{info:");
            stringBuilder.append(this.realmGet$info() != null ? this.realmGet$info() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{thumbnail:");
            stringBuilder.append(this.realmGet$thumbnail() != null ? this.realmGet$thumbnail() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{tags:");
            stringBuilder.append("RealmList<Tag>[").append(this.realmGet$tags().size()).append("]");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{createdAt:");
            stringBuilder.append(this.realmGet$createdAt() != null ? this.realmGet$createdAt() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{updatedAt:");
            stringBuilder.append(this.realmGet$updatedAt() != null ? this.realmGet$updatedAt() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{feeds:");
            stringBuilder.append("RealmList<Feed>[").append(this.realmGet$feeds().size()).append("]");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{type:");
            stringBuilder.append(this.realmGet$type());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{content:");
            stringBuilder.append(this.realmGet$content() != null ? this.realmGet$content() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{description:");
            stringBuilder.append(this.realmGet$description() != null ? this.realmGet$description() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{locale:");
            stringBuilder.append(this.realmGet$locale() != null ? this.realmGet$locale() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{seeAlso:");
            stringBuilder.append(this.realmGet$seeAlso() != null ? this.realmGet$seeAlso() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{restriction:");
            stringBuilder.append(this.realmGet$restriction() != null ? this.realmGet$restriction() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{appLink:");
            stringBuilder.append(this.realmGet$appLink() != null ? "AppLink" : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{startHash:");
            stringBuilder.append(this.realmGet$startHash());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{endHash:");
            stringBuilder.append(this.realmGet$endHash());
            stringBuilder.append("}");
            stringBuilder.append("]");
            return stringBuilder.toString();
        }
    }

    @Override
    public final ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    static {
        // The initial capacity of 20 and the insertion order match the twenty properties declared
        // in createExpectedObjectSchemaInfo.
        ArrayList realmfieldNames = new ArrayList(20);
        realmfieldNames.add("objectId");
        realmfieldNames.add("startPoint");
        realmfieldNames.add("endPoint");
        realmfieldNames.add("domain");
        realmfieldNames.add("title");
        realmfieldNames.add("info");
        realmfieldNames.add("thumbnail");
        realmfieldNames.add("tags");
        realmfieldNames.add("createdAt");
        realmfieldNames.add("updatedAt");
        realmfieldNames.add("feeds");
        realmfieldNames.add("type");
        realmfieldNames.add("content");
        realmfieldNames.add("description");
        realmfieldNames.add("locale");
        realmfieldNames.add("seeAlso");
        realmfieldNames.add("restriction");
        realmfieldNames.add("appLink");
        realmfieldNames.add("startHash");
        realmfieldNames.add("endHash");
        fieldNames = Collections.unmodifiableList(realmfieldNames);
    }
}
