// Stand-in for Firebase Auth's delete-user callback: once the user is deleted, or the backend says
// it is gone, expired or disabled, it is signed out if it is the current user.
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public final class DeleteCallback implements UserCallback, ErrorCallback {
    private final FirebaseAuth auth;
    private final FirebaseUser user;

    public DeleteCallback(FirebaseAuth auth, FirebaseUser user) {
        this.auth = auth;
        this.user = user;
    }

    @Override
    public void onComplete() {
        signOutIfCurrent();
    }

    @Override
    public void onError(Status status) {
        if (status.statusCode == 17011 || status.statusCode == 17021 || status.statusCode == 17005) {
            signOutIfCurrent();
        }
    }

    private void signOutIfCurrent() {
        FirebaseUser current = FirebaseAuth.getUserOf(auth);
        if (current != null && current.getUid().equals(user.getUid())) {
            auth.signOut();
        }
    }
}
