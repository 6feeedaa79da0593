// Stands in for Chromium's org.chromium.base.ApiCompatibilityUtils (host browser).
package org.chromium.base;

import android.content.res.ColorStateList;
import android.content.res.Resources;

/**
 * Resource lookups that work on every API level.
 */
public class ApiCompatibilityUtils {

    public static int getColor(Resources res, int id) {
        return res.getColor(id, null);
    }

    public static ColorStateList getColorStateList(Resources res, int id) {
        return res.getColorStateList(id, null);
    }
}
