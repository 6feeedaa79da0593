/*
 * Builds feed-sync tasks for TaskService; both use one tag with setUpdateCurrent(true), so
 * scheduling replaces a pending task under that tag.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;

import kr.co.zalsario.wire.components.gapi.TaskService;

public final class TaskFactory {

    public static Task createPeriodicTask() {
        final long ONE_DAY_PERIOD_IN_SECOND = 12 * 60 * 60; // every 12 hours
        final Bundle extras = new Bundle();
        // Only the periodic task carries this extra; the one-off task sets none.
        extras.putBoolean("FeedSyncTaskFactory.Extra.Periodic", true);
        // Both tasks wait for a connected network; persisted keeps the periodic schedule across
        // reboots.
        return new PeriodicTask.Builder()
                .setService(TaskService.class)
                .setTag("TaskService.Task.FeedSync")
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setUpdateCurrent(true)
                .setPeriod(ONE_DAY_PERIOD_IN_SECOND)
                .setPersisted(true)
                .setExtras(extras)
                .build();
    }

    public static Task createOneoffTask() {
        // An execution window of 0 to 1 second asks for a run as soon as the network requirement
        // is met.
        return new OneoffTask.Builder()
                .setService(TaskService.class)
                .setTag("TaskService.Task.FeedSync")
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setUpdateCurrent(true)
                .setExecutionWindow(0, 1)
                .build();
    }
}
