// Stand-in for Firebase's com.google.firebase.auth.ActionCodeResult: what an email action code is
// for and the data it carries (the email).
package com.google.firebase.auth;

import android.support.annotation.Nullable;

public interface ActionCodeResult {
    int PASSWORD_RESET = 0;
    int VERIFY_EMAIL = 1;
    int RECOVER_EMAIL = 2;
    int EMAIL = 0;
    int FROM_EMAIL = 1;

    int getOperation();

    @Nullable
    String getData(int dataKey);
}
