// Stand-in for Firebase Auth's update of the signed-in user's email address: not allowed here
// (NotAllowedOperation).
package unnamed;

import android.support.annotation.NonNull;

public final class UpdateEmail extends NotAllowedOperation<Void> {
    public UpdateEmail(@NonNull String email) {
        super(2);
    }
}
