// Stands in for Chromium's org.chromium.chrome.browser.vr_shell.VrShellDelegate (host browser).
package org.chromium.chrome.browser.vr_shell;

/**
 * The browser's VR mode. The stand-in browser has no VR.
 */
public class VrShellDelegate {

    public static boolean isVrEnabled() {
        return false;
    }
}
