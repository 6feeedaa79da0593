// Stand-in for Firebase Auth's removal of one provider's entry from the signed-in user.
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

public final class DeleteProviderInfo extends AuthOperation<Void, UserChangeListener> {
    private final String providerId;

    public DeleteProviderInfo(@NonNull String providerId) {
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
        setResult(null);
    }
}
