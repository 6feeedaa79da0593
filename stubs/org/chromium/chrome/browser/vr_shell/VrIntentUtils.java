// Stands in for Chromium's org.chromium.chrome.browser.vr_shell.VrIntentUtils (host browser).
package org.chromium.chrome.browser.vr_shell;

import android.content.Intent;

import org.chromium.chrome.browser.util.IntentUtils;

/**
 * Recognizes intents launched from VR.
 */
public class VrIntentUtils {

    /**
     * @return whether the intent carries the VR launch extra
     */
    public static boolean isVrIntent(Intent intent) {
        return intent != null
                && IntentUtils.safeGetBooleanExtra(intent, "android.intent.extra.VR_LAUNCH", false);
    }
}
