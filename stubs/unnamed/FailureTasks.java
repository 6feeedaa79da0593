// Stand-in for Firebase Auth's mapping of a failed call's Status to the exception its Task fails
// with: a FirebaseException naming the Firebase Auth error.
package unnamed;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.firebase.FirebaseException;

public final class FailureTasks {
    private FailureTasks() {
    }

    @NonNull
    public static Exception toException(@NonNull Status status) {
        String message = status.getStatusMessage();
        String error = errorName(status.statusCode);
        return new FirebaseException(error + (message != null ? ": " + message : "")
                + " [ " + status.statusCode + " ]");
    }

    private static String errorName(int statusCode) {
        switch (statusCode) {
            case 17004: return "ERROR_INVALID_CREDENTIAL";
            case 17006: return "ERROR_OPERATION_NOT_ALLOWED";
            case 17015: return "ERROR_PROVIDER_ALREADY_LINKED";
            case 17016: return "ERROR_NO_SUCH_PROVIDER";
            case 17017: return "ERROR_INVALID_USER_TOKEN";
            case 17024: return "ERROR_USER_MISMATCH";
            case 17495: return "ERROR_NO_SIGNED_IN_USER";
            default: return "ERROR_INTERNAL_ERROR";
        }
    }
}
