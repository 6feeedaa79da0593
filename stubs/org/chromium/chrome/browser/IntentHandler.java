// Stands in for Chromium's org.chromium.chrome.browser.IntentHandler (host browser).
package org.chromium.chrome.browser;

import android.content.Intent;
import android.text.TextUtils;

/**
 * Reads what a browser intent asks for.
 */
public class IntentHandler {

    /**
     * @return the URL the intent asks to open (its data), or null
     */
    public static String getUrlFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        String url = intent.getDataString();
        if (url == null) {
            return null;
        }
        url = url.trim();
        return TextUtils.isEmpty(url) ? null : url;
    }
}
