// Stands in for Chromium's org.chromium.base.metrics.RecordUserAction (host browser): user action metrics.
package org.chromium.base.metrics;

import android.util.Log;

/**
 * Records user actions; the stand-in writes them to the log.
 */
public class RecordUserAction {

    public static void record(String action) {
        Log.d("RecordUserAction", action);
    }
}
