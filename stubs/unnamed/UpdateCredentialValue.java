// Stand-in for Firebase Auth's operation FirebaseAuth.updateCredentialValue runs (unlinking the
// given provider): not allowed here (NotAllowedOperation).
package unnamed;

import android.support.annotation.NonNull;

import com.google.firebase.auth.AuthResult;

public final class UpdateCredentialValue extends NotAllowedOperation<AuthResult> {
    public UpdateCredentialValue(@NonNull String providerId) {
        super(2);
    }
}
