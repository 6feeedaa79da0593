/*
 * Static package checks: a name-prefix test for the com.google. namespace and a PackageManager
 * lookup for system status.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class PackageUtils {
    public static boolean isGooglePackage(String str) {
        // Null yields false instead of throwing.
        return str != null && str.startsWith("com.google.");
    }

    public static boolean isSystemApp(Context context, String str) {
        int i;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(str, 0);
            i = applicationInfo != null ? applicationInfo.flags : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Flag 1 marks a system app and 128 an updated system app; either counts, and an unknown
        // package has already returned false.
        return ((i & 1) != 0) || ((i & 128) != 0);
    }
}
