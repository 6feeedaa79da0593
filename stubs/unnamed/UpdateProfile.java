// Stand-in for Firebase Auth's update of the signed-in user's display name and photo.
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.firebase.auth.UserProfileChangeRequest;

public final class UpdateProfile extends AuthOperation<Void, UserChangeListener> {
    private final UserProfileChangeRequest request;

    public UpdateProfile(@NonNull UserProfileChangeRequest request) {
        super(2);
        this.request = Checks.checkNotNull(request, "request cannot be null");
    }

    @Override
    public void execute() throws RemoteException {
        service.updateProfile(currentUser.getAccessTokenString(), request, callback);
    }

    @Override
    public void processResult() {
        AuthUser user = UserFactory.createUser(tokenResponse, apiKey, currentUser.isAnonymous());
        listener.onUserUpdated(auth, user);
        setResult(null);
    }
}
