// Stand-in for Google Play services' com.google.android.gms.appinvite.AppInviteInvitation: its
// IntentBuilder makes the intent of the invitation screen. The code reads the builder's fields:
// the email subject, the email html content and the intent.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.support.annotation.NonNull;

public final class AppInviteInvitation {
    private AppInviteInvitation() {
    }

    public static final class IntentBuilder {
        /** The email subject; not set unless given. */
        public String emailSubject;
        /** The email html content; not set unless given. */
        public String emailHtmlContent;
        /** The invitation intent being built. */
        public final Intent intent;

        public IntentBuilder(@NonNull CharSequence title) {
            if (title == null) {
                throw new NullPointerException("title must not be null");
            }
            intent = new Intent("com.google.android.gms.appinvite.ACTION_APP_INVITE");
            intent.putExtra("com.google.android.gms.appinvite.TITLE", title);
        }
    }
}
