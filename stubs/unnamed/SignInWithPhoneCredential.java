// Stand-in for Firebase Auth's sign-in with a phone credential: not allowed here
// (NotAllowedOperation).
package unnamed;

import android.support.annotation.NonNull;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.PhoneAuthCredential;

public final class SignInWithPhoneCredential extends NotAllowedOperation<AuthResult> {
    public SignInWithPhoneCredential(@NonNull PhoneAuthCredential credential) {
        super(2);
    }
}
