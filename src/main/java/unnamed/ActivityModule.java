/*
 * Dagger module that holds one activity and a flag for whether it was opened as a page tab. It
 * keeps the launch URL only when a VIEW intent carries a URL with a pack id. For any other launch
 * it registers a connection callback on the given AuthManager and starts connecting.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import org.chromium.chrome.browser.IntentHandler;
import org.chromium.chrome.browser.init.AsyncInitializationActivity;

@dagger.Module
public class ActivityModule {
    final AsyncInitializationActivity activity;
    final boolean isPageTab;

    private final PlayApiClient.ConnectionCallbacks connectionCallback = new PlayApiClient.ConnectionCallbacks() {
        @Override
        public final void onConnected(@Nullable Bundle bundle) {
            // Unregisters itself before the finishing check, so the callback is removed even when
            // the activity is closing.
            ActivityModule.this.initializer.removeCallback(this);

            if (ActivityModule.this.activity.isFinishing())
            {
                return;
            }
        }

        @Override
        public final void onConnectionSuspended(int i) {
        }
    };

    String urlFromIntent = null;

    private final AuthManager initializer;

    public ActivityModule(AsyncInitializationActivity activity, AuthManager initializer) {
        this.activity = activity;
        this.initializer = initializer;

        final Intent intent = activity.getIntent();
        String urlFromIntent = IntentHandler.getUrlFromIntent(intent);
        if (urlFromIntent != null &&
                PackUrlMatcher.extractPackId(urlFromIntent) != null &&
                Intent.ACTION_VIEW.equals(intent.getAction())) {

            this.urlFromIntent = urlFromIntent;

        } else {
            initializer.addCallback(connectionCallback);
            initializer.connect();
        }
        isPageTab = intent.getBooleanExtra("IntentFactory.Extra.PageTab", false);
    }
}
