// Stand-in for Firebase's com.google.firebase.auth.FirebaseUser: a Firebase user, its uid, the
// providers it is linked to and its current tokens. unnamed.AuthUser is the implementation.
package com.google.firebase.auth;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.internal.GetTokenResponse;

import java.util.List;

public abstract class FirebaseUser implements UserInfo {
    @NonNull
    @Override
    public abstract String getUid();

    @NonNull
    @Override
    public String getProviderId() {
        return "firebase";
    }

    public abstract boolean isAnonymous();

    public abstract void setAnonymous(boolean anonymous);

    /** The user's entry at each provider; the first is the "firebase" entry with the uid. */
    @NonNull
    public abstract List<? extends UserInfo> getProviderData();

    public abstract void setProviderData(@NonNull List<? extends UserInfo> providerData);

    /** The ids of the providers the user is linked to. */
    @Nullable
    public abstract List<String> getProviders();

    @Nullable
    public abstract GetTokenResponse getTokenResponse();

    public abstract void setTokenResponse(@NonNull GetTokenResponse tokenResponse);

    /** The current access (ID) token, or null when there is none. */
    @Nullable
    public abstract String getAccessTokenString();
}
