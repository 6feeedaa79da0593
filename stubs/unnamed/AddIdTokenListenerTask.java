// Stand-in for Firebase Auth's task that tells a newly added id-token listener the current token
// state.
package unnamed;

import com.google.firebase.auth.FirebaseAuth;

public final class AddIdTokenListenerTask implements Runnable {
    private final FirebaseAuth auth;
    private final FirebaseAuth.IdTokenListener listener;

    public AddIdTokenListenerTask(FirebaseAuth auth, FirebaseAuth.IdTokenListener listener) {
        this.auth = auth;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onIdTokenChanged(auth);
    }
}
