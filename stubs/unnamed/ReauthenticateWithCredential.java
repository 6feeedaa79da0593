// Stand-in for Firebase Auth's re-authentication with a federated credential: not allowed here
// (NotAllowedOperation).
package unnamed;

import android.support.annotation.NonNull;

import com.google.firebase.auth.AuthCredential;

public final class ReauthenticateWithCredential extends NotAllowedOperation<Void> {
    public ReauthenticateWithCredential(@NonNull AuthCredential credential) {
        super(2);
    }
}
