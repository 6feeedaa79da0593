// Stand-in for Firebase Auth's email/password sign-up operation: not allowed here
// (NotAllowedOperation).
package unnamed;

import android.support.annotation.NonNull;

import com.google.firebase.auth.AuthResult;

public final class CreateUserWithEmailAndPassword extends NotAllowedOperation<AuthResult> {
    public CreateUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        super(2);
    }
}
