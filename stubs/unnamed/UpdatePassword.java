// Stand-in for the operation FirebaseAuth.updateCredentialValue runs for "password": it takes the
// email and password off the signed-in user.
package unnamed;

import android.os.RemoteException;

import com.google.firebase.auth.AuthResult;

public final class UpdatePassword extends AuthOperation<AuthResult, UserChangeListener> {
    public UpdatePassword() {
        super(2);
    }

    @Override
    public void execute() throws RemoteException {
        service.unlinkProvider(currentUser.getAccessTokenString(), "password", callback);
    }

    @Override
    public void processResult() {
        AuthUser user = UserFactory.createUser(tokenResponse, apiKey, currentUser.isAnonymous());
        listener.onUserUpdated(auth, user);
        setResult(new UserAuthResult(user));
    }
}
