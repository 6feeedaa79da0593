// Stand-in for Google Play services' com.google.android.gms.gcm.GcmNetworkManager: keeps the tasks
// scheduled for the app's GcmTaskService (a task with the tag of a scheduled one replaces it only
// when setUpdateCurrent(true)), cancels them all, lists them (getScheduledTasks) and runs them
// through the service's onRunTask when asked (runTasks), as Play services does when a task's
// window opens. Nothing is run on its own here.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;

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

    /**
     * Runs every task scheduled now for the service's class through its onRunTask, in order. A one-off
     * task that ends in any code but RESULT_RESCHEDULE is dropped, one that asks for
     * RESULT_RESCHEDULE stays scheduled; periodic tasks stay. Tasks scheduled by the runs are kept for
     * a later call.
     *
     * @return each task's tag and result, in the order run
     */
    public Map<String, Integer> runTasks(GcmTaskService service) {
        Map<String, Integer> results = new LinkedHashMap<>();
        for (Task task : getScheduledTasks()) {
            if (!task.getServiceName().equals(service.getClass().getName())) {
                continue;
            }
            int result = service.onRunTask(new TaskParams(task));
            results.put(task.getTag(), result);
            synchronized (this) {
                if (task instanceof OneoffTask && result != RESULT_RESCHEDULE) {
                    tasks.remove(task);
                }
            }
        }
        return results;
    }
}
