// Stands in for Chromium's org.chromium.base.ThreadUtils (host browser): runs work on the main looper.
package org.chromium.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Helpers for the UI (main) thread.
 */
public class ThreadUtils {

    private static Handler sUiThreadHandler;

    private static synchronized Handler getUiThreadHandler() {
        if (sUiThreadHandler == null) {
            sUiThreadHandler = new Handler(Looper.getMainLooper());
        }
        return sUiThreadHandler;
    }

    /**
     * Runs the runnable now when on the UI thread, else posts it to the UI thread.
     */
    public static void runOnUiThread(Runnable r) {
        if (runningOnUiThread()) {
            r.run();
        } else {
            getUiThreadHandler().post(r);
        }
    }

    /**
     * Posts the runnable to the UI thread, also when already on it.
     */
    public static void postOnUiThread(Runnable r) {
        getUiThreadHandler().post(r);
    }

    /**
     * @return whether the current thread is the UI thread
     */
    public static boolean runningOnUiThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
