// Stand-in for Firebase's com.google.firebase.auth.UserProfileChangeRequest: a new display name
// and/or photo for the signed-in user.
package com.google.firebase.auth;

import android.net.Uri;
import android.support.annotation.Nullable;

public class UserProfileChangeRequest {
    @Nullable
    private final String displayName;
    @Nullable
    private final Uri photoUri;

    UserProfileChangeRequest(@Nullable String displayName, @Nullable Uri photoUri) {
        this.displayName = displayName;
        this.photoUri = photoUri;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public Uri getPhotoUri() {
        return photoUri;
    }
}
