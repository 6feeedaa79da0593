// Stand-in for Firebase's com.google.firebase.auth.AuthResult: the result of a sign-in, the user
// now signed in.
package com.google.firebase.auth;

import android.support.annotation.Nullable;

public interface AuthResult {
    @Nullable
    FirebaseUser getUser();
}
