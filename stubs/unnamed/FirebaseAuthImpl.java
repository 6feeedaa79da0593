// Stand-in for Firebase Auth's concrete FirebaseAuth made by FirebaseAuth.getInstance: the copy's
// FirebaseAuth with nothing added.
package unnamed;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

public final class FirebaseAuthImpl extends FirebaseAuth {
    public FirebaseAuthImpl(FirebaseApp app) {
        super(app);
    }
}
