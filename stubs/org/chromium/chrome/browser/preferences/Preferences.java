// Stands in for Chromium's org.chromium.chrome.browser.preferences.Preferences (host browser): the
// browser's settings screen. Here a plain screen showing its title and the page asked for.
package org.chromium.chrome.browser.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The browser's settings, opened by {@link PreferencesLauncher}.
 */
public class Preferences extends Activity {
    /** The settings page (fragment class name) to show; absent for the main page. */
    public static final String EXTRA_SHOW_FRAGMENT = "show_fragment";

    private static final String TITLE = "Browser settings";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String page = getIntent().getStringExtra(EXTRA_SHOW_FRAGMENT);
        setTitle(TITLE);
        TextView title = new TextView(this);
        title.setText(page == null ? TITLE : TITLE + ": " + page);
        setContentView(title);
    }
}
