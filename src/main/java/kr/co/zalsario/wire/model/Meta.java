/*
 * Holds an origin site, an origin type that defaults to 1, an optional array of Tag and a small
 * flag mask, with setters and value equality that compares the tags as an unordered set.
 * Feed.setMeta reads the site and type from it.
 */
package kr.co.zalsario.wire.model;

import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.HashSet;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class Meta {
    private String mOriginSite;

    private int mOriginType = 1;

    private Tag[] mTags;

    private int mFlags = 0;

    // These are the single bits 1 and 2, so REFRESHABLE and CLONED can be set together as 3.
    public static final int FLAG_REFRESHABLE  = 1;
    public static final int FLAG_CLONED       = FLAG_REFRESHABLE << 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = { FLAG_REFRESHABLE, FLAG_CLONED })
    public @interface Flag {}

    public final String getOriginSite() {
        return mOriginSite;
    }

    public final void setOriginSite(String originSite) {
        this.mOriginSite = originSite;
    }

    public final int getOriginType() {
        return mOriginType;
    }

    public final void setOriginType(int originType) {
        this.mOriginType = originType;
    }

    public final Tag[] getTags() {
        return mTags;
    }

    public final void setTags(@Nullable Tag[] tags) {
        this.mTags = tags;
    }

    // False for both a null array and an empty one.
    public final boolean hasTags() {
        return mTags != null && mTags.length > 0;
    }

    public final int getFlag() {
        return mFlags;
    }

    public final void setFlag(@Flag int flag) {
        this.mFlags = flag;
    }

    // True when any bit of the argument is set: with mFlags at 3, hasFlag(FLAG_CLONED) computes 3
    // & 2 = 2, which is true.
    public final boolean hasFlag(@Flag int flag) {
        return (mFlags & flag) > 0;
    }

    public final void addFlag(@Flag int flag) {
        this.mFlags |= flag;
    }

    public final void removeFlag(@Flag int flag) {
        this.mFlags &= ~flag;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Meta)) return false;

        Meta meta = (Meta) object;

        return TextUtils.equals(this.mOriginSite, meta.mOriginSite) &&
                this.mOriginType == meta.mOriginType &&
                arrayEquals(this.mTags, meta.mTags) &&
                this.mFlags == meta.mFlags;
    }

    @Override
    public final int hashCode() {
        int result = 17;

        result = 31 * result + (mOriginSite != null? mOriginSite.hashCode() : 0);
        result = 31 * result + mOriginType;

        // A null array adds a multiply step with 0, and a non-empty array adds the set hash. An
        // empty array adds no step at all, so null and empty tags hash differently; equals also
        // treats them as unequal.
        if (mTags != null) {
            if (mTags.length > 0)
                result = 31 * result + new HashSet<>(Arrays.asList(mTags)).hashCode();
        } else {
            result = 31 * result;
        }

        result = 31 * result + mFlags;

        return result;
    }

    // Null equals only null. Otherwise the arrays need equal length and equal sets of Tag, which
    // relies on Tag's own equals and hashCode.
    private boolean arrayEquals(@Nullable Tag[] o1, @Nullable Tag[] o2) {
        if (o1 == null && o2 == null)
            return true;

        if (o1 == null || o2 == null)
            return false;

        if (o1.length != o2.length) return false;

        HashSet<Tag> s1 = new HashSet<>(Arrays.asList(o1));
        HashSet<Tag> s2 = new HashSet<>(Arrays.asList(o2));

        return s1.equals(s2);
    }
}
