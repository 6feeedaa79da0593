// Stands in for Chromium's org.chromium.chrome.browser.profiles.Profile (host browser): the browser
// user profile.
package org.chromium.chrome.browser.profiles;

import org.chromium.base.ContextUtils;

/**
 * The browser's user profile. There is one; it keeps what the app hands it.
 */
public class Profile {

    private static Profile sLastUsedProfile;
    /** The application the profile belongs to; one per process (a test's application is new). */
    private static Object sProfileApplication;

    /** Handle of the profile's native side (the stand-in has none). */
    public long mNativeProfileAndroid = 1L;

    private String mDownloadAuthorization;

    public static synchronized Profile getLastUsedProfile() {
        if (sLastUsedProfile == null || sProfileApplication != ContextUtils.sApplicationContext) {
            sLastUsedProfile = new Profile();
            sProfileApplication = ContextUtils.sApplicationContext;
        }
        return sLastUsedProfile;
    }

    /**
     * @return the regular (not incognito) profile: this one
     */
    public Profile getOriginalProfile() {
        return this;
    }

    /**
     * Keeps the authorization the browser sends with downloads started by page script (the
     * version is not asked for).
     */
    public void nativeSetAuthForJSDownload(long nativeProfileAndroid, String authorization,
            String version) {
        mDownloadAuthorization = authorization;
    }

    /**
     * @return the authorization sent with downloads started by page script, or null
     */
    public String getAuthForJSDownload() {
        return mDownloadAuthorization;
    }
}
