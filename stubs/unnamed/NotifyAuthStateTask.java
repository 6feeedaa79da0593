// Stand-in for Firebase Auth's task that tells every auth-state listener the signed-in user
// changed.
package unnamed;

import com.google.firebase.auth.FirebaseAuth;

public final class NotifyAuthStateTask implements Runnable {
    private final FirebaseAuth auth;

    public NotifyAuthStateTask(FirebaseAuth auth) {
        this.auth = auth;
    }

    @Override
    public void run() {
        for (Object listener : FirebaseAuth.getAuthStateListeners(auth)) {
            ((FirebaseAuth.AuthStateListener) listener).onAuthStateChanged(auth);
        }
    }
}
