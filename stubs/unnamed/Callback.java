// Stand-in for Firebase Auth's sign-in callback: told the token response and user of a successful
// call.
package unnamed;

import android.support.annotation.NonNull;

import com.google.android.gms.internal.GetTokenResponse;
import com.google.firebase.auth.FirebaseUser;

public interface Callback {
    void onSuccess(@NonNull GetTokenResponse tokenResponse, @NonNull FirebaseUser user);
}
