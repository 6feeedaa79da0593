// Stand-in for the operation FirebaseAuth.updateCredentialValue runs: it takes the given provider
// off the signed-in user (unlinks it).
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.firebase.auth.AuthResult;

public final class UpdateCredentialValue extends AuthOperation<AuthResult, UserChangeListener> {
    private final String providerId;

    public UpdateCredentialValue(@NonNull String providerId) {
        super(2);
        this.providerId = Checks.checkNotEmpty(providerId, "provider cannot be null or empty");
    }

    @Override
    public void execute() throws RemoteException {
        service.unlinkProvider(currentUser.getAccessTokenString(), providerId, callback);
    }

    @Override
    public void processResult() {
        AuthUser user = UserFactory.createUser(tokenResponse, apiKey, currentUser.isAnonymous());
        listener.onUserUpdated(auth, user);
        setResult(new UserAuthResult(user));
    }
}
