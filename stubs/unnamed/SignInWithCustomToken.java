// Stand-in for Firebase Auth's sign-in with a custom token.
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.firebase.auth.AuthResult;

public final class SignInWithCustomToken extends AuthOperation<AuthResult, UserChangeListener> {
    private final String token;

    public SignInWithCustomToken(@NonNull String token) {
        super(2);
        this.token = Checks.checkNotEmpty(token, "token cannot be null or empty");
    }

    @Override
    public void execute() throws RemoteException {
        service.verifyCustomToken(token, callback);
    }

    @Override
    public void processResult() {
        AuthUser user = UserFactory.createUser(tokenResponse, apiKey, false);
        listener.onUserUpdated(auth, user);
        setResult(new UserAuthResult(user));
    }
}
