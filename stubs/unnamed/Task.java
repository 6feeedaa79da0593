// Stand-in for Google Play services' Tasks API type com.google.android.gms.tasks.Task: the result
// of an asynchronous call, which completes once with a result or an exception and then calls its
// listeners, each on the executor it was added with.
package unnamed;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Task<TResult> {
    private final Object lock = new Object();
    private boolean complete;
    private Exception exception;
    private List<Runnable> pending = new ArrayList<>();

    /** Calls the listener on the executor once the task is complete (at once if it already is). */
    @NonNull
    public Task<TResult> addOnCompleteListener(@NonNull final Executor executor,
            @NonNull final OnCompleteListener<TResult> listener) {
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(Task.this);
                    }
                });
            }
        };
        synchronized (lock) {
            if (!complete) {
                pending.add(notify);
                return this;
            }
        }
        notify.run();
        return this;
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    /**
     * Completes the task with a result; false if it was already complete. The listeners ask only
     * whether it succeeded, so the result is not kept.
     */
    boolean trySetResult(TResult result) {
        List<Runnable> listeners;
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            listeners = pending;
            pending = null;
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
        return true;
    }

    /** Completes the task with an exception; false if it was already complete. */
    boolean trySetException(@NonNull Exception exception) {
        List<Runnable> listeners;
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            this.exception = exception;
            listeners = pending;
            pending = null;
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
        return true;
    }
}
