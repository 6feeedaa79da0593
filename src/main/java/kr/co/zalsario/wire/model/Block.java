/*
 * Holds a Realm-persisted record keyed by objectId, with an owner Profile, a list of shared
 * Profiles, a bit-mask flag, a URL, a subject id and creation and update timestamps. The public
 * getters and the flag helpers read and write only through the realmGet$/realmSet$ accessors,
 * which a managed proxy subclass can override so that the same calls reach stored data. Equality
 * and hashing treat the share list as a set. The nested Serializer writes every field to JSON
 * under the same snake_case keys that the @SerializedName annotations use for reading.
 */
package kr.co.zalsario.wire.model;

import android.support.annotation.IntDef;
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

import unnamed.BlockRealmInterface;
import unnamed.RealmList;
import unnamed.RealmObject;
import unnamed.RealmObjectProxy;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Block extends RealmObject implements BlockRealmInterface {
    // Primary key, so a Realm holds at most one stored Block for each objectId value.
    @SerializedName("object_id")
    @PrimaryKey
    private String objectId;

    @SerializedName("owner")
    private Profile owner;

    // The constructor sets this to an empty list, so equals and hashCode can call size() and build
    // a HashSet from it without a null check.
    @SerializedName("share")
    private RealmList<Profile> share;

    // Bit mask built from the FLAG_ constants below; it starts at 0, so a new Block has no bits
    // set.
    @SerializedName("flag")
    private int flag;

    @SerializedName("created_at")
    private Date createdAt;

    @SerializedName("updated_at")
    private Date updatedAt;

    @SerializedName("url")
    private String url;

    @SerializedName("subject_id")
    private String subjectId;

    // Each constant is the previous one shifted left by one, giving the single bits 1, 2, 4, 8,
    // 16, 32, 64 and 128, so any of them can be combined with | in one int.
    public static final int FLAG_DOMAIN_SELF  = 1;
    public static final int FLAG_DOMAIN_WITH  = FLAG_DOMAIN_SELF << 1;
    public static final int FLAG_DOMAIN_ALL   = FLAG_DOMAIN_WITH << 1;
    public static final int FLAG_DOMAIN_R     = FLAG_DOMAIN_ALL << 1;
    public static final int FLAG_USER_SELF    = FLAG_DOMAIN_R << 1;
    public static final int FLAG_USER_WITH    = FLAG_USER_SELF << 1;
    public static final int FLAG_USER_ALL     = FLAG_USER_WITH << 1;
    public static final int FLAG_USER_R       = FLAG_USER_ALL << 1;

    // Source-only annotation that lets lint check that flag arguments are one of these eight
    // constants.
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = { FLAG_DOMAIN_SELF, FLAG_DOMAIN_WITH, FLAG_DOMAIN_ALL, FLAG_DOMAIN_R, FLAG_USER_SELF, FLAG_USER_WITH
            , FLAG_USER_ALL, FLAG_USER_R })
    public @interface Flag {}

    //<editor-fold desc="Constructor">
    public Block() {
        // managed proxies need their object context before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Every new Block gets a non-null share list, and both timestamps are set to the moment of
        // construction.
        realmSet$share(new RealmList<Profile>());
        realmSet$createdAt(new Date());
        realmSet$updatedAt(new Date());
    }
    //</editor-fold>

    //<editor-fold desc="Getter">
    public String getObjectId() {
        return realmGet$objectId();
    }

    public Profile getOwner() {
        return realmGet$owner();
    }

    public RealmList<Profile> getShare() {
        return realmGet$share();
    }

    public String getUrl() {
        return realmGet$url();
    }

    public String getSubjectId() {
        return realmGet$subjectId();
    }

    public Date getCreatedAt() {
        return realmGet$createdAt();
    }

    public Date getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public int getFlag() {
        return realmGet$flag();
    }

    public void setFlag(@Flag int flag) {
        realmSet$flag(flag);
    }

    // True when any bit of the argument is also set in the stored mask: with a stored 5
    // (DOMAIN_SELF | DOMAIN_ALL), hasFlag(FLAG_DOMAIN_ALL) computes 5 & 4 = 4, which is true, and
    // hasFlag(FLAG_DOMAIN_WITH) computes 5 & 2 = 0, which is false.
    public boolean hasFlag(@Flag int flag) {
        return (realmGet$flag() & flag) > 0;
    }

    // Sets the given bits with OR and leaves the others as they are; adding a bit that is already
    // present changes nothing.
    public void addFlag(@Flag int flag) {
        realmSet$flag(realmGet$flag() | flag);
    }

    // Clears only the given bits: a stored 5 with FLAG_DOMAIN_SELF removed becomes 5 & ~1 = 4.
    public void removeFlag(@Flag int flag) {
        realmSet$flag(realmGet$flag() & ~flag);
    }
    //</editor-fold>

    //<editor-fold desc="Equals">
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Block)) return false;

        Block block = (Block) object;

        // Compares every field. Dates use Date.equals, so two Blocks with the same id but created
        // in different milliseconds are unequal. The share lists are compared as sets through
        // arrayEquals.
        return TextUtils.equals(this.getObjectId(), block.getObjectId()) &&
                this.getFlag() == block.getFlag() &&
                (this.getOwner() == null ? block.getOwner() == null : this.getOwner().equals(block.getOwner())) &&
                arrayEquals(this.getShare(), block.getShare()) &&
                TextUtils.equals(this.getUrl(), block.getUrl()) &&
                TextUtils.equals(this.getSubjectId(), block.getSubjectId()) &&
                (this.getCreatedAt() == null ? block.getCreatedAt() == null : this.getCreatedAt().equals(block.getCreatedAt())) &&
                (this.getUpdatedAt() == null ? block.getUpdatedAt() == null : this.getUpdatedAt().equals(block.getUpdatedAt()));
    }

    @Override
    public int hashCode() {
        int result = 17;

        result = 31 * result + (getObjectId() != null? getObjectId().hashCode() : 0);
        result = 31 * result + this.getFlag();
        result = 31 * result + (getOwner() != null? getOwner().hashCode() : 0);

        // Hashes share as a set, so lists with the same members in a different order, which equals
        // accepts, give the same hash.
        result = 31 * result + new HashSet<>(this.getShare()).hashCode();

        result = 31 * result + (getUrl() != null? getUrl().hashCode() : 0);
        result = 31 * result + (getSubjectId() != null? getSubjectId().hashCode() : 0);
        result = 31 * result + getCreatedAt().hashCode();
        result = 31 * result + getUpdatedAt().hashCode();

        return result;
    }

    // Requires equal sizes and then equal member sets, so order is ignored and duplicates count
    // only through the size: [a, a, b] and [a, b, b] both have three entries and the set {a, b},
    // so they are equal. Both lists must be non-null.
    private boolean arrayEquals(List<Profile> o1, List<Profile> o2) {
        if (o1.size() != o2.size()) return false;

        HashSet<Profile> s1 = new HashSet<>(o1);
        HashSet<Profile> s2 = new HashSet<>(o2);

        return s1.equals(s2);
    }
    //</editor-fold>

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
    public Profile realmGet$owner() {
        return owner;
    }

    @Override
    public RealmList<Profile> realmGet$share() {
        return share;
    }

    @Override
    public String realmGet$subjectId() {
        return subjectId;
    }

    @Override
    public Date realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public String realmGet$url() {
        return url;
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
    public void realmSet$owner(Profile owner) {
        this.owner = owner;
    }

    @Override
    public void realmSet$share(RealmList<Profile> share) {
        this.share = share;
    }

    @Override
    public void realmSet$subjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    @Override
    public void realmSet$updatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    // Builds the JSON object by hand. Nested values go through context.serialize, so whatever
    // adapters the Gson instance has for Profile, lists and Date are applied to them.
    public static final class Serializer implements JsonSerializer<Block> {
        @Override
        public final JsonElement serialize(Block block, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();

            jsonObject.addProperty("object_id", block.getObjectId());
            jsonObject.addProperty("flag", block.getFlag());
            jsonObject.add("owner", context.serialize(block.getOwner()));
            jsonObject.add("share", context.serialize(block.getShare()));
            jsonObject.addProperty("url", block.getUrl());
            jsonObject.addProperty("subject_id", block.getSubjectId());
            jsonObject.add("created_at", context.serialize(block.getCreatedAt()));
            jsonObject.add("updated_at", context.serialize(block.getUpdatedAt()));

            return jsonObject;
        }
    }
}
