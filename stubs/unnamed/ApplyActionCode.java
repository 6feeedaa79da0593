// Stand-in for Firebase Auth's use of an emailed action code (e.g. verifying an email address): not
// allowed here (NotAllowedOperation).
package unnamed;

import android.support.annotation.NonNull;

public final class ApplyActionCode extends NotAllowedOperation<Void> {
    public ApplyActionCode(@NonNull String code) {
        super(4);
    }
}
