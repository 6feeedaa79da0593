// Stand-in for Firebase Auth's linking of an email and password to the signed-in user: not allowed
// here (NotAllowedOperation).
package unnamed;

import android.support.annotation.NonNull;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthCredential;

public final class LinkEmailCredential extends NotAllowedOperation<AuthResult> {
    public LinkEmailCredential(@NonNull EmailAuthCredential credential) {
        super(2);
    }
}
