// Stand-in for Google Play services' internal verify-assertion request (named zzdmu in the Firebase
// Auth build the code was taken from): a federated credential as sent to the backend, its provider
// id and tokens.
package com.google.android.gms.internal;

import android.support.annotation.Nullable;

public final class zzdmu {
    public final String providerId;
    @Nullable
    public final String idToken;
    @Nullable
    public final String accessToken;

    public zzdmu(String providerId, @Nullable String idToken, @Nullable String accessToken) {
        this.providerId = providerId;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
