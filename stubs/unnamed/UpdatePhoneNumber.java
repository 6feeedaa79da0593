// Stand-in for Firebase Auth's update of the signed-in user's phone number: not allowed here
// (NotAllowedOperation).
package unnamed;

import android.support.annotation.NonNull;

import com.google.firebase.auth.PhoneAuthCredential;

public final class UpdatePhoneNumber extends NotAllowedOperation<Void> {
    public UpdatePhoneNumber(@NonNull PhoneAuthCredential credential) {
        super(2);
    }
}
