/*
 * Holds the flags and profile strings of a multi-step sign-in and setup flow, and serialises them
 * to a Parcel so the flow can be rebuilt after recreation. CREATOR hands parcels to the Parcel
 * constructor, which reads the fields back in the same order writeToParcel writes them. The static
 * helpers take nothing from an instance: they read the push token from FirebaseInstanceId, and the
 * device name, form factor and OS version from Build and DeviceFormFactor. equals and hashCode
 * work over the same subset of fields, so two states with different accountId, idToken, email or
 * signingIn can still be equal.
 */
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
    /**
     * Required by the Parcelable contract so the framework can rebuild instances; createFromParcel
     * delegates to the Parcel constructor.
     */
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
    boolean profileTaskRunning = false;
    /**
     * Not parcelled and not compared in equals or hashCode.
     */
    String accountId;
    boolean signInPending = false;
    public boolean termsAccepted = false,
            anonymous = false,
            signingIn = false,
            imageLoading = false,
            uploadImage = false,
            nameEdited = false,
            signedIn = false;
    /**
     * idToken and email are left out of both the parcel and equality; only displayName and
     * photoUrl travel and take part in comparison.
     */
    public String idToken,
            photoUrl,
            email,
            displayName;

    /**
     * Reads in the exact order writeToParcel writes: nine flag bytes, then displayName, then
     * photoUrl. Any reordering or new field must change both methods together.
     */
    public FreState(Parcel source) {
        // Any byte other than 1 reads as false, and writeToParcel only ever writes 0 or 1.
        termsAccepted = source.readByte() == 1;
        signInPending = source.readByte() == 1;
        anonymous = source.readByte() == 1;
        signingIn = source.readByte() == 1;
        profileTaskRunning = source.readByte() == 1;
        imageLoading = source.readByte() == 1;
        uploadImage = source.readByte() == 1;
        nameEdited = source.readByte() == 1;
        signedIn = source.readByte() == 1;

        // Parcel.readString returns null where null was written, so unset names and URLs survive
        // the round trip as null.
        displayName = source.readString();
        photoUrl = source.readString();
    }

    public FreState() {}

    public static String getPushToken() {
        // FirebaseInstanceId.getToken returns null until a token has been generated, so callers
        // may receive null.
        return FirebaseInstanceId.getInstance().getToken();
    }

    public static String getDeviceName() {
        // Joins the two Build fields with one space, so manufacturer "maker" and model "M1" give
        // "maker M1".
        return String.format("%s %s", Build.MANUFACTURER, Build.MODEL);
    }

    public static String getFormFactor() {
        // Any device that DeviceFormFactor does not report as a tablet, including large non-tablet
        // screens, is reported as "phone".
        if(DeviceFormFactor.isTablet()) return "tablet";
        return "phone";
    }

    public static String getOsVersion() {
        return String.format("Android %s", Build.VERSION.RELEASE);
    }

    /**
     * Only the nine flags and the two strings are parcelled. accountId, idToken and email come
     * back as null after a parcel round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans become bytes 1 or 0 in a fixed order: termsAccepted, signInPending, anonymous,
        // signingIn, profileTaskRunning, imageLoading, uploadImage, nameEdited, signedIn.
        dest.writeByte(termsAccepted ? (byte) 1 : 0);
        dest.writeByte(signInPending ? (byte) 1 : 0);
        dest.writeByte(anonymous ? (byte) 1 : 0);
        dest.writeByte(signingIn ? (byte) 1 : 0);
        dest.writeByte(profileTaskRunning ? (byte) 1 : 0);
        dest.writeByte(imageLoading ? (byte) 1 : 0);
        dest.writeByte(uploadImage ? (byte) 1 : 0);
        dest.writeByte(nameEdited ? (byte) 1 : 0);
        dest.writeByte(signedIn ? (byte) 1 : 0);
        dest.writeString(displayName);
        dest.writeString(photoUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects null, so equals(null) returns false without a separate check.
        if(!(o instanceof FreState)) return false;
        FreState that = (FreState) o;

        // signingIn is not part of equality
        return this.termsAccepted == that.termsAccepted
                && this.signInPending == that.signInPending
                && this.anonymous == that.anonymous
                && this.profileTaskRunning == that.profileTaskRunning
                && this.imageLoading == that.imageLoading
                && this.uploadImage == that.uploadImage
                && this.nameEdited == that.nameEdited
                && this.signedIn == that.signedIn
                && TextUtils.equals(this.displayName, that.displayName)
                && TextUtils.equals(this.photoUrl, that.photoUrl);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares and leaves out signingIn, so equal objects
        // always share a hash. Multiplying by 31 per field can overflow and wrap, as int
        // arithmetic does in Java.
        int result = 17;
        result = result * 31 + (termsAccepted ? 1 : 0);
        result = result * 31 + (signInPending ? 1 : 0);
        result = result * 31 + (anonymous ? 1 : 0);
        result = result * 31 + (profileTaskRunning ? 1 : 0);
        result = result * 31 + (imageLoading ? 1 : 0);
        result = result * 31 + (uploadImage ? 1 : 0);
        result = result * 31 + (nameEdited ? 1 : 0);
        result = result * 31 + (signedIn ? 1 : 0);
        // A null string adds 0, which keeps the hash consistent with TextUtils.equals, where two
        // nulls are equal.
        result = result * 31 + (displayName != null ? displayName.hashCode() : 0);
        result = result * 31 + (photoUrl != null ? photoUrl.hashCode() : 0);

        return result;
    }

}
