// Stands in for the Zendesk Support SDK's com.zendesk.sdk.feedback.ui.ContactZendeskActivity
// (help-desk service): the screen that sends a new support request. Here a plain screen showing
// its title.
package com.zendesk.sdk.feedback.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Sends a new support request.
 */
public class ContactZendeskActivity extends Activity {
    private static final String TITLE = "Contact us";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(TITLE);
        TextView title = new TextView(this);
        title.setText(TITLE);
        setContentView(title);
    }
}
