// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount:
// the signed-in Google account. The code reads its fields under the names it uses for them:
// a_5 the account id, b the ID token, c the email, d the display name, a_6 the photo Uri.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.support.annotation.Nullable;

public final class GoogleSignInAccount {
    /** The Google account id. */
    @Nullable
    public final String a_5;
    /** The ID token, present when the options asked for one. */
    @Nullable
    public final String b;
    /** The email address, present when the options asked for it. */
    @Nullable
    public final String c;
    /** The display name. */
    @Nullable
    public final String d;
    /** The profile photo. */
    @Nullable
    public final Uri a_6;

    public GoogleSignInAccount(@Nullable String id, @Nullable String idToken, @Nullable String email,
            @Nullable String displayName, @Nullable Uri photoUrl) {
        this.a_5 = id;
        this.b = idToken;
        this.c = email;
        this.d = displayName;
        this.a_6 = photoUrl;
    }
}
