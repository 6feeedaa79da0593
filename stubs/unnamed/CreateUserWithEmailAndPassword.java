// Stand-in for Firebase Auth's email/password sign-up operation.
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.firebase.auth.AuthResult;

public final class CreateUserWithEmailAndPassword extends AuthOperation<AuthResult, UserChangeListener> {
    private final String email;
    private final String password;

    public CreateUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        super(2);
        this.email = Checks.checkNotEmpty(email, "email cannot be null or empty");
        this.password = Checks.checkNotEmpty(password, "password cannot be null or empty");
    }

    @Override
    public void execute() throws RemoteException {
        service.createUserWithEmailAndPassword(email, password, callback);
    }

    @Override
    public void processResult() {
        AuthUser user = UserFactory.createUser(tokenResponse, apiKey, false);
        listener.onUserUpdated(auth, user);
        setResult(new UserAuthResult(user));
    }
}
