// Stand-in for Firebase Auth's sign-in with a phone credential.
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.PhoneAuthCredential;

public final class SignInWithPhoneCredential extends AuthOperation<AuthResult, UserChangeListener> {
    private final PhoneAuthCredential credential;

    public SignInWithPhoneCredential(@NonNull PhoneAuthCredential credential) {
        super(2);
        this.credential = Checks.checkNotNull(credential, "credential cannot be null");
    }

    @Override
    public void execute() throws RemoteException {
        service.verifyPhoneNumber(credential, callback);
    }

    @Override
    public void processResult() {
        AuthUser user = UserFactory.createUser(tokenResponse, apiKey, false);
        listener.onUserUpdated(auth, user);
        setResult(new UserAuthResult(user));
    }
}
