// Stand-in for Firebase Auth's listener an operation hands the user it got back to; withCallback
// joins it to the operation's Callback.
package unnamed;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public interface UserChangeListener {
    void onUserUpdated(FirebaseAuth auth, FirebaseUser user);
}
