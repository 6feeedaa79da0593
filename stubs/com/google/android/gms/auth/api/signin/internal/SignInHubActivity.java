// Stand-in for Google Play services' sign-in screen (SignInHubActivity), the target of
// Auth.GoogleSignInApi.getSignInIntent: the device's Google account is chosen at once, so it
// finishes with RESULT_OK and the account extras the intent carries, which
// Auth.GoogleSignInApi.getSignInResultFromIntent reads back.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            data.putExtras(extras);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
