// Stand-in for Firebase's com.google.firebase.auth.ActionCodeSettings: how an emailed action link
// is made (its continue URL) and in which language the email is written.
package com.google.firebase.auth;

import android.support.annotation.Nullable;

public class ActionCodeSettings {
    @Nullable
    private final String url;
    @Nullable
    private String languageCode;

    private ActionCodeSettings(@Nullable String url) {
        this.url = url;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    public void setLanguageCode(@Nullable String languageCode) {
        this.languageCode = languageCode;
    }

    @Nullable
    public String getLanguageCode() {
        return languageCode;
    }

    public static class Builder {
        private String url;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ActionCodeSettings build() {
            return new ActionCodeSettings(url);
        }
    }
}
