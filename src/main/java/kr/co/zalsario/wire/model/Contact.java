/*
 * Holds a name with arrays of email addresses and mobile numbers, read from JSON by Gson field
 * names, and defines value equality in which each array is compared as an unordered set and a null
 * array differs from any array, including an empty one.
 */
package kr.co.zalsario.wire.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.HashSet;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class Contact {
    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String[] email;

    @SerializedName("mobile")
    private String[] mobile;

    //<editor-fold desc="Getter/Setter">
    public final String getName() {
        return this.name;
    }

    public final String[] getEmail() {
        return this.email;
    }

    public final String[] getMobile() {
        return this.mobile;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setEmail(String[] email) {
        this.email = email;
    }

    public final void setMobile(String[] mobile) {
        this.mobile = mobile;
    }
    //</editor-fold>

    //<editor-fold desc="Equals">
    @Override
    public final int hashCode() {
        int result = 17;

        // An empty name and a null name both add 0, which gives them equal hashes while
        // TextUtils.equals still tells them apart.
        result = 31 * result + (TextUtils.isEmpty(this.name)? 0 : this.name.hashCode());

        if (this.email != null) {
            // Uses the set's hash, so reordered arrays, which arrayEquals accepts, hash the same.
            result = 31 * result + new HashSet<>(Arrays.asList(this.email)).hashCode();
        } else {
            // A null array takes the same multiply step as an empty array, so they hash alike.
            // This is allowed although arrayEquals treats null and empty as unequal.
            result = 31 * result;
        }

        if (this.mobile != null) {
            result = 31 * result + new HashSet<>(Arrays.asList(this.mobile)).hashCode();
        } else {
            result = 31 * result;
        }

        return result;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Contact)) return false;

        Contact contact = (Contact) object;

        return TextUtils.equals(this.name, contact.name) &&
                arrayEquals(this.email, contact.email) &&
                arrayEquals(this.mobile, contact.mobile);
    }

    // Null matches only null. Otherwise the lengths must agree and then the sets of entries: {"a",
    // "b"} equals {"b", "a"}, while {"a", "a"} and {"a", "b"} have equal length but different sets
    // and are unequal.
    private boolean arrayEquals(@Nullable String[] o1, @Nullable String[] o2) {
        if (o1 == null && o2 == null)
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
