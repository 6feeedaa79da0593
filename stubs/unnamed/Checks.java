// Stand-in for Google Play services' argument checks used by Firebase Auth's operations
// (Preconditions.checkNotEmpty/checkNotNull with a message).
package unnamed;

import android.support.annotation.Nullable;
import android.text.TextUtils;

public final class Checks {
    private Checks() {
    }

    public static String checkNotEmpty(@Nullable String string, @Nullable Object errorMessage) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return string;
    }

    public static <T> T checkNotNull(@Nullable T reference, @Nullable Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
