// Stand-in for Firebase Auth's task that tells a newly added auth-state listener the current state.
package unnamed;

import com.google.firebase.auth.FirebaseAuth;

public final class AddAuthStateListenerTask implements Runnable {
    private final FirebaseAuth auth;
    private final FirebaseAuth.AuthStateListener listener;

    public AddAuthStateListenerTask(FirebaseAuth auth, FirebaseAuth.AuthStateListener listener) {
        this.auth = auth;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onAuthStateChanged(auth);
    }
}
