// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInResult:
// the outcome of a Google sign-in, its status and, on success, the account. (Also named
// SignInResult in the code; this is the one type.)
package unnamed;

import android.support.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInResult implements Result {
    public final Status status;
    @Nullable
    public final GoogleSignInAccount account;

    public GoogleSignInResult(@Nullable GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }
}
