// Stand-in for Firebase's com.google.firebase.auth.AuthResult: the result of a sign-in (the app
// reads the signed-in user from FirebaseAuth, not from it).
package com.google.firebase.auth;

public interface AuthResult {
}
