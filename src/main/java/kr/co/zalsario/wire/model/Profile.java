/*
 * Holds one user profile as a Realm record keyed by objectId, with Gson names on each field. Every
 * getter and setter goes through the realmGet$ and realmSet$ accessors at the end of the class.
 * The static helpers look a profile up in an open Realm and copy the local own, hidden and new
 * state from the stored copy onto a newly parsed one. They also convert in both directions with
 * the plain ProfileData holder. The flag field is a bit set of the FLAG_ constants, and picture
 * and cover URLs are built from the object id plus an image id.
 */
package kr.co.zalsario.wire.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.components.recycler_view_renderer.Item;
import kr.co.zalsario.wire.ui.fre.FreState;

import unnamed.ProfileRealmInterface;
import unnamed.Realm;
import unnamed.RealmList;
import unnamed.RealmObject;
import unnamed.RealmObjectProxy;
import unnamed.RealmQuery;

public class Profile extends RealmObject implements Item, ProfileRealmInterface {
    /**
     * Log tag used only by makeOwn(Realm, Profile) when it logs the caller's stack trace.
     */
    public static  String DIRTY_PROFILE_TAG = "DIRTY_PROFILE";
    @Retention(RetentionPolicy.SOURCE)
    public @interface Flag {
    }

    /**
     * Each flag is a distinct power of two, so several can share the flag field; FLAG_OWN |
     * FLAG_FOLLOWING is 1 + 4 = 5.
     */
    public static final int FLAG_OWN = 1;
    public static final int FLAG_PRIVATE = 1 << 1;
    public static final int FLAG_FOLLOWING = 1 << 2;
    public static final int FLAG_FOLLOWER = 1 << 3;
    public static final int FLAG_FOLLOW_REQUEST = 1 << 4;
    public static final int FLAG_CONTACT = 1 << 5;
    public static final int FLAG_FOLLOW_REQUESTOR = 1 << 6;
    public static final int FLAG_OFFICIAL_PAGE = 1 << 7;

    /**
     * Primary key: findByObjectId queries by it and getId hashes it, so it must be set before
     * either is used.
     */
    @SerializedName("object_id")
    @PrimaryKey
    private String objectId;

    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("profile_image_id")
    private String picId;
    @SerializedName("background_image_id")
    private String coverId;
    @SerializedName("description")
    private String description;
    @SerializedName("num_follower")
    private int numFollower;
    @SerializedName("num_following")
    private int numFollowing;
    @SerializedName("num_clip")
    private int numClip;
    @SerializedName("num_follow_request")
    private int numFollowRequest;
    @SerializedName("flag")
    private int flag;
    @SerializedName("created_at")
    private Date createdAt;
    @SerializedName("updated_at")
    private Date updatedAt;
    /**
     * Serializer still writes this list by hand under "mobile" as a JSON array.
     */
    @Expose(serialize = false, deserialize = false)
    @SerializedName("mobile")
    private RealmList<String> mobileNumbers;
    /**
     * isHidden, isOwn and isNew are never written by Serializer. merge and the makeOwn overloads
     * carry them from a stored profile onto another instance.
     */
    @Expose(serialize = false, deserialize = false)
    private boolean isHidden;
    @Expose(serialize = false, deserialize = false)
    private boolean isOwn;
    @Expose(serialize = false, deserialize = false)
    private boolean isNew;
    @Expose(serialize = false, deserialize = false)
    @Ignore
    private boolean isLock;

    public Profile() {
        // managed proxies need their object context before any field access
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$numFollower(0);
        realmSet$numFollowing(0);
        realmSet$numClip(0);
        realmSet$numFollowRequest(0);
        realmSet$flag(0);
        realmSet$createdAt(new Date());
        realmSet$updatedAt(new Date());
        // An empty list rather than null, because buildFrom, hashCode, arrayEquals and Serializer
        // all call methods on it without a null check.
        realmSet$mobileNumbers(new RealmList<>());
        realmSet$isHidden(false);
        realmSet$isOwn(false);
        // New instances start as new, not own and not hidden; buildFrom(ProfileData) relies on
        // these defaults because it never sets the three flags.
        realmSet$isNew(true);
        this.isLock = false;
    }

    public String getObjectId() {
        return realmGet$objectId();
    }

    public void setObjectId(String objectId) {
        realmSet$objectId(objectId);
    }

    public String getName() {
        return realmGet$name();
    }

    public String getEmail() {
        return realmGet$email();
    }

    public String getPicId() {
        return realmGet$picId();
    }

    public String getCoverId() {
        return realmGet$coverId();
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public int getNumFollower() {
        return realmGet$numFollower();
    }

    public void setNumFollower(int numFollower) {
        realmSet$numFollower(numFollower);
    }

    public int getNumFollowing() {
        return realmGet$numFollowing();
    }

    public void setNumFollowing(int numFollowing) {
        realmSet$numFollowing(numFollowing);
    }

    /**
     * Adds a signed delta with no lower bound, so 10 with -1 gives 9 and 0 with -1 gives -1.
     */
    public void applyNumFollowingBy(int count) {
        realmSet$numFollowing(realmGet$numFollowing() + count);
    }

    public int getNumClip() {
        return realmGet$numClip();
    }

    public void setNumClip(int numClip) {
        realmSet$numClip(numClip);
    }

    public int getNumFollowRequest() {
        return realmGet$numFollowRequest();
    }

    public void setNumFollowRequest(int newNum) {
        // Clamps below at zero, so -2 stores 0 and 3 stores 3.
        realmSet$numFollowRequest(Math.max(0, newNum));
    }

    public Date getCreatedAt() {
        return realmGet$createdAt();
    }

    public Date getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public RealmList<String> getMobileNumbers() {
        return realmGet$mobileNumbers();
    }

    public void setMobileNumbers(RealmList<String> arrMobileNumbers) {
        realmSet$mobileNumbers(arrMobileNumbers);
    }

    public boolean isHidden() {
        return realmGet$isHidden();
    }

    public void setHidden(boolean hide) {
        realmSet$isHidden(hide);
    }

    public boolean isOwn() {
        return realmGet$isOwn();
    }

    public void setOwn(boolean own) {
        realmSet$isOwn(own);
    }

    public boolean isNew() {
        return realmGet$isNew();
    }

    public void setNew(boolean aNew) {
        realmSet$isNew(aNew);
    }

    public int getFlag() {
        return realmGet$flag();
    }

    public void setFlag(int flag) {
        realmSet$flag(flag);
    }

    public boolean hasFlag(int flag) {
        // True when any of the given bits is set, so ORed masks test "any of": flag 5 with
        // FLAG_FOLLOWER | FLAG_FOLLOWING (12) gives 5 & 12 = 4, which is true.
        return (realmGet$flag() & flag) > 0;
    }

    public void addFlag(int flag) {
        // ORs the bits in, leaving the others; adding FLAG_PRIVATE (2) to 5 gives 7.
        realmSet$flag(realmGet$flag() | flag);
    }

    public void removeFlag(int flag) {
        // Clears only the given bits: 5 with FLAG_OWN removed is 5 & ~1 = 4.
        realmSet$flag(realmGet$flag() & ~flag);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public void setPicId(String picId) {
        realmSet$picId(picId);
    }

    public void setCoverId(String coverId) {
        realmSet$coverId(coverId);
    }

    @Nullable
    public String getPictureUrl() {
        // Null when there is no picture id; otherwise getCdnPicture, which is also null when
        // objectId is empty.
        return TextUtils.isEmpty(realmGet$picId()) ? null : getCdnPicture(realmGet$objectId(), realmGet$picId());
    }

    public String getCoverUrl() {
        // Same rule as getPictureUrl, using the cover image id.
        return TextUtils.isEmpty(realmGet$coverId()) ? null : getCdnPicture(realmGet$objectId(), realmGet$coverId());
    }

    @Nullable
    private static String getCdnPicture(final String objectId, final String postId) {
        // The profile id and the image id become the last two path segments, e.g. u1 and p9 give
        // .../u1/p9. The system property wire.media.base points the media host elsewhere.
        return TextUtils.isEmpty(objectId) || TextUtils.isEmpty(postId) ? null :
                String.format("%s%s/%s", System.getProperty("wire.media.base", "http://media-bucket.example/"), objectId, postId);
    }

    @Override
    public long getId() {
        // The object id's String hash widened to long, so profiles with equal ids share an id;
        // objectId must be non-null here.
        return getObjectId().hashCode();
    }

    @Override
    public int getViewType() {
        // Every profile reports the same view type, 1.
        return 1;
    }

    public void setLock(boolean lock){
        isLock = lock;
    }

    public boolean isLock(){
        return isLock;
    }

    @Nullable
    public static Profile findByObjectId(Realm realm, String objectId) {
        // Returns null without querying when the Realm is closed or the id is null or empty.
        if (realm.isClosed() || TextUtils.isEmpty(objectId)) {
            return null;
        }

        RealmQuery query = realm.where(Profile.class);
        query.equalTo("objectId", objectId);
        // findFirst yields the match or null; because objectId is the primary key there is at most
        // one.
        return (Profile) query.findFirst();
    }

    /**
     * Returns null unless the first-run state is signed in.
     */
    public static Profile makeOwn(@NonNull FreState state, @NonNull String objectId){

        if(!state.signedIn){
            return null;
        }

        // The unmanaged profile gets FLAG_OWN, own and hidden, with name and email from the
        // first-run state; everything else keeps the constructor defaults, so isNew stays true.
        Profile profile = new Profile();
        profile.setObjectId(objectId);
        profile.setFlag(Profile.FLAG_OWN);
        profile.setOwn(true);
        profile.setHidden(true);
        profile.setName(state.displayName);
        profile.setEmail(state.email);
        return profile;
    }

    public static Profile makeOwn(@NonNull Profile profile){
        // Changes the given instance in place and returns it; setFlag replaces every other bit, so
        // a profile flagged 6 becomes 1.
        profile.setFlag(Profile.FLAG_OWN);
        profile.setOwn(true);
        profile.setHidden(true);

        return profile;
    }

    /**
     * Only when a stored profile with the same id exists does this mark clipProfile as own and
     * copy hidden and new from it; a closed Realm or no match leaves clipProfile as it was.
     */
    public static void makeOwn( Realm realm, Profile clipProfile) {
        if (realm.isClosed())
            return;

        Profile profile = findByObjectId(realm,clipProfile.getObjectId());

        if(profile == null) return;

        clipProfile.setOwn(true);
        clipProfile.setHidden(profile.isHidden());
        clipProfile.setNew(profile.isNew());
        // The Exception is created only to capture the current stack trace, which is logged at
        // error level each time the copy is made; nothing is thrown.
        Log.e(DIRTY_PROFILE_TAG, Log.getStackTraceString(new Exception()));

    }

    public static boolean isOwnObjectIDFromPreference(Context context, String insertingObjectID) {

        // A null or empty id is never treated as the account's own id.
        if (TextUtils.isEmpty(insertingObjectID)) {
            return false;
        }
        // The account's own user id comes from AccountPreferences, reached through the application
        // component for this context.
        String ownID = WireApplication.getComponent(context)
                .preferences()
                .get(AccountPreferences.class)
                .getUserId();

        return TextUtils.equals(insertingObjectID, ownID);
    }

    /**
     * Works like makeOwn(Realm, Profile), but copies isOwn from the stored profile instead of
     * forcing it to true, and logs nothing; the stored values win over the parsed ones.
     */
    public static void merge(Realm realm, Profile clipProfile) {

        if (realm.isClosed())
            return;

        Profile profile = findByObjectId(realm,clipProfile.getObjectId());

        if(profile == null) return;

        clipProfile.setOwn(profile.isOwn());
        clipProfile.setHidden(profile.isHidden());
        clipProfile.setNew(profile.isNew());

    }

    /**
     * Copies the fields kept in ProfileData; isHidden, isOwn, isNew and isLock have no place there
     * and are dropped.
     */
    public static ProfileData buildFrom(Profile from) {

        ProfileData to = new ProfileData();

        to.objectId = from.getObjectId();

        // An empty list leaves mobileNumbers null, so an empty list round-trips as null, which
        // buildFrom(ProfileData) skips, and comes back as an empty list.
        if (from.getMobileNumbers().size() > 0)
            to.mobileNumbers = from.getMobileNumbers().toArray(new String[from.getMobileNumbers().size()]);

        to.name = from.getName();
        to.email = from.getEmail();
        to.picId = from.getPicId();
        to.coverId = from.getCoverId();
        to.description = from.getDescription();
        to.numFollower = from.getNumFollower();
        to.numFollowing = from.getNumFollowing();
        to.numClip = from.getNumClip();
        to.numFollowRequest = from.getNumFollowRequest();
        to.flag = from.getFlag();
        to.createdAt = from.getCreatedAt();
        to.updatedAt = from.getUpdatedAt();

        return to;
    }

    public static Profile buildFrom(ProfileData from) {

        // Starting from a new Profile gives the fields ProfileData lacks their constructor
        // defaults: isNew true, own and hidden false.
        Profile to = new Profile();

        to.setObjectId(from.objectId);

        if (from.mobileNumbers != null) {
            for(String number : from.mobileNumbers){
                // Numbers are appended in array order to the empty list the constructor created.
                to.getMobileNumbers().add(number);
            }
        }

        to.setName(from.name);
        to.setEmail(from.email);
        to.setPicId(from.picId);
        to.setCoverId(from.coverId);
        to.setDescription(from.description);
        to.setNumFollower(from.numFollower);
        to.setNumFollowing(from.numFollowing);
        to.setNumClip(from.numClip);
        // These three assignments write the fields directly instead of using setters, so a
        // negative follow request count is kept as is, and null dates stay null.
        to.numFollowRequest = from.numFollowRequest;
        to.setFlag(from.flag);
        to.createdAt = from.createdAt;
        to.updatedAt = from.updatedAt;

        return to;
    }

    /**
     * Can only turn isOwn on when the id matches the account user id; it never clears it.
     */
    public static void checkOwnState(Context context, Profile profile) {


        if(isOwnObjectIDFromPreference(context,profile.getObjectId())){
            if(!profile.isOwn()){
                profile.setOwn(true);
            }
        }
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Profile)) return false;

        Profile profile = (Profile) o;


        // Compares every persisted field plus hidden, own and new, but not isLock. Strings use
        // TextUtils.equals and dates use a null-safe equals.
        return TextUtils.equals(getObjectId(), profile.getObjectId()) &&
                TextUtils.equals(getName(), profile.getName()) &&
                TextUtils.equals(getEmail(), profile.getEmail()) &&
                TextUtils.equals(getPicId(), profile.getPicId()) &&
                TextUtils.equals(getCoverId(), profile.getCoverId()) &&
                TextUtils.equals(getDescription(), profile.getDescription()) &&
                getNumFollower() == profile.getNumFollower() &&
                getNumFollowing() == profile.getNumFollowing() &&
                getNumClip() == profile.getNumClip() &&
                getNumFollowRequest() == profile.getNumFollowRequest() &&
                getFlag() == profile.getFlag() &&
                (getCreatedAt() == null ? profile.getCreatedAt() == null : getCreatedAt().equals(profile.getCreatedAt())) &&
                (getUpdatedAt() == null ? profile.getUpdatedAt() == null : getUpdatedAt().equals(profile.getUpdatedAt())) &&
                arrayEquals(getMobileNumbers(), profile.getMobileNumbers()) &&
                isHidden() == profile.isHidden() &&
                isOwn() == profile.isOwn() &&
                isNew() == profile.isNew();
    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals in the same order, each step multiplying by 31, so
        // profiles that are equal hash the same.
        int result = 17;

        result = 31 * result + (getObjectId() != null ? getObjectId().hashCode() : 0);
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getEmail() != null ? getEmail().hashCode() : 0);
        result = 31 * result + (getPicId() != null ? getPicId().hashCode() : 0);
        result = 31 * result + (getCoverId() != null ? getCoverId().hashCode() : 0);
        result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
        result = 31 * result + getNumFollower();
        result = 31 * result + getNumFollowing();
        result = 31 * result + getNumClip();
        result = 31 * result + getNumFollowRequest();
        result = 31 * result + getFlag();
        // Unlike the strings, the dates are not null-checked, so both must be non-null here; the
        // constructor sets both.
        result = 31 * result + getCreatedAt().hashCode();
        result = 31 * result + getUpdatedAt().hashCode();
        // Mobile numbers are hashed as a set, matching arrayEquals, so their order does not change
        // the hash.
        result = 31 * result + new HashSet<>(getMobileNumbers()).hashCode();
        result = 31 * result + (isHidden() ? 1 : 0);
        result = 31 * result + (isOwn() ? 1 : 0);
        result = 31 * result + (isNew() ? 1 : 0);
        return result;
    }

    /**
     * Lists must have equal sizes and then the same distinct elements, ignoring order and counts;
     * [a, a, b] and [a, b, b] both have size 3 and the set {a, b}, so they are equal.
     */
    private boolean arrayEquals(List<?> left, List<?> right) {
        if (left.size() != right.size()) {
            return false;
        }

        Set<?> set = new HashSet<>(left);

        return set.equals(new HashSet<>(right));
    }

    /**
     * Copies the strings into a JsonArray in list order; Serializer uses it for "mobile".
     */
    private static JsonElement toJsonArray(List<String> list) {
        JsonArray array = new JsonArray();

        for (String item : list) {
            array.add(item);
        }

        return array;
    }

    /**
     * These accessors implement ProfileRealmInterface by reading or writing the plain field, and
     * every public getter and setter above goes through them.
     */
    @Override
    public String realmGet$coverId() {
        return coverId;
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
    public String realmGet$email() {
        return email;
    }

    @Override
    public int realmGet$flag() {
        return flag;
    }

    @Override
    public boolean realmGet$isHidden() {
        return isHidden;
    }

    @Override
    public boolean realmGet$isNew() {
        return isNew;
    }

    @Override
    public boolean realmGet$isOwn() {
        return isOwn;
    }

    @Override
    public RealmList<String> realmGet$mobileNumbers() {
        return mobileNumbers;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$numClip() {
        return numClip;
    }

    @Override
    public int realmGet$numFollowRequest() {
        return numFollowRequest;
    }

    @Override
    public int realmGet$numFollower() {
        return numFollower;
    }

    @Override
    public int realmGet$numFollowing() {
        return numFollowing;
    }

    @Override
    public String realmGet$objectId() {
        return objectId;
    }

    @Override
    public String realmGet$picId() {
        return picId;
    }

    @Override
    public Date realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$coverId(String coverId) {
        this.coverId = coverId;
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
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$flag(int flag) {
        this.flag = flag;
    }

    @Override
    public void realmSet$isHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    @Override
    public void realmSet$isNew(boolean isNew) {
        this.isNew = isNew;
    }

    @Override
    public void realmSet$isOwn(boolean isOwn) {
        this.isOwn = isOwn;
    }

    @Override
    public void realmSet$mobileNumbers(RealmList<String> mobileNumbers) {
        this.mobileNumbers = mobileNumbers;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$numClip(int numClip) {
        this.numClip = numClip;
    }

    @Override
    public void realmSet$numFollowRequest(int numFollowRequest) {
        this.numFollowRequest = numFollowRequest;
    }

    @Override
    public void realmSet$numFollower(int numFollower) {
        this.numFollower = numFollower;
    }

    @Override
    public void realmSet$numFollowing(int numFollowing) {
        this.numFollowing = numFollowing;
    }

    @Override
    public void realmSet$objectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public void realmSet$picId(String picId) {
        this.picId = picId;
    }

    @Override
    public void realmSet$updatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public static final class Serializer implements JsonSerializer<Profile> {
        @Override
        public final JsonElement serialize(final Profile src,
                                           final java.lang.reflect.Type typeOfSrc,
                                           final JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();

            jsonObject.addProperty("object_id", src.getObjectId());
            jsonObject.addProperty("name", src.getName());
            jsonObject.addProperty("email", src.getEmail());
            jsonObject.addProperty("profile_image_id", src.getPicId());
            jsonObject.addProperty("background_image_id", src.getCoverId());
            jsonObject.addProperty("description", src.getDescription());
            jsonObject.addProperty("num_follower", src.getNumFollower());
            jsonObject.addProperty("num_following", src.getNumFollowing());
            jsonObject.addProperty("num_clip", src.getNumClip());
            jsonObject.addProperty("num_follow_request", src.getNumFollowRequest());
            jsonObject.addProperty("flag", src.getFlag());
            jsonObject.add("created_at", context.serialize(src.getCreatedAt()));
            jsonObject.add("updated_at", context.serialize(src.getUpdatedAt()));
            // The mobile list must be non-null here; it is written as an array even when empty.
            jsonObject.add("mobile", toJsonArray(src.getMobileNumbers()));

            return jsonObject;
        }
    }
}
