// Stand-in for Google Play services' com.google.android.gms.internal.VerifyPhoneNumberRequest: a
// request to send a verification code to a phone number.
package com.google.android.gms.internal;

public final class VerifyPhoneNumberRequest {
    public final String phoneNumber;
    public final long timeoutSeconds;
    public final boolean isFake;

    public VerifyPhoneNumberRequest(String phoneNumber, long timeoutSeconds, boolean isFake) {
        this.phoneNumber = phoneNumber;
        this.timeoutSeconds = timeoutSeconds;
        this.isFake = isFake;
    }
}
