// Stand-in for Google Play services' com.google.android.gms.gcm.TaskParams: what
// GcmTaskService.onRunTask gets for a task, its tag and extras.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class TaskParams {
    private final String tag;
    private final Bundle extras;

    public TaskParams(String tag) {
        this(tag, null);
    }

    public TaskParams(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    /** The params a scheduled task is run with. */
    public TaskParams(Task task) {
        this(task.getTag(), task.getExtras());
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }
}
