// Stand-in for Firebase Auth's linking of an email and password to the signed-in user.
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthCredential;

public final class LinkEmailCredential extends AuthOperation<AuthResult, UserChangeListener> {
    private final EmailAuthCredential credential;

    public LinkEmailCredential(@NonNull EmailAuthCredential credential) {
        super(2);
        this.credential = Checks.checkNotNull(credential, "credential cannot be null");
    }

    @Override
    public void execute() throws RemoteException {
        service.linkEmailAndPassword(currentUser.getAccessTokenString(), credential.getEmail(),
                credential.getPassword(), callback);
    }

    @Override
    public void processResult() {
        AuthUser user = UserFactory.createUser(tokenResponse, apiKey, false);
        listener.onUserUpdated(auth, user);
        setResult(new UserAuthResult(user));
    }
}
