// Stands in for Chromium's org.chromium.chrome.browser.document.ChromeLauncherActivity (host browser):
// the app's LAUNCHER, which routes each launch intent.
package org.chromium.chrome.browser.document;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.IntentHandler;
import org.chromium.chrome.browser.util.IntentUtils;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.ui.fre.FreMediator;

/**
 * Routes a launch: the app's first-run gate first; otherwise the browser window opens on the
 * intent's URL, or the homepage when the intent names none. Shows nothing itself.
 */
public class ChromeLauncherActivity extends Activity {

    /** Extra that marks a Custom Tabs intent (the Custom Tabs protocol's session extra). */
    private static final String EXTRA_CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (FreMediator.launchFreIfNeeded(this, intent)) {
            finish();
            return;
        }

        String url = IntentHandler.getUrlFromIntent(intent);
        if (TextUtils.isEmpty(url)) {
            url = WireApplication.getComponent(this).preferences()
                    .get(AccountPreferences.class).getHomepageUrl();
        }

        final Intent browserIntent = new Intent(this, ChromeTabbedActivity.class);
        browserIntent.setAction(Intent.ACTION_VIEW);
        if (!TextUtils.isEmpty(url)) {
            browserIntent.setData(Uri.parse(url));
        }
        if (intent != null && intent.getExtras() != null) {
            browserIntent.putExtras(intent.getExtras());
        }
        IntentUtils.safeStartActivity(this, browserIntent);
        finish();
    }

    /**
     * @return whether the intent opens a Custom Tab (carries a Custom Tabs session)
     */
    public static boolean isCustomTabIntent(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_CUSTOM_TABS_SESSION);
    }
}
