// Stands in for Chromium's org.chromium.chrome.browser.preferences.PreferencesLauncher (host browser).
package org.chromium.chrome.browser.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the browser's own settings screen ({@link Preferences}, a plain stand-in).
 */
public class PreferencesLauncher {

    /**
     * @param fragmentName the settings page, or null for the main page
     */
    public static void launchSettingsPage(Context context, String fragmentName) {
        Intent intent = new Intent(context, Preferences.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (fragmentName != null) {
            intent.putExtra(Preferences.EXTRA_SHOW_FRAGMENT, fragmentName);
        }
        context.startActivity(intent);
    }
}
