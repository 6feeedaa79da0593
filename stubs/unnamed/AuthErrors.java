// Stand-in for Firebase Auth's error helper: the exception of a re-authentication that returned
// another account than the signed-in one.
package unnamed;

import com.google.android.gms.common.api.Status;

public final class AuthErrors {
    private AuthErrors() {
    }

    public static Exception userMismatch() {
        return FailureTasks.toException(new Status(17024));
    }
}
