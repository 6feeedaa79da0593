/*
 * Wraps one SharedPreferences for the subclasses in this package, which can construct it because
 * the constructor is package-private. Every write opens its own editor and calls apply(): the
 * value is visible to later reads at once, and the disk write happens in the background. The
 * one-argument readString returns null for a missing key.
 */
package kr.co.zalsario.wire.components.preferences;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class PreferenceHelper {

    private final SharedPreferences mPrefs;

    PreferenceHelper(@NonNull SharedPreferences prefs) {
        mPrefs = prefs;
    }

    /**
     * Because each call commits separately, a run of writes such as a subclass's wipe lands as
     * many separate edits rather than one.
     */
    protected void writeString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    protected void writeBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    protected void writeLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    protected void writeInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    protected long readLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    protected String readString(String key) {
        return mPrefs.getString(key, null);
    }

    protected String readString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    protected boolean readBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }
}
