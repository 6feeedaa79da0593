// Stand-in for Firebase's com.google.firebase.auth.PhoneAuthProvider: the phone provider and the
// callbacks a phone verification reports to.
package com.google.firebase.auth;

import android.support.annotation.NonNull;

import com.google.firebase.FirebaseException;

public final class PhoneAuthProvider {
    public static final String PROVIDER_ID = "phone";

    private PhoneAuthProvider() {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationFailed(@NonNull FirebaseException exception);
    }
}
