// Stand-in for Firebase's internal token provider interface (InternalTokenProvider): the signed-in
// user's uid and ID token, for other Firebase parts; FirebaseAuth implements it.
package unnamed;

import android.support.annotation.Nullable;

import com.google.firebase.auth.GetTokenResult;

public interface InternalAuthProvider {
    @Nullable
    String getUid();

    Task<GetTokenResult> getIdToken(boolean forceRefresh);
}
