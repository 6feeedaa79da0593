// Stand-in for Firebase Auth's check of an emailed action code: not allowed here
// (NotAllowedOperation).
package unnamed;

import android.support.annotation.NonNull;

import com.google.firebase.auth.ActionCodeResult;

public final class CheckActionCode extends NotAllowedOperation<ActionCodeResult> {
    public CheckActionCode(@NonNull String code) {
        super(4);
    }
}
