// Stand-in for Firebase Auth's token-refresh callback: the refreshed tokens become the current
// user's and are stored.
package unnamed;

import android.support.annotation.NonNull;

import com.google.android.gms.internal.GetTokenResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public final class RefreshCallback implements Callback {
    private final FirebaseAuth auth;

    public RefreshCallback(FirebaseAuth auth) {
        this.auth = auth;
    }

    @Override
    public void onSuccess(@NonNull GetTokenResponse tokenResponse, @NonNull FirebaseUser user) {
        auth.setCurrentUser(user, tokenResponse, true);
    }
}
