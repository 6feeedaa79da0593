/*
 * Holds a Realm-persisted feed entry keyed by objectId, with owner, originator and shared
 * Profiles, a clip count, an origin site and type, a bit-mask flag and creation and update
 * timestamps. The constructors fill in defaults, setMeta copies origin details from a Meta, and
 * the public getters and setters go through the realmGet$/realmSet$ accessors that a managed proxy
 * can override. isOwn compares the owner with the signed-in user id held in AccountPreferences,
 * and findByObjectId looks up a stored Feed by key in a given Realm. The nested Serializer writes
 * all fields back to JSON.
 */
package kr.co.zalsario.wire.model;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;

import io.realm.annotations.PrimaryKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;

import unnamed.FeedRealmProxyInterface;
import unnamed.Realm;
import unnamed.RealmList;
import unnamed.RealmObject;
import unnamed.RealmObjectProxy;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Feed extends RealmObject implements FeedRealmProxyInterface {
    @SerializedName("object_id")
    @PrimaryKey
    private String objectId;

    @SerializedName("owner")
    private Profile owner;

    @SerializedName("share")
    private RealmList<Profile> share;

    // Unlike the other fields, this one has no @SerializedName; the Serializer still writes it
    // under the key flag.
    private int flag;

    @SerializedName("created_at")
    private Date createdAt;

    @SerializedName("updated_at")
    private Date updatedAt;

    @SerializedName("clip_count")
    private int clipCount;

    @SerializedName("originator")
    private Profile originator;

    @SerializedName("origin_site")
    private String originSite;

    // setMeta fills this from Meta.getOriginType, which defaults to 1 on the Meta side.
    @SerializedName("origin_type")
    private int originType;

    // Twelve single bits from 1 to 2048 in three groups of four: WHITE is 1 to 8, DELETE is 16 to
    // 128, and COMMENT is 256 to 2048.
    public static final int FLAG_WHITE_SELF  = 1;
    public static final int FLAG_WHITE_WITH  = FLAG_WHITE_SELF << 1;
    public static final int FLAG_WHITE_ALL   = FLAG_WHITE_WITH << 1;
    public static final int FLAG_WHITE_R     = FLAG_WHITE_ALL << 1;
    public static final int FLAG_DELETE_SELF = FLAG_WHITE_R << 1;
    public static final int FLAG_DELETE_WITH = FLAG_DELETE_SELF << 1;
    public static final int FLAG_DELETE_ALL  = FLAG_DELETE_WITH << 1;
    public static final int FLAG_DELETE_R    = FLAG_DELETE_ALL << 1;
    public static final int FLAG_COMMENT_SELF  = FLAG_DELETE_R << 1;
    public static final int FLAG_COMMENT_WITH  = FLAG_COMMENT_SELF << 1;
    public static final int FLAG_COMMENT_ALL   = FLAG_COMMENT_WITH << 1;
    public static final int FLAG_COMMENT_REPLY = FLAG_COMMENT_ALL << 1;

    // Each group mask covers only the first three bits of its group. FLAG_DELETE is 16 | 32 | 64 =
    // 112 and leaves out FLAG_DELETE_R (128). FLAG_WHITE is 1 | 2 | 4 = 7. FLAG_COMMENT is 256 |
    // 512 | 1024 = 1792 and leaves out FLAG_COMMENT_REPLY.
    public static final int FLAG_DELETE = FLAG_DELETE_SELF | FLAG_DELETE_WITH | FLAG_DELETE_ALL;
    public static final int FLAG_WHITE = FLAG_WHITE_SELF | FLAG_WHITE_WITH | FLAG_WHITE_ALL;
    public static final int FLAG_COMMENT = FLAG_COMMENT_SELF | FLAG_COMMENT_WITH | FLAG_COMMENT_ALL;

    // Lint accepts only the twelve single bits here; the group masks are not listed.
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = { FLAG_WHITE_SELF, FLAG_WHITE_WITH, FLAG_WHITE_ALL, FLAG_WHITE_R, FLAG_DELETE_SELF
            , FLAG_DELETE_WITH, FLAG_DELETE_ALL, FLAG_DELETE_R, FLAG_COMMENT_SELF, FLAG_COMMENT_WITH
            , FLAG_COMMENT_ALL , FLAG_COMMENT_REPLY })
    public @interface Flag {}

    //<editor-fold desc="Constructor">
    public Feed() {
        // managed proxies need their object context before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // A new Feed starts with flag 1, which is FLAG_WHITE_SELF, along with an empty share list
        // and both timestamps set to construction time.
        realmSet$flag(1);
        realmSet$share(new RealmList<Profile>());
        realmSet$createdAt(new Date());
        realmSet$updatedAt(new Date());
    }

    // Runs the default constructor first so the defaults above are in place; a null originator
    // leaves the originator field null.
    public Feed(Profile owner, @Nullable Profile originator) {
        this();
        realmSet$owner(owner);

        if (originator != null)
            realmSet$originator(originator);
    }
    //</editor-fold>

    //<editor-fold desc="Getter/Setter">
    public String getObjectId() {
        return realmGet$objectId();
    }

    public String getOriginSite() {
        return realmGet$originSite();
    }

    public int getOriginType() {
        return realmGet$originType();
    }

    public void setOwner(Profile owner) {
        realmSet$owner(owner);
    }

    public Profile getOwner() {
        return realmGet$owner();
    }

    public RealmList<Profile> getShare() {
        return realmGet$share();
    }

    // Takes no argument and stamps the current time, replacing the value set at construction or
    // read from JSON.
    public void setCreatedAt() {
        realmSet$createdAt(new Date());
    }

    public Date getCreatedAt() {
        return realmGet$createdAt();
    }

    public Date getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setClipCount(int clipCount) {
        realmSet$clipCount(clipCount);
    }

    public int getClipCount() {
        return realmGet$clipCount();
    }

    public void setOriginator(Profile originator) {
        realmSet$originator(originator);
    }

    public Profile getOriginator() {
        return realmGet$originator();
    }

    public int getFlag() {
        return realmGet$flag();
    }

    public void setFlag(@Flag int flag) {
        realmSet$flag(flag);
    }

    // True if any bit of the argument is set in the stored mask, so a group mask such as
    // FLAG_DELETE (112) matches a stored value of 32 (FLAG_DELETE_WITH), since 112 & 32 = 32.
    public boolean hasFlag(@Flag int flag) {
        return (realmGet$flag() & flag) > 0;
    }

    public void addFlag(@Flag int flag) {
        realmSet$flag(realmGet$flag() | flag);
    }

    // Clears only the given bits: a stored 1 | 16 = 17 with FLAG_WHITE_SELF removed becomes 17 &
    // ~1 = 16.
    public void removeFlag(@Flag int flag) {
        realmSet$flag(realmGet$flag() & ~flag);
    }
    //</editor-fold>

    //<editor-fold desc="Setter">
    public void setObjectId(@NonNull String objectId) {
        realmSet$objectId(objectId);
    }

    // A null Meta leaves the fields unchanged. Otherwise only the origin site and origin type are
    // copied; the Meta's tags and flags are not.
    public void setMeta(@Nullable Meta meta) {
        if (meta == null) return;

        realmSet$originSite(meta.getOriginSite());
        realmSet$originType(meta.getOriginType());
    }
    //</editor-fold>

    public boolean isOwn(Context context) {
        // True only when the owner is present, has a non-empty id, and that id matches the user id
        // stored in AccountPreferences, which is reached through the application component for the
        // given context. The empty-id check stops an owner with an empty id from matching when the
        // stored id is also empty, because TextUtils.equals treats two empty strings, or two
        // nulls, as equal.
        return getOwner() != null && !TextUtils.isEmpty(getOwner().getObjectId()) &&
                TextUtils.equals(getOwner().getObjectId(), WireApplication.from(context).getComponent().preferences().get(AccountPreferences.class).getUserId());
    }

    //<editor-fold desc="Equals">
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Feed)) return false;

        Feed feed = (Feed)object;

        // Compares every persisted field, with dates by Date.equals and the share list as a set
        // through arrayEquals, so two Feeds with the same objectId but different clip counts or
        // flags are unequal.
        return TextUtils.equals(this.getObjectId(), feed.getObjectId()) &&
                this.getFlag() == feed.getFlag() &&
                TextUtils.equals(this.getOriginSite(), feed.getOriginSite()) &&
                this.getOriginType() == feed.getOriginType() &&
                (this.getOwner() == null ? feed.getOwner() == null : this.getOwner().equals(feed.getOwner())) &&
                arrayEquals(this.getShare(), feed.getShare()) &&
                (this.getCreatedAt() == null ? feed.getCreatedAt() == null : this.getCreatedAt().equals(feed.getCreatedAt())) &&
                (this.getUpdatedAt() == null ? feed.getUpdatedAt() == null : this.getUpdatedAt().equals(feed.getUpdatedAt())) &&
                this.getClipCount() == feed.getClipCount() &&
                (this.getOriginator() == null ? feed.getOriginator() == null : this.getOriginator().equals(feed.getOriginator()));
    }

    // Requires the same size and then the same member set, so order is ignored. Both lists must be
    // non-null, which the constructor ensures for share.
    private boolean arrayEquals(List<Profile> o1, List<Profile> o2) {
        if (o1.size() != o2.size()) return false;

        HashSet<Profile> s1 = new HashSet<>(o1);
        HashSet<Profile> s2 = new HashSet<>(o2);

        return s1.equals(s2);
    }

    @Override
    public int hashCode() {
        int result = 17;

        result = 31 * result + (getObjectId() != null? getObjectId().hashCode() : 0);
        result = 31 * result + this.getFlag();
        result = 31 * result + (getOriginSite() != null? getOriginSite().hashCode() : 0);
        result = 31 * result + this.getOriginType();
        result = 31 * result + (getOwner() != null? getOwner().hashCode() : 0);

        // The set hash matches the set comparison in equals, so reordering share leaves the hash
        // unchanged.
        result = 31 * result + new HashSet<>(this.getShare()).hashCode();

        result = 31 * result + getCreatedAt().hashCode();
        result = 31 * result + getUpdatedAt().hashCode();
        result = 31 * result + getClipCount();
        result = 31 * result + (getOriginator() != null? getOriginator().hashCode() : 0);

        return result;
    }
    //</editor-fold>

    @Nullable
    public static Feed findByObjectId(@NonNull Realm realm, @Nullable String objectId) {
        // Returns null without querying when the Realm is closed or the id is null or empty.
        // Otherwise it returns the stored Feed whose objectId equals the argument, which is at
        // most one because objectId is the primary key, or null if none matches.
        return realm.isClosed() || TextUtils.isEmpty(objectId) ? null : (Feed) realm.where(Feed.class)
                .equalTo("objectId", objectId).findFirst();
    }

    // Plain field accessors used by every public getter and setter; a managed proxy overrides them
    // so the same calls reach stored data.
    @Override
    public int realmGet$clipCount() {
        return clipCount;
    }

    @Override
    public Date realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public int realmGet$flag() {
        return flag;
    }

    @Override
    public String realmGet$objectId() {
        return objectId;
    }

    @Override
    public String realmGet$originSite() {
        return originSite;
    }

    @Override
    public int realmGet$originType() {
        return originType;
    }

    @Override
    public Profile realmGet$originator() {
        return originator;
    }

    @Override
    public Profile realmGet$owner() {
        return owner;
    }

    @Override
    public RealmList<Profile> realmGet$share() {
        return share;
    }

    @Override
    public Date realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$clipCount(int clipCount) {
        this.clipCount = clipCount;
    }

    @Override
    public void realmSet$createdAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$flag(int flag) {
        this.flag = flag;
    }

    @Override
    public void realmSet$objectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public void realmSet$originSite(String originSite) {
        this.originSite = originSite;
    }

    @Override
    public void realmSet$originType(int originType) {
        this.originType = originType;
    }

    @Override
    public void realmSet$originator(Profile originator) {
        this.originator = originator;
    }

    @Override
    public void realmSet$owner(Profile owner) {
        this.owner = owner;
    }

    @Override
    public void realmSet$share(RealmList<Profile> share) {
        this.share = share;
    }

    @Override
    public void realmSet$updatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    // Writes each field explicitly. Primitives and strings use addProperty, while the owner, the
    // originator, the share list and the dates go through context.serialize so the Gson instance's
    // own adapters handle them.
    public static final class Serializer implements JsonSerializer<Feed> {
        @Override
        public final JsonElement serialize(Feed feed, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();

            jsonObject.addProperty("object_id", feed.getObjectId());
            jsonObject.addProperty("flag", feed.getFlag());
            jsonObject.addProperty("clip_count", feed.getClipCount());
            jsonObject.addProperty("origin_site", feed.getOriginSite());
            jsonObject.addProperty("origin_type", feed.getOriginType());
            jsonObject.add("owner", context.serialize(feed.getOwner()));
            jsonObject.add("share", context.serialize(feed.getShare()));
            jsonObject.add("originator", context.serialize(feed.getOriginator()));
            jsonObject.add("created_at", context.serialize(feed.getCreatedAt()));
            jsonObject.add("updated_at", context.serialize(feed.getUpdatedAt()));

            return jsonObject;
        }
    }
}
