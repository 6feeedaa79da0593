// Stand-in for Firebase Auth's per-provider user entry (UserInfo): the user's id at one provider.
package unnamed;

import android.support.annotation.NonNull;

import com.google.firebase.auth.UserInfo;

public final class ProviderUserInfo implements UserInfo {
    private final String uid;
    private final String providerId;

    public ProviderUserInfo(@NonNull String uid, @NonNull String providerId) {
        this.uid = uid;
        this.providerId = providerId;
    }

    @NonNull
    @Override
    public String getUid() {
        return uid;
    }

    @NonNull
    @Override
    public String getProviderId() {
        return providerId;
    }
}
