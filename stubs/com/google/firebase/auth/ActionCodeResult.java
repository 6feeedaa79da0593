// Stand-in for Firebase's com.google.firebase.auth.ActionCodeResult: what checking an email action
// code gives (the type FirebaseAuth.checkActionCode names; no email is sent here, so no code
// checks).
package com.google.firebase.auth;

public interface ActionCodeResult {
}
