// Stand-in for Firebase Auth's AuthResult implementation (also named CompletedSignIn in the code;
// this is the one type): the signed-in user.
package unnamed;

import android.support.annotation.Nullable;

import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;

public final class UserAuthResult implements AuthResult {
    @Nullable
    private final AuthUser user;

    public UserAuthResult(@Nullable AuthUser user) {
        this.user = user;
    }

    @Nullable
    @Override
    public FirebaseUser getUser() {
        return user;
    }
}
