// Stand-in for Firebase's com.google.firebase.auth.UserInfo: a user's identity at one provider (the
// entry of provider "firebase" holds the Firebase uid).
package com.google.firebase.auth;

import android.support.annotation.NonNull;

public interface UserInfo {
    @NonNull
    String getUid();

    @NonNull
    String getProviderId();
}
