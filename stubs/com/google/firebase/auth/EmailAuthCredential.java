// Stand-in for Firebase's com.google.firebase.auth.EmailAuthCredential: an email and password.
package com.google.firebase.auth;

import android.support.annotation.NonNull;

public class EmailAuthCredential extends AuthCredential {
    private final String email;
    private final String password;

    public EmailAuthCredential(@NonNull String email, @NonNull String password) {
        this.email = email;
        this.password = password;
    }

    @NonNull
    @Override
    public String getProvider() {
        return "password";
    }

    @NonNull
    public String getEmail() {
        return email;
    }

    @NonNull
    public String getPassword() {
        return password;
    }
}
