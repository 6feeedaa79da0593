// Stand-in for Firebase Auth's re-authentication with a federated credential: the account it names
// must be the given user.
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.android.gms.internal.zzdmu;
import com.google.firebase.auth.AuthCredential;

public final class ReauthenticateWithCredential extends AuthOperation<Void, UserChangeListener> {
    private final zzdmu request;

    public ReauthenticateWithCredential(@NonNull AuthCredential credential) {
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
        if (currentUser.getUid().equalsIgnoreCase(user.getUid())) {
            listener.onUserUpdated(auth, user);
            setResult(null);
            return;
        }
        setException(AuthErrors.userMismatch());
    }
}
