// Stand-in for Firebase Auth's start of a phone verification (its failure goes to the verification
// callbacks): not allowed here (NotAllowedOperation).
package unnamed;

import android.support.annotation.NonNull;

import com.google.android.gms.internal.VerifyPhoneNumberRequest;

public final class StartPhoneVerification extends NotAllowedOperation<Void> {
    public StartPhoneVerification(@NonNull VerifyPhoneNumberRequest request) {
        super(8);
    }
}
