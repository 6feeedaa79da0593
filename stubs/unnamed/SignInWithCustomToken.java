// Stand-in for Firebase Auth's sign-in with a custom token: not allowed here (NotAllowedOperation).
package unnamed;

import android.support.annotation.NonNull;

import com.google.firebase.auth.AuthResult;

public final class SignInWithCustomToken extends NotAllowedOperation<AuthResult> {
    public SignInWithCustomToken(@NonNull String token) {
        super(2);
    }
}
