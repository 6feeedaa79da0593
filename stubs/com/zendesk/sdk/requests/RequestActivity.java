// Stands in for the Zendesk Support SDK's com.zendesk.sdk.requests.RequestActivity (help-desk
// service): the list of the user's support requests. Here a plain screen showing its title.
package com.zendesk.sdk.requests;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The user's support requests.
 */
public class RequestActivity extends Activity {
    private static final String TITLE = "My requests";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(TITLE);
        TextView title = new TextView(this);
        title.setText(TITLE);
        setContentView(title);
    }
}
