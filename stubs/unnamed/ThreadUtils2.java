// Stand-in for the Google VR SDK's ThreadUtils: runs work on the UI (main) thread.
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils2 {
    private static Handler uiHandler;

    private ThreadUtils2() {
    }

    /** Runs at once when called on the UI thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        synchronized (ThreadUtils2.class) {
            if (uiHandler == null) {
                uiHandler = new Handler(Looper.getMainLooper());
            }
        }
        uiHandler.post(runnable);
    }
}
