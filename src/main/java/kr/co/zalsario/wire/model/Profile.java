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

import unnamed.Realm;
import unnamed.RealmList;
import unnamed.RealmObject;
import unnamed.RealmQuery;

/**
 * Realm-stored user profile that is also a list item. Local state (own, hidden, new, lock) sits
 * beside the server ids and counters, and is carried over separately by merge and makeOwn.
 */
public class Profile extends RealmObject implements Item {
    public static  String DIRTY_PROFILE_TAG = "DIRTY_PROFILE";
    @Retention(RetentionPolicy.SOURCE)
    public @interface Flag {
    }

    /**
     * Flag bits are distinct powers of two kept together in one int. Bit 7 (128) is the highest
     * used.
     */
    public static final int FLAG_OWN = 1;
    public static final int FLAG_PRIVATE = 1 << 1;
    public static final int FLAG_FOLLOWING = 1 << 2;
    public static final int FLAG_FOLLOWER = 1 << 3;
    public static final int FLAG_FOLLOW_REQUEST = 1 << 4;
    public static final int FLAG_CONTACT = 1 << 5;
    public static final int FLAG_FOLLOW_REQUESTOR = 1 << 6;
    public static final int FLAG_OFFICIAL_PAGE = 1 << 7;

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
     * These local fields are marked so Gson skips them in both directions when Expose filtering is
     * on. Serializer below also leaves them out.
     */
    @Expose(serialize = false, deserialize = false)
    private RealmList<String> mobileNumbers;
    @Expose(serialize = false, deserialize = false)
    private boolean isHidden;
    @Expose(serialize = false, deserialize = false)
    private boolean isOwn;
    @Expose(serialize = false, deserialize = false)
    private boolean isNew;
    /**
     * Realm's Ignore keeps isLock out of storage, so a profile read back from Realm starts
     * unlocked.
     */
    @Expose(serialize = false, deserialize = false)
    @Ignore
    private boolean isLock;

    /**
     * A new profile starts with zero counts, both dates set to now, an empty number list and isNew
     * true.
     */
    public Profile() {
        this.numFollower = 0;
        this.numFollowing = 0;
        this.numClip = 0;
        this.numFollowRequest = 0;
        this.flag = 0;
        this.createdAt = new Date();
        this.updatedAt = new Date();
        this.mobileNumbers = new RealmList<>();
        this.isHidden = false;
        this.isOwn = false;
        this.isNew = true;
        this.isLock = false;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPicId() {
        return picId;
    }

    public String getCoverId() {
        return coverId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getNumFollower() {
        return numFollower;
    }

    public void setNumFollower(int numFollower) {
        this.numFollower = numFollower;
    }

    public int getNumFollowing() {
        return numFollowing;
    }

    public void setNumFollowing(int numFollowing) {
        this.numFollowing = numFollowing;
    }

    /**
     * count may be negative. Unlike setNumFollowRequest, nothing keeps the result at zero or
     * above.
     */
    public void applyNumFollowingBy(int count) {
        this.numFollowing += count;
    }

    public int getNumClip() {
        return numClip;
    }

    public void setNumClip(int numClip) {
        this.numClip = numClip;
    }

    public int getNumFollowRequest() {
        return this.numFollowRequest;
    }

    /**
     * Negative counts are stored as 0, e.g. newNum -2 gives 0.
     */
    public void setNumFollowRequest(int newNum) {
        this.numFollowRequest = Math.max(0, newNum);
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return this.updatedAt;
    }

    public RealmList<String> getMobileNumbers() {
        return mobileNumbers;
    }

    public void setMobileNumbers(RealmList<String> arrMobileNumbers) {
        mobileNumbers = arrMobileNumbers;
    }

    public boolean isHidden() {
        return this.isHidden;
    }

    public void setHidden(boolean hide) {
        this.isHidden = hide;
    }

    public boolean isOwn() {
        return isOwn;
    }

    public void setOwn(boolean own) {
        isOwn = own;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * True if any bit of the mask is set, so hasFlag(FLAG_OWN | FLAG_PRIVATE) is true with only
     * FLAG_OWN (1) present. A mask of 0 always gives false.
     */
    public boolean hasFlag(int flag) {
        return (this.flag & flag) > 0;
    }

    public void addFlag(int flag) {
        this.flag |= flag;
    }

    /**
     * Clears only the given bits: removing FLAG_PRIVATE (2) from flag 3 leaves 1.
     */
    public void removeFlag(int flag) {
        this.flag &= ~flag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    @Nullable
    public String getPictureUrl() {
        // Null when either id is empty, so callers must handle a missing picture.
        return TextUtils.isEmpty(this.picId) ? null : getCdnPicture(this.objectId, this.picId);
    }

    /**
     * Can return null in the same cases as getPictureUrl.
     */
    public String getCoverUrl() {
        return TextUtils.isEmpty(this.coverId) ? null : getCdnPicture(this.objectId, this.coverId);
    }

    @Nullable
    private static String getCdnPicture(final String objectId, final String postId) {
        // The profile id and the image id become the last two path segments, e.g. u1 and p9 give
        // .../u1/p9.
        return TextUtils.isEmpty(objectId) || TextUtils.isEmpty(postId) ? null :
                String.format("http://media-bucket.example/%s/%s", objectId, postId);
    }

    @Override
    public long getId() {
        // The item id is the hash of objectId, which must be set; a null objectId throws
        // NullPointerException.
        return getObjectId().hashCode();
    }

    @Override
    public int getViewType() {
        // Every profile uses the same view type, 1.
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
        // An empty objectId returns null without querying. Callers treat null as no stored row.
        if (realm.b_4() || TextUtils.isEmpty(objectId)) {
            return null;
        }

        RealmQuery query = realm.where(Profile.class);
        query.a("objectId", objectId);
        return (Profile) query.a_5();
    }

    /**
     * Returns null unless the first-run state was skipped.
     */
    public static Profile makeOwn(@NonNull FreState state, @NonNull String objectId){

        if(!state.skipped){
            return null;
        }

        Profile profile = new Profile();
        profile.setObjectId(objectId);
        // setFlag replaces every other flag bit with FLAG_OWN alone.
        profile.setFlag(Profile.FLAG_OWN);
        profile.setOwn(true);
        profile.setHidden(true);
        profile.setName(state.deepLinkUrl);
        profile.setEmail(state.campaign);
        return profile;
    }

    /**
     * Changes and returns the same instance. Any flags it had are replaced by FLAG_OWN.
     */
    public static Profile makeOwn(@NonNull Profile profile){
        profile.setFlag(Profile.FLAG_OWN);
        profile.setOwn(true);
        profile.setHidden(true);

        return profile;
    }

    /**
     * Marks clipProfile as own and copies hidden and new from the stored row with the same
     * objectId. Does nothing if there is no such row.
     */
    public static void makeOwn( Realm realm, Profile clipProfile) {
        if (realm.b_4())
            return;

        Profile profile = findByObjectId(realm,clipProfile.getObjectId());

        if(profile == null) return;

        clipProfile.setOwn(true);
        clipProfile.setHidden(profile.isHidden());
        clipProfile.setNew(profile.isNew());
        // Logs the current call stack at error level each time a stored match is found.
        Log.e(DIRTY_PROFILE_TAG, Log.getStackTraceString(new Exception()));

    }

    /**
     * False for an empty id, so an empty or absent stored user id can never match.
     */
    public static boolean isOwnObjectIDFromPreference(Context context, String insertingObjectID) {

        if (TextUtils.isEmpty(insertingObjectID)) {
            return false;
        }
        String ownID = WireApplication.getComponent(context)
                .getPreferenceStore()
                .get(AccountPreferences.class)
                .getUserId();

        return TextUtils.equals(insertingObjectID, ownID);
    }

    /**
     * Copies own, hidden and new from the stored row onto clipProfile, so a profile rebuilt
     * elsewhere keeps its local state. Server fields on clipProfile are left as they are. Nothing
     * changes when there is no stored row.
     */
    public static void merge(Realm realm, Profile clipProfile) {

        if (realm.b_4())
            return;

        Profile profile = findByObjectId(realm,clipProfile.getObjectId());

        if(profile == null) return;

        clipProfile.setOwn(profile.isOwn());
        clipProfile.setHidden(profile.isHidden());
        clipProfile.setNew(profile.isNew());

    }

    /**
     * Converts to the plain transfer form. The dates are shared by reference, not copied.
     */
    public static ProfileData buildFrom(Profile from) {

        ProfileData to = new ProfileData();

        to.objectId = from.getObjectId();

        // An empty list leaves mobileNumbers null, so ProfileData never holds an empty array.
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

    /**
     * Only server fields are copied. own and hidden stay false and new stays true from the
     * constructor, so callers use merge or checkOwnState to restore local state.
     */
    public static Profile buildFrom(ProfileData from) {

        Profile to = new Profile();

        to.setObjectId(from.objectId);

        // The single legacy mobile field is not read here.
        if (from.mobileNumbers != null) {
            for(String number : from.mobileNumbers){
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
        // Assigned directly, so a negative value is kept rather than clamped to 0 as
        // setNumFollowRequest would do.
        to.numFollowRequest = from.numFollowRequest;
        to.setFlag(from.flag);
        to.createdAt = from.createdAt;
        to.updatedAt = from.updatedAt;

        return to;
    }

    /**
     * Only ever sets own to true when the id matches the stored user id; it never clears it.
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
        // isLock is left out here and in hashCode.
        if (!(o instanceof Profile)) return false;

        Profile profile = (Profile) o;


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
                getCreatedAt() == profile.getCreatedAt() &&
                getUpdatedAt() == profile.getUpdatedAt() &&
                arrayEquals(getMobileNumbers(), profile.getMobileNumbers()) &&
                isHidden() == profile.isHidden() &&
                isOwn() == profile.isOwn() &&
                isNew() == profile.isNew();
    }

    @Override
    public int hashCode() {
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
        result = 31 * result + getCreatedAt().hashCode();
        result = 31 * result + getUpdatedAt().hashCode();
        for (String mobile : getMobileNumbers()) {
            result = 31 * result + (mobile != null ? mobile.hashCode() : 0);
        }
        result = 31 * result + (isHidden() ? 1 : 0);
        result = 31 * result + (isOwn() ? 1 : 0);
        result = 31 * result + (isNew() ? 1 : 0);
        return result;
    }

    /**
     * Sizes must match, then the elements are compared as sets, so order is ignored.
     */
    private boolean arrayEquals(List<?> left, List<?> right) {
        if (left.size() != right.size()) {
            return false;
        }

        Set<?> set = new HashSet<>(left);

        return set.equals(new HashSet<>(right));
    }

    private static JsonElement toJsonArray(List<String> list) {
        JsonArray array = new JsonArray();

        for (String item : list) {
            array.add(item);
        }

        return array;
    }

    /**
     * Writes the same keys as the field annotations, with the number list under "mobile" as
     * ProfileData reads it. Local state and isLock are not written.
     */
    public static final class Serializer implements JsonSerializer<Profile> {
        @Override
        public final JsonElement serialize(final Profile src,
                                           final Type typeOfSrc,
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
            // Dates go through the context so the date format set on the Gson instance applies.
            jsonObject.add("created_at", context.serialize(src.getCreatedAt()));
            jsonObject.add("updated_at", context.serialize(src.getUpdatedAt()));
            jsonObject.add("mobile", toJsonArray(src.getMobileNumbers()));

            return jsonObject;
        }
    }
}
