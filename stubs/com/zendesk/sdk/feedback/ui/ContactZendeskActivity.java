// Stands in for the Zendesk Support SDK's com.zendesk.sdk.feedback.ui.ContactZendeskActivity
// (help-desk service): the screen that sends a new support request. Here a plain screen showing
// its title.
package com.zendesk.sdk.feedback.ui;

import com.zendesk.sdk.ui.TitleScreenActivity;

/**
 * Sends a new support request.
 */
public class ContactZendeskActivity extends TitleScreenActivity {

    public ContactZendeskActivity() {
        super("Contact us");
    }
}
