// Stand-in for Firebase Auth's anonymous sign-up operation: a new anonymous user.
package unnamed;

import android.os.RemoteException;

import com.google.firebase.auth.AuthResult;

/**
 * Signs up a new user, then reports it marked anonymous.
 */
public final class SignInAnonymously extends AuthOperation<AuthResult, UserChangeListener> {
    public SignInAnonymously() {
        super(2);
    }

    @Override
    public void execute() throws RemoteException {
        service.signUpNewUser(callback);
    }

    @Override
    public void processResult() {
        AuthUser user = UserFactory.createUser(tokenResponse, apiKey, true);
        listener.onUserUpdated(auth, user);
        setResult(new UserAuthResult(user));
    }
}
