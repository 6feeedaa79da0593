// Stand-in for Firebase Auth's AuthResult implementation (also named CompletedSignIn in the code;
// this is the one type), made with the signed-in user (not kept: nothing reads it from the result).
package unnamed;

import android.support.annotation.Nullable;

import com.google.firebase.auth.AuthResult;

public final class UserAuthResult implements AuthResult {

    public UserAuthResult(@Nullable AuthUser user) {
    }
}
