// Stand-in for Google Play services' com.google.android.gms.gcm.GcmNetworkManager: keeps the tasks
// scheduled for the app's GcmTaskService (a task with the tag of a scheduled one replaces it only
// when setUpdateCurrent(true)), cancels them, and lists them (getScheduledTasks) so that a run can
// hand each to the service's onRunTask. Nothing is run on its own here.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private static GcmNetworkManager instance;

    private final Context context;
    private final List<Task> tasks = new ArrayList<>();

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    /** One manager per application. */
    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context application = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (instance == null || instance.context != application) {
            instance = new GcmNetworkManager(application);
        }
        return instance;
    }

    public synchronized void schedule(Task task) {
        for (int i = 0; i < tasks.size(); i++) {
            Task scheduled = tasks.get(i);
            if (scheduled.getTag().equals(task.getTag())
                    && scheduled.getServiceName().equals(task.getServiceName())) {
                if (task.isUpdateCurrent()) {
                    tasks.set(i, task);
                }
                return;
            }
        }
        tasks.add(task);
    }

    public synchronized void cancelTask(String tag, Class<? extends GcmTaskService> service) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            Task scheduled = tasks.get(i);
            if (scheduled.getTag().equals(tag) && scheduled.getServiceName().equals(service.getName())) {
                tasks.remove(i);
            }
        }
    }

    public synchronized void cancelAllTasks(Class<? extends GcmTaskService> service) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i).getServiceName().equals(service.getName())) {
                tasks.remove(i);
            }
        }
    }

    /** The tasks scheduled now, in the order they were first scheduled. */
    public synchronized List<Task> getScheduledTasks() {
        return Collections.unmodifiableList(new ArrayList<>(tasks));
    }
}
