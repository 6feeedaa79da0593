// Stands in for the Chromium fork's org.chromium.chrome.browser.init.AsyncInitializationActivity
// (host browser).
package org.chromium.chrome.browser.init;

import android.support.v7.app.AppCompatActivity;

import javax.inject.Inject;

import unnamed.BottomBarController;

/**
 * Base of the browser's activities, which start the browser before showing anything.
 */
public abstract class AsyncInitializationActivity extends AppCompatActivity {

    /** The app's bottom bar controller (injected by the activity's component). */
    @Inject
    public BottomBarController mBottomBarController;
}
