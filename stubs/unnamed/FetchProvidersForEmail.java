// Stand-in for Firebase Auth's lookup of the providers an email address can sign in with: not
// allowed here (NotAllowedOperation).
package unnamed;

import android.support.annotation.NonNull;

import com.google.firebase.auth.ProviderQueryResult;

public final class FetchProvidersForEmail extends NotAllowedOperation<ProviderQueryResult> {
    public FetchProvidersForEmail(@NonNull String email) {
        super(3);
    }
}
