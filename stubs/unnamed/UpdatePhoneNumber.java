// Stand-in for Firebase Auth's update of the signed-in user's phone number.
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.firebase.auth.PhoneAuthCredential;

public final class UpdatePhoneNumber extends AuthOperation<Void, UserChangeListener> {
    private final PhoneAuthCredential credential;

    public UpdatePhoneNumber(@NonNull PhoneAuthCredential credential) {
        super(2);
        this.credential = Checks.checkNotNull(credential, "credential cannot be null");
    }

    @Override
    public void execute() throws RemoteException {
        service.updatePhoneNumber(currentUser.getAccessTokenString(), credential, callback);
    }

    @Override
    public void processResult() {
        AuthUser user = UserFactory.createUser(tokenResponse, apiKey, currentUser.isAnonymous());
        listener.onUserUpdated(auth, user);
        setResult(null);
    }
}
