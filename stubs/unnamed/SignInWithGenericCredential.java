// Stand-in for Firebase Auth's sign-in with a federated credential (verifyAssertion), e.g. a Google
// ID token.
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.android.gms.internal.zzdmu;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;

/**
 * Maps the credential to a verifyAssertion request when constructed; the user built from the reply
 * is never marked anonymous.
 */
public final class SignInWithGenericCredential extends AuthOperation<AuthResult, UserChangeListener> {
    private final zzdmu request;

    public SignInWithGenericCredential(@NonNull AuthCredential credential) {
        super(2);
        Checks.checkNotNull(credential, "credential cannot be null");
        this.request = CredentialMapper.toRequest(credential);
    }

    @Override
    public void execute() throws RemoteException {
        service.verifyAssertion(request, callback);
    }

    @Override
    public void processResult() {
        AuthUser user = UserFactory.createUser(tokenResponse, apiKey, false);
        listener.onUserUpdated(auth, user);
        setResult(new UserAuthResult(user));
    }
}
