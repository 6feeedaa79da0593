// Stand-in for Firebase Auth's linking of a federated credential to the signed-in user.
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.android.gms.internal.zzdmu;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;

public final class LinkCredential extends AuthOperation<AuthResult, UserChangeListener> {
    private final zzdmu request;

    public LinkCredential(@NonNull AuthCredential credential) {
        super(2);
        Checks.checkNotNull(credential, "credential cannot be null");
        this.request = CredentialMapper.toRequest(credential);
    }

    @Override
    public void execute() throws RemoteException {
        service.linkFederatedCredential(currentUser.getAccessTokenString(), request, callback);
    }

    @Override
    public void processResult() {
        AuthUser user = UserFactory.createUser(tokenResponse, apiKey, false);
        listener.onUserUpdated(auth, user);
        setResult(new UserAuthResult(user));
    }
}
