// Stand-in for Firebase Auth's update of the signed-in user's email address.
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

public final class UpdateEmail extends AuthOperation<Void, UserChangeListener> {
    private final String email;

    public UpdateEmail(@NonNull String email) {
        super(2);
        this.email = Checks.checkNotEmpty(email, "email cannot be null or empty");
    }

    @Override
    public void execute() throws RemoteException {
        service.updateEmail(currentUser.getAccessTokenString(), email, callback);
    }

    @Override
    public void processResult() {
        AuthUser user = UserFactory.createUser(tokenResponse, apiKey, currentUser.isAnonymous());
        listener.onUserUpdated(auth, user);
        setResult(null);
    }
}
