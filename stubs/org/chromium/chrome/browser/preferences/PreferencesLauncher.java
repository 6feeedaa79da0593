// Stands in for Chromium's org.chromium.chrome.browser.preferences.PreferencesLauncher (host browser).
package org.chromium.chrome.browser.preferences;

import android.content.Context;
import android.util.Log;

/**
 * Opens the browser's own settings screens. The stand-in browser has none, so it only logs.
 */
public class PreferencesLauncher {

    /**
     * @param fragmentName the settings page, or null for the main page
     */
    public static void launchSettingsPage(Context context, String fragmentName) {
        Log.d("PreferencesLauncher", "browser settings page " + fragmentName + " is not part of the stand-in");
    }
}
