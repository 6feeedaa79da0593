// Stand-in for Firebase's com.google.firebase.auth.ProviderQueryResult: the providers an email
// address can sign in with (the type FirebaseAuth.fetchProvidersForEmail names; the lookup is not
// allowed here, so none is made).
package com.google.firebase.auth;

public interface ProviderQueryResult {
}
