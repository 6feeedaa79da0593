// Stand-in for Firebase Auth's linking of a federated credential to the signed-in user: not allowed
// here (NotAllowedOperation).
package unnamed;

import android.support.annotation.NonNull;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;

public final class LinkCredential extends NotAllowedOperation<AuthResult> {
    public LinkCredential(@NonNull AuthCredential credential) {
        super(2);
    }
}
