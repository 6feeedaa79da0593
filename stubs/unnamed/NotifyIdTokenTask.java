// Stand-in for Firebase Auth's task that tells every id-token listener the token changed.
package unnamed;

import com.google.firebase.auth.FirebaseAuth;

public final class NotifyIdTokenTask implements Runnable {
    private final FirebaseAuth auth;

    /** The listeners are told only that the token changed: the event is not handed on. */
    public NotifyIdTokenTask(FirebaseAuth auth, TokenListenerEvent event) {
        this.auth = auth;
    }

    @Override
    public void run() {
        for (Object listener : FirebaseAuth.getIdTokenListeners(auth)) {
            ((FirebaseAuth.IdTokenListener) listener).onIdTokenChanged(auth);
        }
    }
}
