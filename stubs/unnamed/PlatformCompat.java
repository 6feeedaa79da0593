// Stand-in for Google Play services' com.google.android.gms.common.util.PlatformVersion: which
// Android release the device runs.
package unnamed;

import android.os.Build;

public final class PlatformCompat {
    private PlatformCompat() {
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
