// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount:
// the signed-in Google account, read through the real API's getters.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.support.annotation.Nullable;

public final class GoogleSignInAccount {
    /** The Google account id. */
    @Nullable
    private final String id;
    /** The ID token, present when the options asked for one. */
    @Nullable
    private final String idToken;
    /** The email address, present when the options asked for it. */
    @Nullable
    private final String email;
    /** The display name. */
    @Nullable
    private final String displayName;
    /** The profile photo. */
    @Nullable
    private final Uri photoUrl;

    public GoogleSignInAccount(@Nullable String id, @Nullable String idToken, @Nullable String email,
            @Nullable String displayName, @Nullable Uri photoUrl) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getIdToken() {
        return idToken;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
