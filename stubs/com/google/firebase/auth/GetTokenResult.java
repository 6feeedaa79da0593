// Stand-in for Firebase's com.google.firebase.auth.GetTokenResult: the result of asking for the
// signed-in user's ID token (nothing reads the token from it, so it is not kept).
package com.google.firebase.auth;

import android.support.annotation.Nullable;

public class GetTokenResult {

    public GetTokenResult(@Nullable String token) {
    }
}
