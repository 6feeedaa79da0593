// Stands in for the Chromium fork's org.chromium.chrome.browser.customtabs.CustomTabsConnection
// (host browser).
package org.chromium.chrome.browser.customtabs;

import android.util.Log;

/**
 * The browser's Custom Tabs service, which tells client apps when the first run has finished.
 * The stand-in browser has no Custom Tabs clients.
 */
public class CustomTabsConnection {

    private static CustomTabsConnection sInstance;

    public static synchronized CustomTabsConnection getInstance() {
        if (sInstance == null) {
            sInstance = new CustomTabsConnection();
        }
        return sInstance;
    }

    /**
     * Tells waiting Custom Tabs clients that the first run finished; there are none here.
     */
    public void sendFirstRunCallbackIfNecessary() {
        Log.d("CustomTabsConnection", "first run finished; no Custom Tabs clients to tell");
    }
}
