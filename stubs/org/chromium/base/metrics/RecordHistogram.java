// Stands in for Chromium's org.chromium.base.metrics.RecordHistogram (host browser): histogram metrics.
package org.chromium.base.metrics;

import android.util.Log;

/**
 * Records histogram samples; the stand-in writes them to the log.
 */
public class RecordHistogram {

    public static void recordSparseSlowlyHistogram(String name, int sample) {
        Log.d("RecordHistogram", name + ": " + sample);
    }
}
