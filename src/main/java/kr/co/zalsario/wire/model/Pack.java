/*
 * Holds a record read from JSON, with an id, an owner id, a title, an array of clip strings, a
 * flag mask and creation and expiry dates, and passes it between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, with dates as millisecond longs. isExpired applies the expiry date only when the
 * can-expire bit is set, and equality compares clips as an unordered set.
 */
package kr.co.zalsario.wire.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Pack implements Parcelable {
    @SerializedName("_id")
    private String objectId;

    @SerializedName("owner")
    private String ownerId;

    @SerializedName("title")
    private String title;

    @SerializedName("clips")
    private String[] clips;

    @SerializedName("flags")
    private int flags = 0;

    // Both dates start at construction time, so a Pack built from an id alone has non-null dates
    // for writeToParcel, equals and hashCode.
    @SerializedName("created_at")
    private Date createdAt = new Date();

    @SerializedName("expired_at")
    private Date expiredAt = new Date();

    // The only flag this class reads. It is private, so callers see its effect only through
    // isExpired.
    private static final int FLAG_CAN_EXPIRE = 1;

    //<editor-fold desc="Constructor">
    public Pack(String objectId) {
        this.objectId = objectId;
    }
    //</editor-fold>

    //<editor-fold desc="Parcelable">
    public static final Parcelable.Creator<Pack> CREATOR = new Parcelable.Creator<Pack>() {
        @Override
        public final Pack createFromParcel(Parcel source) {
            return new Pack(source);
        }

        @Override
        public final Pack[] newArray(int size) {
            return new Pack[size];
        }
    };

    // The field order here must match writeToParcel one for one; swapping two reads would shift
    // every later value.
    public Pack(Parcel parcel) {
        this.objectId = parcel.readString();
        this.ownerId = parcel.readString();
        this.title = parcel.readString();
        // A null clips array written by writeStringArray comes back as null here.
        this.clips = parcel.createStringArray();
        this.flags = parcel.readInt();
        this.createdAt = new Date(parcel.readLong());
        this.expiredAt = new Date(parcel.readLong());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.objectId);
        dest.writeString(this.ownerId);
        dest.writeString(this.title);
        dest.writeStringArray(this.clips);
        dest.writeInt(this.flags);
        dest.writeLong(this.createdAt.getTime());
        dest.writeLong(this.expiredAt.getTime());
    }
    //</editor-fold>

    //<editor-fold desc="Getter">
    public String getObjectId() {
        return objectId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getTitle() {
        return title;
    }

    public String[] getClips() {
        return clips;
    }

    public int getFlags() {
        return flags;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getExpiredAt() {
        return expiredAt;
    }
    //</editor-fold>

    public boolean isExpired() {
        // True only when bit 1 is set and the expiry lies in the past: flags 1 with expiredAt a
        // second ago gives true, while flags 0 gives false whatever the date.
        return ((this.flags & FLAG_CAN_EXPIRE) > 0) && expiredAt.before(new Date());
    }

    //<editor-fold desc="Equals">
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Pack)) return false;

        Pack pack = (Pack) object;

        // Dates are compared by their millisecond values, and clips as sets through arrayEquals.
        return TextUtils.equals(this.objectId, pack.objectId) &&
                TextUtils.equals(this.ownerId, pack.ownerId) &&
                TextUtils.equals(this.title, pack.title) &&
                arrayEquals(this.clips, pack.clips) &&
                this.flags == pack.flags &&
                Long.compare(this.createdAt.getTime(), pack.createdAt.getTime()) == 0 &&
                Long.compare(this.expiredAt.getTime(), pack.expiredAt.getTime()) == 0;
    }

    @Override
    public int hashCode() {
        int result = 17;

        result = 31 * result + (!TextUtils.isEmpty(objectId)? objectId.hashCode() : 0);
        result = 31 * result + (!TextUtils.isEmpty(ownerId)? ownerId.hashCode() : 0);
        result = 31 * result + (!TextUtils.isEmpty(title)? title.hashCode() : 0);

        // A null clips array adds only this length step of 0, while a non-null one, even an empty
        // one, also adds the set-hash step below.
        result = 31 * result + (clips != null? clips.length : 0);

        if (clips != null) {
            result = 31 * result + new HashSet<>(Arrays.asList(clips)).hashCode();
        }

        result = 31 * result + flags;
        result = 31 * result + createdAt.hashCode();
        result = 31 * result + expiredAt.hashCode();

        return result;
    }

    // Null equals only null. Otherwise the arrays need equal length and then equal sets of
    // strings, so order does not matter.
    private boolean arrayEquals(String[] o1, String[] o2) {
        if (o1 == null  && o2 == null)
            return true;

        if (o1 == null || o2 == null)
            return false;

        if (o1.length != o2.length) return false;

        HashSet<String> s1 = new HashSet<>(Arrays.asList(o1));
        HashSet<String> s2 = new HashSet<>(Arrays.asList(o2));

        return s1.equals(s2);
    }
    //</editor-fold>
}
