// Stands in for Chromium's org.chromium.chrome.browser.offlinepages.OfflinePageBridge (host browser).
package org.chromium.chrome.browser.offlinepages;

import org.chromium.chrome.browser.profiles.Profile;

import java.util.HashMap;
import java.util.Map;

/**
 * The offline page store of a profile.
 */
public class OfflinePageBridge {

    private static final Map<Profile, OfflinePageBridge> sBridges = new HashMap<>();

    /** Handle of the bridge's native side (the stand-in has none). */
    public long mNativeOfflinePageBridge = 1L;

    /** Whether the user id the offline feed is stored under has been set. */
    public boolean mIsProfileIdSet;

    private OfflinePageBridge() {
    }

    public static synchronized OfflinePageBridge getForProfile(Profile profile) {
        OfflinePageBridge bridge = sBridges.get(profile);
        if (bridge == null) {
            bridge = new OfflinePageBridge();
            sBridges.put(profile, bridge);
        }
        return bridge;
    }

    /**
     * @return whether offline copies of the feed are kept (always, in the stand-in)
     */
    public static boolean isOfflineFeedEnabled() {
        return true;
    }

    /**
     * Sets the user id the offline feed is stored under (the stand-in stores no offline feed, so
     * it is not kept).
     */
    public void nativeSetProfileId(long nativeOfflinePageBridge, String profileId) {
    }
}
