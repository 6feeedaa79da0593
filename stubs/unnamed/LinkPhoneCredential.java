// Stand-in for Firebase Auth's linking of a phone number to the signed-in user.
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.PhoneAuthCredential;

public final class LinkPhoneCredential extends AuthOperation<AuthResult, UserChangeListener> {
    private final PhoneAuthCredential credential;

    public LinkPhoneCredential(@NonNull PhoneAuthCredential credential) {
        super(2);
        this.credential = Checks.checkNotNull(credential, "credential cannot be null");
    }

    @Override
    public void execute() throws RemoteException {
        service.linkPhoneNumber(currentUser.getAccessTokenString(), credential, callback);
    }

    @Override
    public void processResult() {
        AuthUser user = UserFactory.createUser(tokenResponse, apiKey, false);
        listener.onUserUpdated(auth, user);
        setResult(new UserAuthResult(user));
    }
}
