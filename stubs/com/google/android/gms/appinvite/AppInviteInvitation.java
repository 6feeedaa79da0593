// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInviteInvitation: its
// IntentBuilder makes the intent of the invitation screen. The code reads the builder's fields
// under the names it uses for them: a the email subject, b the email html content, a_3 the intent.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.support.annotation.NonNull;

public final class AppInviteInvitation {
    private AppInviteInvitation() {
    }

    public static final class IntentBuilder {
        /** The email subject; not set unless given. */
        public String a;
        /** The email html content; not set unless given. */
        public String b;
        /** The invitation intent being built. */
        public final Intent a_3;

        public IntentBuilder(@NonNull CharSequence title) {
            if (title == null) {
                throw new NullPointerException("title must not be null");
            }
            a_3 = new Intent("com.google.android.gms.appinvite.ACTION_APP_INVITE");
            a_3.putExtra("com.google.android.gms.appinvite.TITLE", title);
        }
    }
}
