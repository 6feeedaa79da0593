/*
 * Keeps account values in SharedPreferences through PreferenceHelper's read and write methods,
 * with each key held in a string constant. String values read as null until they are set. The
 * install timestamp uses -1 as its "not set" marker, and wipe writes -1 back, so
 * isProbablyFreshInstall reports true again after a wipe.
 */
package kr.co.zalsario.wire.components.preferences;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * <b>{@link AccountPreferences Account}</b>\
 * 주로 사용자 계정에 관련된 항목들을 다룹니다.
 */
public final class AccountPreferences extends PreferenceHelper {

    private static final String PREF_TIMESTAMP_OF_INSTALL = "timestampOfInstall"; // 최초 설치 시간을 알수 있도록 함
    private static final String PREF_PROVIDED_ID = "google_id";
    private static final String PREF_USER_ID = "user_oid";
    private static final String PREF_PUSH_TOKEN = "push_token";
    private static final String PREF_HOMEPAGE = "homepage";
    private static final String PREF_HOMEPAGE_CUSTOM = "homepage_custom";
    private static final String PREF_IS_ANONYMOUS_ACCOUNT = "is_anonymous_account";

    public AccountPreferences(@NonNull SharedPreferences prefs) {
        super(prefs);
    }

    public final boolean isProbablyFreshInstall() {
        // True both when no timestamp was ever written and after wipe has stored -1. It becomes
        // false only once setInstallTimestampUp has run.
        return readLong(PREF_TIMESTAMP_OF_INSTALL, -1) == -1;
    }

    public final void setInstallTimestampUp() {
        // Stores the current wall-clock time in milliseconds, which makes isProbablyFreshInstall
        // return false from then on.
        writeLong(PREF_TIMESTAMP_OF_INSTALL, System.currentTimeMillis());
    }

    /**
     * Google User Unique Id.
     */
    @Nullable
    public final String getProvidedId() {
        return readString(PREF_PROVIDED_ID);
    }

    public final void setProvidedId(String googleUserId) {
        writeString(PREF_PROVIDED_ID, googleUserId);
    }

    @Nullable
    public final String getUserId() {
        return readString(PREF_USER_ID);
    }

    public final void setUserId(String userOid) {
        writeString(PREF_USER_ID, userOid);
    }

    @Nullable
    public final String getPushToken() {
        return readString(PREF_PUSH_TOKEN);
    }

    public final void setPushToken(String pushToken) {
        writeString(PREF_PUSH_TOKEN, pushToken);
    }

    public final String getHomepageUrl() {
        return readString(PREF_HOMEPAGE);
    }

    public final void setHomepageUrl(String lastVisitedPageUrl) {
        writeString(PREF_HOMEPAGE, lastVisitedPageUrl);
    }

    public final String getHomepageCustomUrl() {
        return readString(PREF_HOMEPAGE_CUSTOM);
    }

    public final void setHomepageCustomUrl(String customInputUrl) {
        writeString(PREF_HOMEPAGE_CUSTOM, customInputUrl);
    }

    /**
     * Is anonymous user.
     */
    public final boolean isAnonymousAccount() {
        return readBoolean(PREF_IS_ANONYMOUS_ACCOUNT, false);
    }

    public final void setIsAnonymousAccount(boolean isAnonymousAccount) {
        writeBoolean(PREF_IS_ANONYMOUS_ACCOUNT, isAnonymousAccount);
    }

    /**
     * Resets each of this class's seven keys. The setters pass null, which SharedPreferences
     * treats as removing the string key, so those getters return null again. Each write is its own
     * apply, so the reset is not a single atomic change.
     */
    public final void wipe() {
        writeLong(PREF_TIMESTAMP_OF_INSTALL, -1L);
        setProvidedId(null);
        setUserId(null);
        setPushToken(null);
        setHomepageUrl(null);
        setHomepageCustomUrl(null);
        setIsAnonymousAccount(false);
    }
}
