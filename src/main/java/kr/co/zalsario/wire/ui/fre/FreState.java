package kr.co.zalsario.wire.ui.fre;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.regex.Pattern;

import org.chromium.ui.base.DeviceFormFactor;

public final class FreState implements Parcelable {

    static final Pattern googleContentPattern = Pattern.compile("^(?:http(?:s|))://(?:[a-z0-9]+).(?:googleusercontent\\.com)/(?:(?:(?:[a-zA-Z0-9-_]+)/){4})(.*)$");
    public static final Creator<FreState> CREATOR = new Creator<FreState>() {
        @Override
        public FreState[] newArray(int size) {
            return new FreState[size];
        }

        @Override
        public FreState createFromParcel(Parcel source) {
            return new FreState(source);
        }
    };
    boolean followedOfficial = false;
    String installId;
    boolean notificationsEnabled = false;
    public boolean termsAccepted = false,
            contactsGranted = false,
            locationGranted = false,
            homepageSet = false,
            analyticsEnabled = false,
            completed = false,
            skipped = false;
    public String source,
            referrerId,
            campaign,
            deepLinkUrl;

    /**
     * Reads in the exact order writeToParcel writes: nine flag bytes, then deepLinkUrl, then
     * referrerId. Any reordering or new field must change both methods together.
     */
    public FreState(Parcel source) {
        termsAccepted = source.readByte() == 1;
        notificationsEnabled = source.readByte() == 1;
        contactsGranted = source.readByte() == 1;
        locationGranted = source.readByte() == 1;
        followedOfficial = source.readByte() == 1;
        homepageSet = source.readByte() == 1;
        analyticsEnabled = source.readByte() == 1;
        completed = source.readByte() == 1;
        skipped = source.readByte() == 1;

        deepLinkUrl = source.readString();
        referrerId = source.readString();
    }

    public FreState() {}

    /**
     * Returns the current Firebase instance-ID token, which is null until a token has been
     * generated.
     */
    public static String getPushToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Manufacturer and model joined by a single space.
     */
    public static String getDeviceName() {
        return String.format("%s %s", Build.MANUFACTURER, Build.MODEL);
    }

    /**
     * Only two values are ever returned, "tablet" or "phone".
     */
    public static String getFormFactor() {
        if(DeviceFormFactor.isTablet()) return "tablet";
        return "phone";
    }

    public static String getOsVersion() {
        return String.format("Android %s", Build.VERSION.RELEASE);
    }

    /**
     * Only the nine flags and the two strings are parcelled. installId, source and campaign come
     * back as null after a parcel round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(termsAccepted ? (byte) 1 : 0);
        dest.writeByte(notificationsEnabled ? (byte) 1 : 0);
        dest.writeByte(contactsGranted ? (byte) 1 : 0);
        dest.writeByte(locationGranted ? (byte) 1 : 0);
        dest.writeByte(followedOfficial ? (byte) 1 : 0);
        dest.writeByte(homepageSet ? (byte) 1 : 0);
        dest.writeByte(analyticsEnabled ? (byte) 1 : 0);
        dest.writeByte(completed ? (byte) 1 : 0);
        dest.writeByte(skipped ? (byte) 1 : 0);
        dest.writeString(deepLinkUrl);
        dest.writeString(referrerId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if(!(o instanceof FreState)) return false;
        FreState that = (FreState) o;

        // locationGranted is not part of equality
        return this.termsAccepted == that.termsAccepted
                && this.notificationsEnabled == that.notificationsEnabled
                && this.contactsGranted == that.contactsGranted
                && this.followedOfficial == that.followedOfficial
                && this.homepageSet == that.homepageSet
                && this.analyticsEnabled == that.analyticsEnabled
                && this.completed == that.completed
                && this.skipped == that.skipped
                && TextUtils.equals(this.deepLinkUrl, that.deepLinkUrl)
                && TextUtils.equals(this.referrerId, that.referrerId);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares and leaves out locationGranted, so equal objects
        // always share a hash. Multiplying by 31 per field can overflow and wrap, as int
        // arithmetic does in Java.
        int result = 17;
        result = result * 31 + (termsAccepted ? 1 : 0);
        result = result * 31 + (notificationsEnabled ? 1 : 0);
        result = result * 31 + (contactsGranted ? 1 : 0);
        result = result * 31 + (followedOfficial ? 1 : 0);
        result = result * 31 + (homepageSet ? 1 : 0);
        result = result * 31 + (analyticsEnabled ? 1 : 0);
        result = result * 31 + (completed ? 1 : 0);
        result = result * 31 + (skipped ? 1 : 0);
        result = result * 31 + (deepLinkUrl != null ? deepLinkUrl.hashCode() : 0);
        result = result * 31 + (referrerId != null ? referrerId.hashCode() : 0);

        return result;
    }

}
