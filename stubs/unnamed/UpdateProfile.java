// Stand-in for Firebase Auth's update of the signed-in user's display name and photo: not allowed
// here (NotAllowedOperation).
package unnamed;

import android.support.annotation.NonNull;

import com.google.firebase.auth.UserProfileChangeRequest;

public final class UpdateProfile extends NotAllowedOperation<Void> {
    public UpdateProfile(@NonNull UserProfileChangeRequest request) {
        super(2);
    }
}
