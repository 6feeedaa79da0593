// Stand-in for Google Play services' com.google.android.gms.gcm.GcmTaskService: the Service that
// runs the app's scheduled tasks. GcmNetworkManager keeps what is scheduled; a run is a call of
// onRunTask with the task's TaskParams, which returns a GcmNetworkManager.RESULT_* code.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    /** Called when the scheduled tasks were dropped and must be scheduled again. */
    public void onInitializeTasks() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
