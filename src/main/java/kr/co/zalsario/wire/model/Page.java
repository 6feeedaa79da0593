/*
 * Holds one stored web page record as a Realm object: its start and end URLs, domain, title, tags,
 * feeds and timestamps. The same object also serves as a list item and as a Gson payload. Public
 * getters and setters go through the realmGet$/realmSet$ accessors, and setting either URL
 * recomputes the stored string hashes that findByStartHash queries. The feed list drives both the
 * lazily cached flag mask and the newest-first ordering of compareTo. Static finders query an open
 * Realm and return null once it is closed, and the nested Serializer writes the JSON shape that
 * the field annotations name.
 */
package kr.co.zalsario.wire.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashSet;

import kr.co.zalsario.wire.components.recycler_view_renderer.Item;

import unnamed.PageRealmInterface;
import unnamed.Realm;
import unnamed.RealmList;
import unnamed.RealmObject;
import unnamed.ObservableList;
import unnamed.RealmObjectProxy;

/**
 * 고수준 컨텐츠 정보를 담고 있는 객체.
 */
@SuppressWarnings("unchecked")
public class Page extends RealmObject implements PageRealmInterface, Comparable<Page>, Item {

    /**
     * Primary key of the record; findByObjectId matches on it, and getId derives the list item id
     * from its hash.
     */
    @SerializedName("object_id")
    @PrimaryKey
    private String objectId;

    @SerializedName("startpoint")
    private String startPoint;

    @SerializedName("endpoint")
    private String endPoint;

    @SerializedName("domain")
    private String domain;

    @SerializedName("title")
    private String title;

    @SerializedName("info")
    private String info;

    @SerializedName("thumbnail")
    private String thumbnail;

    /**
     * Replaced with an empty list in the no-argument constructor, which hashCode and arrayEquals
     * rely on because both read the list without a null check.
     */
    @SerializedName("tag")
    private RealmList<Tag> tags;

    @SerializedName("created_at")
    private Date createdAt;

    @SerializedName("updated_at")
    private Date updatedAt;

    /**
     * Each feed contributes its flag to getFlags, and the first feed's creation date decides where
     * the page falls in compareTo.
     */
    @SerializedName("feed")
    private RealmList<Feed> feeds;

    /**
     * Defaults to 1 in the no-argument constructor until a server value or setType replaces it.
     */
    @SerializedName("type")
    private int type;

    @SerializedName("content")
    private String content;

    @SerializedName("description")
    private String description;

    @SerializedName("locale")
    private String locale;

    @SerializedName("see_also")
    private String seeAlso;

    @SerializedName("restriction")
    private String restriction;

    @SerializedName("app_link")
    private AppLink appLink;

    @Expose(serialize = false, deserialize = false)
    private int startHash;

    /**
     * Holds endPoint.hashCode() after reCalcHashes, and -1 until then; equals and hashCode include
     * it.
     */
    @Expose(serialize = false, deserialize = false)
    private int endHash;

    @Expose(serialize = false, deserialize = false)
    @Ignore
    private String offlineUrl;

    @Expose(serialize = false, deserialize = false)
    @Ignore
    private String offlineFilePath;

    /**
     * Read from JSON and written back by Serializer, but never stored by Realm and left out of
     * equals and hashCode.
     */
    @SerializedName("temporary_id")
    @Ignore
    private String temporaryId;

    // -1 means the combined feed flags have not been computed yet
    @Expose(serialize = false, deserialize = false)
    @Ignore
    private int flags;

    /**
     * In-memory lock marker, false on construction; equals and hashCode ignore it, so two pages
     * differing only here compare equal.
     */
    @Expose(serialize = false, deserialize = false)
    @Ignore
    private boolean isLock;

    /**
     * Sets the defaults that the rest of the class assumes: non-null lists and dates, type 1, and
     * -1 sentinels for the flag cache and both hashes.
     */
    public Page() {
        // managed proxies need their object context before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Fresh lists mean getTags and getFeeds are non-null on a newly built page, so iterating
        // or wrapping them in a HashSet does not fail.
        realmSet$tags(new RealmList<>());
        realmSet$createdAt(new Date());
        realmSet$updatedAt(new Date());
        realmSet$feeds(new RealmList<>());

        realmSet$type(1);
        // The -1 sentinel makes the first getFlags call compute the mask from the feeds instead of
        // returning a stale zero.
        this.flags = -1;
        realmSet$startHash(-1);
        realmSet$endHash(-1);

        this.isLock = false;
    }

    public Page(@NonNull String startPoint, @NonNull String title) {
        this();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        realmSet$startPoint(startPoint);
        // The end point is seeded with the start URL because reCalcHashes reads both points and
        // needs each to be non-null.
        realmSet$endPoint(startPoint);
        realmSet$title(title);

        // Only fills domain from the URL host; it must run after the points are set and does not
        // depend on the hashes.
        parseDomain(startPoint);

        // Runs last, once both points hold their final values, so the stored hashes match the
        // strings.
        reCalcHashes();
    }

    public String getObjectId() {
        return realmGet$objectId();
    }

    public String getStartPoint() {
        return realmGet$startPoint();
    }

    public String getEndPoint() {
        return realmGet$endPoint();
    }

    public String getDomain() {
        return realmGet$domain();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getInfo() {
        return realmGet$info();
    }

    public String getThumbnail() {
        return realmGet$thumbnail();
    }

    public RealmList<Tag> getTags() {
        return realmGet$tags();
    }

    public Date getCreatedAt() {
        return realmGet$createdAt();
    }

    public Date getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public RealmList<Feed> getFeeds() {
        return realmGet$feeds();
    }

    public int getType() {
        return realmGet$type();
    }

    public String getContent() {
        return realmGet$content();
    }

    public String getDescription() {
        return realmGet$description();
    }

    public String getLocale() {
        return realmGet$locale();
    }

    public String getSeeAlso() {
        return realmGet$seeAlso();
    }

    public String getRestriction() {
        return realmGet$restriction();
    }

    public AppLink getAppLink() {
        return realmGet$appLink();
    }

    /**
     * Lazily ORs every feed's flag into one mask and caches it until resetFlags. For example,
     * feeds with flags 4 and 1 give 5. With no feeds the mask is 0 and stays cached.
     */
    public final int getFlags() {
        if (flags == -1) {
            flags = 0;
            for (Feed feed : (RealmList<Feed>) realmGet$feeds()) {
                flags |= feed.getFlag();
            }
        }
        return flags;
    }

    /**
     * Call this after feeds are added, removed or changed, otherwise getFlags keeps returning the
     * mask computed from the old list.
     */
    public final void resetFlags() {
        flags = -1;
    }

    /**
     * Tests the bits of flag against the cached mask. With a mask of 5, hasFlag(4) gives 5 & 4 =
     * 4, so it is true, while hasFlag(2) gives 0, so it is false.
     */
    public boolean hasFlag(int flag) {
        return (getFlags() & flag) > 0;
    }

    public int getStartHash() {
        return realmGet$startHash();
    }

    public int getEndHash() {
        return realmGet$endHash();
    }

    public String getOfflineUrl() {
        return offlineUrl;
    }

    public void setOfflineUrl(String offlineUrl) {
        this.offlineUrl = offlineUrl;
    }

    public String getOfflineFilePath() {
        return offlineFilePath;
    }

    public void setOfflineFilePath(String offlineFilePath) {
        this.offlineFilePath = offlineFilePath;
    }

    public String getTemporaryId() {
        return temporaryId;
    }

    public void setTemporaryId(String temporaryId) {
        this.temporaryId = temporaryId;
    }

    @Nullable
    public Feed getFeed(int index) {
        // Returns null when the feed list is null, when index is not below its size, or when the
        // slot holds null; otherwise it returns the element at index.
        return (getFeeds() != null && getFeeds().size() > index && getFeeds().get(index) != null) ? getFeeds().get(index) : null;
    }

    @Nullable
    public Feed getFeed(@NonNull String objectId) {
        // Scans the list in order and returns the first feed whose objectId matches;
        // TextUtils.equals also treats two nulls as a match. Unlike findFeed, this works on
        // unmanaged pages as well.
        if (getFeeds() == null) return null;
        for (Feed feed : getFeeds()) {
            if (TextUtils.equals(objectId, feed.getObjectId())) {
                return feed;
            }
        }
        return null;
    }

    public void setObjectId(@NonNull String objectId) {
        realmSet$objectId(objectId);
    }

    /**
     * Setting a point always refreshes both hashes, so the other point must already be non-null or
     * reCalcHashes will fail.
     */
    public void setStartPoint(String startPoint) {
        realmSet$startPoint(startPoint);

        reCalcHashes();
    }

    public void setEndPoint(String endPoint) {
        realmSet$endPoint(endPoint);

        reCalcHashes();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public void setThumbnail(String thumbnail) {
        realmSet$thumbnail(thumbnail);
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    public void setInfo(String info) {
        realmSet$info(info);
    }

    public void setLocale(String locale) {
        realmSet$locale(locale);
    }

    /**
     * Stamps the current time; nothing else in this class updates updatedAt after construction.
     */
    public void setUpdatedAtUp() {
        realmSet$updatedAt(new Date());
    }

    @Override
    public int compareTo(@NonNull Page another) {
        Date date = obtainFeedCreatedAt(this, 0);
        Date anotherDate = obtainFeedCreatedAt(another, 0);

        return anotherDate.compareTo(date);
    }

    @Override
    public long getId() {
        // Widens the objectId's String hash to a long, so the page needs a non-null objectId
        // before it is shown as a list item.
        return getObjectId().hashCode();
    }

    @Override
    public int getViewType() {
        return 0;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public boolean isLock() {
        return isLock;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;

        if (!(object instanceof Page)) {
            return false;
        }

        Page page = (Page) object;

        // Compares every persisted field, plus the flag mask, both hashes and the offline URL and
        // path. temporaryId and isLock play no part. Tags and feeds are compared as sets, so their
        // order does not matter. Reading getFlags here may also fill the flag cache on either
        // page.
        return TextUtils.equals(getObjectId(), page.getObjectId())
                && TextUtils.equals(getStartPoint(), page.getStartPoint())
                && TextUtils.equals(getEndPoint(), page.getEndPoint())
                && TextUtils.equals(getDomain(), page.getDomain())
                && TextUtils.equals(getTitle(), page.getTitle())
                && TextUtils.equals(getInfo(), page.getInfo())
                && TextUtils.equals(getThumbnail(), page.getThumbnail())
                && arrayEquals(getTags(), page.getTags())
                && objectEquals(getCreatedAt(), page.getCreatedAt())
                && objectEquals(getUpdatedAt(), page.getUpdatedAt())
                && arrayEquals(getFeeds(), page.getFeeds())
                && getType() == page.getType()
                && TextUtils.equals(getContent(), page.getContent())
                && TextUtils.equals(getDescription(), page.getDescription())
                && TextUtils.equals(getLocale(), page.getLocale())
                && TextUtils.equals(getSeeAlso(), page.getSeeAlso())
                && TextUtils.equals(getRestriction(), page.getRestriction())
                && objectEquals(getAppLink(), page.getAppLink())
                && getFlags() == page.getFlags()
                && getStartHash() == page.getStartHash()
                && getEndHash() == page.getEndHash()
                && TextUtils.equals(getOfflineUrl(), page.getOfflineUrl())
                && TextUtils.equals(getOfflineFilePath(), page.getOfflineFilePath());
    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals with the usual 31 multiplier. Tags and feeds are hashed
        // as HashSets so that their order does not change the result, matching arrayEquals. The
        // dates are hashed without a null check, so createdAt and updatedAt must be non-null.
        int result = 17;
        result = 31 * result + (getObjectId() != null ? getObjectId().hashCode() : 0);
        result = 31 * result + (getStartPoint() != null ? getStartPoint().hashCode() : 0);
        result = 31 * result + (getEndPoint() != null ? getEndPoint().hashCode() : 0);
        result = 31 * result + (getDomain() != null ? getDomain().hashCode() : 0);
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getInfo() != null ? getInfo().hashCode() : 0);
        result = 31 * result + (getThumbnail() != null ? getThumbnail().hashCode() : 0);
        result = 31 * result + new HashSet(getTags()).hashCode();
        result = 31 * result + getCreatedAt().hashCode();
        result = 31 * result + getUpdatedAt().hashCode();
        result = 31 * result + new HashSet(getFeeds()).hashCode();
        result = 31 * result + getType();
        result = 31 * result + (getContent() != null ? getContent().hashCode() : 0);
        result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
        result = 31 * result + (getLocale() != null ? getLocale().hashCode() : 0);
        result = 31 * result + (getSeeAlso() != null ? getSeeAlso().hashCode() : 0);
        result = 31 * result + (getRestriction() != null ? getRestriction().hashCode() : 0);
        result = 31 * result + (getAppLink() != null ? getAppLink().hashCode() : 0);
        result = 31 * result + getFlags();
        result = 31 * result + getStartHash();
        result = 31 * result + getEndHash();
        result = 31 * result + (getOfflineUrl() != null ? getOfflineUrl().hashCode() : 0);
        result = 31 * result + (getOfflineFilePath() != null ? getOfflineFilePath().hashCode() : 0);
        return result;
    }

    /**
     * Null-tolerant equality: two nulls are equal, and a null never equals a non-null value.
     */
    private static boolean objectEquals(Object lhs, Object rhs) {
        return lhs == null ? rhs == null : lhs.equals(rhs);
    }

    private boolean arrayEquals(RealmList<? extends RealmObject> lhs, RealmList<? extends RealmObject> rhs) {
        // The size check rejects lists of different lengths early. The set comparison then ignores
        // order and repeats, so [a, a, b] and [a, b, b] count as equal. Both lists must be
        // non-null.
        if (lhs.size() != rhs.size()) return false;

        return new HashSet(lhs).equals(new HashSet(rhs));
    }

    private void parseDomain(@Nullable String url) {
        // An empty or null URL leaves any existing domain untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            // If the URL cannot be parsed, the raw string becomes the domain, but only when no
            // domain was set before.
            if (TextUtils.isEmpty(realmGet$domain())) {
                realmSet$domain(url);
            }
            return;
        } catch (Throwable e) {
            // Any other failure applies the same fallback before rethrowing, so the domain is
            // filled even when the error propagates.
            if (TextUtils.isEmpty(realmGet$domain())) {
                realmSet$domain(url);
            }
            throw e;
        }
        // URI.getHost can be null, for example for "news/a", which has no scheme or authority; in
        // that case the domain is cleared to null.
        realmSet$domain(uri.getHost());
    }

    /**
     * Stores the String hash of each point. Both startPoint and endPoint must be non-null, so
     * every setter calls this only after writing its own point.
     */
    public final void reCalcHashes() {
        realmSet$startHash(realmGet$startPoint().hashCode());
        realmSet$endHash(realmGet$endPoint().hashCode());
    }

    @Nullable
    public Feed findFeed(@NonNull String feedId) {

        // Queries the feed list only when this page is loaded and valid; otherwise it returns
        // null. getFeed(String) is the linear-scan lookup that also works on unmanaged pages.
        if (isLoaded() && isValid()) {
            return getFeeds().where().equalTo("objectId", feedId).findFirst();
        }

        return null;
    }

    @NonNull
    private static Date obtainFeedCreatedAt(Page page, int index) {
        // A null page, or one without a feed at index, maps to epoch 0 so that compareTo always
        // has a date to compare.
        if (page == null) return new Date(0);

        Feed feed = page.getFeed(index);
        if (feed != null) {
            return feed.getCreatedAt();
        }
        return new Date(0);
    }

    @Nullable
    public static Page findByObjectId(Realm realm, @NonNull String objectId) {
        // Every finder returns null instead of querying when the given Realm is already closed.
        if (realm.isClosed()) return null;
        return realm.where(Page.class).equalTo("objectId", objectId).findFirst();
    }

    @Nullable
    public static ObservableList<Page> findByOwner(Realm realm, @NonNull String ownerId) {
        if (realm.isClosed()) return null;
        return realm
                .where(Page.class)
                .equalTo("feeds.owner.objectId", ownerId)
                .findAll();
    }

    @Nullable
    public static ObservableList<Page> findPublicByOwner(Realm realm, @NonNull String ownerId) {
        if (realm.isClosed()) return null;
        return realm
                .where(Page.class)
                .equalTo("feeds.owner.objectId", ownerId)
                .in("feeds.flag", new Integer[]{4})
                .findAll();
    }

    @Nullable
    public static Page findByStartAndEndPoints(@NonNull Realm realm, @NonNull String ownerId, @NonNull String startPoint, @NonNull String endPoint) {
        if (realm.isClosed()) return null;
        String[] array = new String[]{startPoint, endPoint};
        return realm
                .where(Page.class)
                .equalTo("feeds.owner.objectId", ownerId)
                .beginGroup()
                .in("startPoint", array)
                .or()
                .in("endPoint", array)
                .endGroup()
                .findFirst();
    }

    @Nullable
    public static Page findByStartHash(@NonNull Realm realm, int startHash) {
        if (realm.isClosed()) return null;
        return realm.where(Page.class).equalTo("startHash", startHash).findFirst();
    }

    @Nullable
    public static Page findByFeedObjectId(Realm realm, @NonNull String feedObjectId) {
        if (realm.isClosed()) return null;
        return realm.where(Page.class).equalTo("feeds.objectId", feedObjectId).findFirst();
    }

    /**
     * From here on, the realmGet$ and realmSet$ accessors read and write the backing fields
     * directly; the public getters and setters above all route through them.
     */
    @Override
    public AppLink realmGet$appLink() {
        return appLink;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public Date realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$domain() {
        return domain;
    }

    @Override
    public int realmGet$endHash() {
        return endHash;
    }

    @Override
    public String realmGet$endPoint() {
        return endPoint;
    }

    @Override
    public RealmList realmGet$feeds() {
        return feeds;
    }

    @Override
    public String realmGet$info() {
        return info;
    }

    @Override
    public String realmGet$locale() {
        return locale;
    }

    @Override
    public String realmGet$objectId() {
        return objectId;
    }

    @Override
    public String realmGet$restriction() {
        return restriction;
    }

    @Override
    public String realmGet$seeAlso() {
        return seeAlso;
    }

    @Override
    public int realmGet$startHash() {
        return startHash;
    }

    @Override
    public String realmGet$startPoint() {
        return startPoint;
    }

    @Override
    public RealmList realmGet$tags() {
        return tags;
    }

    @Override
    public String realmGet$thumbnail() {
        return thumbnail;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public Date realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$appLink(AppLink appLink) {
        this.appLink = appLink;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$createdAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$domain(String domain) {
        this.domain = domain;
    }

    @Override
    public void realmSet$endHash(int endHash) {
        this.endHash = endHash;
    }

    @Override
    public void realmSet$endPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    public void realmSet$feeds(RealmList<Feed> feeds) {
        this.feeds = feeds;
    }

    @Override
    public void realmSet$info(String info) {
        this.info = info;
    }

    @Override
    public void realmSet$locale(String locale) {
        this.locale = locale;
    }

    @Override
    public void realmSet$objectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public void realmSet$restriction(String restriction) {
        this.restriction = restriction;
    }

    @Override
    public void realmSet$seeAlso(String seeAlso) {
        this.seeAlso = seeAlso;
    }

    @Override
    public void realmSet$startHash(int startHash) {
        this.startHash = startHash;
    }

    @Override
    public void realmSet$startPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    @Override
    public void realmSet$tags(RealmList<Tag> tags) {
        this.tags = tags;
    }

    @Override
    public void realmSet$thumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$updatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * {@link Page} 객체를 Json 형태로 변환할 때 사용하는 {@link JsonSerializer}.
     */

    public final static class Serializer implements JsonSerializer<Page> {

        @Override
        public final JsonElement serialize(Page src, java.lang.reflect.Type typeOfSrc,
                                           JsonSerializationContext context) {

            JsonObject jsonObject = new JsonObject();
            // Only the server-facing fields are written. startHash, endHash, flags, isLock and the
            // offline fields are left out, so a round trip through JSON drops them.
            jsonObject.addProperty("object_id", src.getObjectId());
            jsonObject.addProperty("startpoint", src.getStartPoint());
            jsonObject.addProperty("endpoint", src.getEndPoint());
            jsonObject.addProperty("domain", src.getDomain());
            jsonObject.addProperty("title", src.getTitle());
            jsonObject.addProperty("info", src.getInfo());
            jsonObject.addProperty("thumbnail", src.getThumbnail());
            jsonObject.add("tag", context.serialize(src.getTags()));
            jsonObject.add("created_at", context.serialize(src.getCreatedAt()));
            jsonObject.add("updated_at", context.serialize(src.getUpdatedAt()));
            jsonObject.add("feed", context.serialize(src.getFeeds()));
            jsonObject.addProperty("type", src.getType());
            jsonObject.addProperty("content", src.getContent());
            jsonObject.addProperty("description", src.getDescription());
            jsonObject.addProperty("locale", src.getLocale());
            jsonObject.addProperty("see_also", src.getSeeAlso());
            jsonObject.addProperty("restriction", src.getRestriction());
            jsonObject.add("app_link", context.serialize(src.getAppLink()));
            // temporary_id is included even though Realm never stores it, so an unsaved page can
            // still carry this value in outgoing JSON.
            jsonObject.add("temporary_id", context.serialize(src.getTemporaryId()));

            return jsonObject;
        }
    }
}
