// Stands in for Chromium's org.chromium.chrome.browser.vr_shell.VrFirstRunActivity (host browser).
package org.chromium.chrome.browser.vr_shell;

import android.app.Activity;

/**
 * The first-run screen shown in VR. Never started by the stand-in browser (VR is off).
 */
public class VrFirstRunActivity extends Activity {
}
