// Stand-in for Firebase's com.google.firebase.auth.UserProfileChangeRequest: a new display name
// and/or photo for the signed-in user (the type FirebaseAuth.updateProfile names; the update is not
// allowed here, so none is made).
package com.google.firebase.auth;

public class UserProfileChangeRequest {
}
