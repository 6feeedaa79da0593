// Stand-in for Firebase Auth's mapping of a credential to the verify-assertion request (zzdmu) its
// service takes.
package unnamed;

import android.support.annotation.NonNull;

import com.google.android.gms.internal.zzdmu;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.GoogleAuthCredential;

public final class CredentialMapper {
    private CredentialMapper() {
    }

    @NonNull
    public static zzdmu toRequest(@NonNull AuthCredential credential) {
        if (credential instanceof GoogleAuthCredential) {
            GoogleAuthCredential google = (GoogleAuthCredential) credential;
            return new zzdmu(google.getProvider(), google.getIdToken(), google.getAccessToken());
        }
        return new zzdmu(credential.getProvider(), null, null);
    }
}
