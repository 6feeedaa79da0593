// Stand-in for Firebase's com.google.firebase.auth.PhoneAuthCredential: a phone verification id
// and the code sent to the phone.
package com.google.firebase.auth;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class PhoneAuthCredential extends AuthCredential {
    @Nullable
    private final String verificationId;
    @Nullable
    private final String smsCode;

    public PhoneAuthCredential(@Nullable String verificationId, @Nullable String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    @NonNull
    @Override
    public String getProvider() {
        return PhoneAuthProvider.PROVIDER_ID;
    }

    @Nullable
    public String getSmsCode() {
        return smsCode;
    }

    @Nullable
    public String getVerificationId() {
        return verificationId;
    }
}
