// Stands in for Chromium's org.chromium.ui.base.DeviceFormFactor (host browser).
package org.chromium.ui.base;

import org.chromium.base.ContextUtils;

/**
 * Tells phones from tablets.
 */
public class DeviceFormFactor {

    /** Smallest screen width, in dp, of a tablet. */
    private static final int MINIMUM_TABLET_WIDTH_DP = 600;

    public static boolean isTablet() {
        if (ContextUtils.sApplicationContext == null) {
            return false;
        }
        return ContextUtils.sApplicationContext.getResources().getConfiguration()
                .smallestScreenWidthDp >= MINIMUM_TABLET_WIDTH_DP;
    }
}
