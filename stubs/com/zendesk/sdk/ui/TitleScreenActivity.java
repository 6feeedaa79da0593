// Part of the Zendesk Support SDK stand-ins (help-desk service): the plain screen its activities
// show here, a page with the screen's title.
package com.zendesk.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the title it is made with, as the window title and as the page.
 */
public abstract class TitleScreenActivity extends Activity {
    private final String title;

    protected TitleScreenActivity(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        setContentView(titleView);
    }
}
