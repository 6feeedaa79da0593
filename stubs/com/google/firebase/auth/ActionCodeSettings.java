// Stand-in for Firebase's com.google.firebase.auth.ActionCodeSettings: how an emailed action link
// is made and in which language the email is written (no email is sent here, so nothing is kept).
package com.google.firebase.auth;

import android.support.annotation.Nullable;

public class ActionCodeSettings {

    private ActionCodeSettings() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void setLanguageCode(@Nullable String languageCode) {
    }

    public static class Builder {

        public ActionCodeSettings build() {
            return new ActionCodeSettings();
        }
    }
}
