// Stand-in for Firebase's com.google.firebase.auth.ProviderQueryResult: the providers an email
// address can sign in with.
package com.google.firebase.auth;

import android.support.annotation.Nullable;

import java.util.List;

public interface ProviderQueryResult {
    @Nullable
    List<String> getProviders();
}
