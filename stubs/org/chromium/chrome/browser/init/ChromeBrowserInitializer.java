// Stands in for Chromium's org.chromium.chrome.browser.init.ChromeBrowserInitializer (host browser).
package org.chromium.chrome.browser.init;

import android.content.Context;

import org.chromium.base.library_loader.ProcessInitException;

/**
 * Starts the browser. The stand-in has no native library: a synchronous start-up marks the
 * browser's native side as ready.
 */
public class ChromeBrowserInitializer {

    private static ChromeBrowserInitializer sChromeBrowserInitializer;
    /** The application the browser runs in; one per process (a test's application is new). */
    private static Object sApplication;

    /** Whether the browser's native side is ready. */
    public boolean mNativeInitializationComplete;

    private ChromeBrowserInitializer() {
    }

    public static synchronized ChromeBrowserInitializer getInstance(Context context) {
        Object application = context == null ? null : context.getApplicationContext();
        if (sChromeBrowserInitializer == null || (application != null && application != sApplication)) {
            sChromeBrowserInitializer = new ChromeBrowserInitializer();
            sApplication = application;
        }
        return sChromeBrowserInitializer;
    }

    /**
     * Starts the browser at once, on the calling thread.
     */
    public void handleSynchronousStartup() throws ProcessInitException {
        mNativeInitializationComplete = true;
    }
}
