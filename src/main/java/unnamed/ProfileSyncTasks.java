/*
 * Builds the GCM Network Manager tasks that run profile sync through TaskService. Both tasks use
 * one tag and need a connected network, and with setUpdateCurrent each schedule replaces a pending
 * task that has that tag.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;

import kr.co.zalsario.wire.components.gapi.TaskService;

public final class ProfileSyncTasks {

    public static Task periodicSyncTask() {
        Bundle extras = new Bundle();
        // Lets TaskService tell the periodic run apart from the one-off task, which carries no
        // extras.
        extras.putBoolean("ProfileSyncTaskFactory.Extra.Periodic", true);

        return new PeriodicTask
                .Builder()
                .setService(TaskService.class)
                .setTag("TaskService.Task.ProfileSync")
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setUpdateCurrent(true)
                .setPeriod(8 * 60 * 60)
                .setPersisted(true)
                .setExtras(extras)
                .build();
    }

    public static Task oneOffSyncTask() {
        return new OneoffTask
                .Builder()
                .setService(TaskService.class)
                .setTag("TaskService.Task.ProfileSync")
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setUpdateCurrent(true)
                .setExecutionWindow(0L, 1L)
                .build();
    }
}
