// Stand-in for Firebase Auth's operation FirebaseAuth.updateCredentialValue runs for "password":
// not allowed here (NotAllowedOperation).
package unnamed;

import com.google.firebase.auth.AuthResult;

public final class UpdatePassword extends NotAllowedOperation<AuthResult> {
    public UpdatePassword() {
        super(2);
    }
}
