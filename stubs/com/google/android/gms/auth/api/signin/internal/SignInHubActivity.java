// Stand-in for Google Play services' sign-in screen (SignInHubActivity), the target of
// Auth.GoogleSignInApi.getSignInIntent: it lists the device's Google account the intent carries.
// A tap on it keeps it as this device's chosen account (which silent sign-in then answers with,
// until sign-out) and finishes with RESULT_OK and the account extras, which
// Auth.GoogleSignInApi.getSignInResultFromIntent reads back; Back finishes with RESULT_CANCELED.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SignInHubActivity extends Activity {
    /** The preferences file and key of the account chosen here. */
    public static final String STORE = "com.google.android.gms.signin";
    public static final String CHOSEN_ACCOUNT = "chosenAccountId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle account = getIntent().getBundleExtra("googleSignInAccount");
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(48, 48, 48, 48);
        TextView title = new TextView(this);
        title.setText("Choose an account");
        title.setTextSize(22);
        list.addView(title);
        TextView row = new TextView(this);
        row.setId(android.R.id.text1);
        row.setPadding(0, 48, 0, 48);
        row.setText(account.getString("displayName") + "\n" + account.getString("email"));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSharedPreferences(STORE, MODE_PRIVATE).edit()
                        .putString(CHOSEN_ACCOUNT, account.getString("id")).apply();
                setResult(RESULT_OK, new Intent().putExtras(getIntent()));
                finish();
            }
        });
        list.addView(row);
        setContentView(list);
    }
}
