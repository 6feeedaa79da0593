// Stands in for the Zendesk Support SDK's com.zendesk.sdk.requests.RequestActivity (help-desk
// service): the list of the user's support requests. Here a plain screen showing its title.
package com.zendesk.sdk.requests;

import com.zendesk.sdk.ui.TitleScreenActivity;

/**
 * The user's support requests.
 */
public class RequestActivity extends TitleScreenActivity {

    public RequestActivity() {
        super("My requests");
    }
}
