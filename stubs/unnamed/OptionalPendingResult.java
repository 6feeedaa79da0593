// Stand-in for Google Play services' com.google.android.gms.common.api.OptionalPendingResult: a
// PendingResult that may already hold its result (isDone/get), as silent sign-in returns it.
package unnamed;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.PendingResult;

public class OptionalPendingResult<R extends Result> extends PendingResult<R> {
    private R result;
    private ResultCallback<? super R> callback;

    /** A pending result that is completed later through setResult. */
    public OptionalPendingResult() {
    }

    /** A pending result that is already done with the given result. */
    public OptionalPendingResult(R result) {
        this.result = result;
    }

    public synchronized boolean isDone() {
        return result != null;
    }

    /** Returns the result; it must be done. */
    public synchronized R get() {
        if (result == null) {
            throw new IllegalStateException("Result is not ready.");
        }
        return result;
    }

    /** Delivers the result at once when it is done, otherwise as soon as it is set. */
    @Override
    public void setResultCallback(@NonNull ResultCallback<? super R> callback) {
        R ready;
        synchronized (this) {
            ready = result;
            if (ready == null) {
                this.callback = callback;
                return;
            }
        }
        callback.onResult(ready);
    }

    /** Completes the pending result and calls a waiting callback. */
    public void setResult(R result) {
        ResultCallback<? super R> waiting;
        synchronized (this) {
            if (this.result != null) {
                return;
            }
            this.result = result;
            waiting = callback;
            callback = null;
        }
        if (waiting != null) {
            waiting.onResult(result);
        }
    }
}
