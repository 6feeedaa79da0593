// Stand-in for Firebase's com.google.firebase.auth.PhoneAuthCredential: a phone sign-in credential
// (phone sign-in is not enabled here, so it carries only its provider).
package com.google.firebase.auth;

import android.support.annotation.NonNull;

public class PhoneAuthCredential extends AuthCredential {

    @NonNull
    @Override
    public String getProvider() {
        return PhoneAuthProvider.PROVIDER_ID;
    }
}
