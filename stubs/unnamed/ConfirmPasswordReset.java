// Stand-in for Firebase Auth's password reset with an emailed code: not allowed here
// (NotAllowedOperation).
package unnamed;

import android.support.annotation.NonNull;

public final class ConfirmPasswordReset extends NotAllowedOperation<Void> {
    public ConfirmPasswordReset(@NonNull String code, @NonNull String newPassword) {
        super(4);
    }
}
