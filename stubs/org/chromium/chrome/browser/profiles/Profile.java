// Stands in for Chromium's org.chromium.chrome.browser.profiles.Profile (host browser): the browser
// user profile.
package org.chromium.chrome.browser.profiles;

/**
 * The browser's user profile. There is one; it keeps what the app hands it.
 */
public class Profile {

    private static Profile sLastUsedProfile;

    /** Handle of the profile's native side (the stand-in has none). */
    public long mNativeProfileAndroid = 1L;

    private String mDownloadAuthorization;
    private String mDownloadAuthVersion;

    public static synchronized Profile getLastUsedProfile() {
        if (sLastUsedProfile == null) {
            sLastUsedProfile = new Profile();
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
     * Keeps the authorization the browser sends with downloads started by page script.
     */
    public void nativeSetAuthForJSDownload(long nativeProfileAndroid, String authorization,
            String version) {
        mDownloadAuthorization = authorization;
        mDownloadAuthVersion = version;
    }

    /**
     * @return the authorization sent with downloads started by page script, or null
     */
    public String getAuthForJSDownload() {
        return mDownloadAuthorization;
    }
}
