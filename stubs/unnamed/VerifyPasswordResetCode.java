// Stand-in for Firebase Auth's check of a password-reset code: not allowed here
// (NotAllowedOperation).
package unnamed;

import android.support.annotation.NonNull;

public final class VerifyPasswordResetCode extends NotAllowedOperation<String> {
    public VerifyPasswordResetCode(@NonNull String code) {
        super(4);
    }
}
