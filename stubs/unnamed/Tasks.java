// Stand-in for Google Play services' Tasks API type com.google.android.gms.tasks.Tasks: tasks that
// are already complete.
package unnamed;

import android.support.annotation.NonNull;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        Task<TResult> task = new Task<>();
        task.trySetResult(result);
        return task;
    }

    public static <TResult> Task<TResult> forException(@NonNull Exception exception) {
        Task<TResult> task = new Task<>();
        task.trySetException(exception);
        return task;
    }
}
