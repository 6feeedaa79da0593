/*
 * Keeps app settings, notification switches and first-run markers in SharedPreferences through
 * PreferenceHelper, with each default supplied at read time. Notifications, auto save and captured
 * pages default to on. External save, saved pages and the first-run flags default to off. The sync
 * timestamp defaults to -1. wipe writes these same defaults back for the timestamp and each
 * boolean, and leaves the deep link as it is.
 */
package kr.co.zalsario.wire.components.preferences;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public final class SettingsPreferences extends PreferenceHelper {

    private static final String PREF_TIMESTAMP_OF_FEED_SYNC = "timestampOfFeedSync";
    private static final String PREF_NOTIFY_NEW_FOLLOWER = "notification_new_follower";
    private static final String PREF_NOTIFY_CLIP_COUNTER = "notification_new_clip_counter";
    private static final String PREF_AUTO_SAVE = "auto_data_save";
    private static final String PREF_SAVE_MODE_EXTERNAL = "save_mode_with_external";
    private static final String PREF_SHOW_SAVED_PAGE = "show_saved_page";
    private static final String PREF_SHOW_CAPTURED_PAGE = "show_captured_page";
    private static final String PREF_FIRST_RUN_BOTTOMBAR = "first_run_bottombar";
    private static final String PREF_FIRST_RUN_CAPTURE = "first_run_capture";
    private static final String PREF_FIRST_RUN_DELETE = "first_run_delete";
    private static final String PREF_DYNAMIC_DEEP_LINK = "deep_link";

    public SettingsPreferences(@NonNull SharedPreferences prefs) {
        super(prefs);
    }

    public final long getLastFeedSyncTimestamp() {
        // -1 means no sync has been recorded since install or the last wipe; any other value is
        // the epoch milliseconds stored by setLastFeedSyncTimestampUp.
        return readLong(PREF_TIMESTAMP_OF_FEED_SYNC, -1);
    }

    public final void setLastFeedSyncTimestampUp() {
        writeLong(PREF_TIMESTAMP_OF_FEED_SYNC, System.currentTimeMillis());
    }

    public final boolean canNotifyNewFollower() {
        // Defaults to true, so new-follower notifications stay on until they are explicitly turned
        // off.
        return readBoolean(PREF_NOTIFY_NEW_FOLLOWER, true);
    }

    /**
     * 새로 팔로워가 생길 경우 노티피케이션 처리를 받습니다.
     */
    public final void setCanNotifyNewFollower(boolean canNotifyNewFollower) {
        writeBoolean(PREF_NOTIFY_NEW_FOLLOWER, canNotifyNewFollower);
    }

    public final boolean canNotifyClipCounter() {
        return readBoolean(PREF_NOTIFY_CLIP_COUNTER, true);
    }

    public final void setCanNotifyClipCounter(boolean canNotifyClipCounter) {
        writeBoolean(PREF_NOTIFY_CLIP_COUNTER, canNotifyClipCounter);
    }

    public final boolean isAutoSave() {
        // Defaults to true, and wipe restores true.
        return readBoolean(PREF_AUTO_SAVE, true);
    }

    public final void setAutoSave(boolean enabledAutomatic) {
        writeBoolean(PREF_AUTO_SAVE, enabledAutomatic);
    }

    /**
     * 외부 저장장치 사용여부입니다.
     */
    public final boolean isSaveModeExternal() {
        // Defaults to false, so external storage is used only after setSaveModeExternal(true).
        return readBoolean(PREF_SAVE_MODE_EXTERNAL, false);
    }

    public final void setSaveModeExternal(boolean enabledPublic) {
        writeBoolean(PREF_SAVE_MODE_EXTERNAL, enabledPublic);
    }

    public final boolean isShowSavedPage() {
        return readBoolean(PREF_SHOW_SAVED_PAGE, false);
    }

    /**
     * 로컬 클립 보여주기 여부입니다.
     */
    public final void setShowSavedPage(boolean enableLocal) {
        writeBoolean(PREF_SHOW_SAVED_PAGE, enableLocal);
    }

    public final boolean isShowCapturedPage() {
        return readBoolean(PREF_SHOW_CAPTURED_PAGE, true);
    }

    public final void setShowCapturedPage(boolean enableCaptured) {
        writeBoolean(PREF_SHOW_CAPTURED_PAGE, enableCaptured);
    }

    public final boolean isFirstRunBottombar() {
        // The first-run flags default to false, so each one reads true only after its setter has
        // stored true.
        return readBoolean(PREF_FIRST_RUN_BOTTOMBAR, false);
    }

    public final void setFirstRunBottombar(boolean firstRun) {
        writeBoolean(PREF_FIRST_RUN_BOTTOMBAR, firstRun);
    }

    public final boolean isFirstRunCapture() {
        return readBoolean(PREF_FIRST_RUN_CAPTURE, false);
    }

    public final void setFirstRunCapture(boolean firstRun) {
        writeBoolean(PREF_FIRST_RUN_CAPTURE, firstRun);
    }

    public final boolean isFirstRunDelete() {
        return readBoolean(PREF_FIRST_RUN_DELETE, false);
    }

    public final void setFirstRunDelete(boolean firstRun) {
        writeBoolean(PREF_FIRST_RUN_DELETE, firstRun);
    }

    public final String getDynamicDeepLink() {
        // Returns null until a link is stored; wipe does not clear this key.
        return readString(PREF_DYNAMIC_DEEP_LINK);
    }

    public final void setDynamicDeepLink(String link) {
        writeString(PREF_DYNAMIC_DEEP_LINK, link);
    }

    /**
     * Writes the default values explicitly instead of removing keys, so later reads return the
     * same values they would on a fresh install.
     */
    public final void wipe() {
        writeLong(PREF_TIMESTAMP_OF_FEED_SYNC, -1L);
        writeBoolean(PREF_NOTIFY_NEW_FOLLOWER, true);
        writeBoolean(PREF_NOTIFY_CLIP_COUNTER, true);
        writeBoolean(PREF_AUTO_SAVE, true);
        writeBoolean(PREF_SAVE_MODE_EXTERNAL, false);
        writeBoolean(PREF_SHOW_SAVED_PAGE, false);
        writeBoolean(PREF_SHOW_CAPTURED_PAGE, true);
        writeBoolean(PREF_FIRST_RUN_BOTTOMBAR, false);
        writeBoolean(PREF_FIRST_RUN_CAPTURE, false);
        writeBoolean(PREF_FIRST_RUN_DELETE, false);
    }
}
