// Stand-in for Firebase's com.google.firebase.auth.AuthCredential: a credential of one sign-in
// provider.
package com.google.firebase.auth;

import android.support.annotation.NonNull;

public abstract class AuthCredential {
    /** The id of the provider the credential is from, e.g. "google.com". */
    @NonNull
    public abstract String getProvider();
}
