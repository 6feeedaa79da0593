// Stand-in for Firebase Auth's linking of a phone number to the signed-in user: not allowed here
// (NotAllowedOperation).
package unnamed;

import android.support.annotation.NonNull;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.PhoneAuthCredential;

public final class LinkPhoneCredential extends NotAllowedOperation<AuthResult> {
    public LinkPhoneCredential(@NonNull PhoneAuthCredential credential) {
        super(2);
    }
}
