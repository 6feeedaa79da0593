// Stand-in for Google Play services' com.google.android.gms.common.api.ResultCallback: receives a
// PendingResult's result once it is ready.
package unnamed;

import android.support.annotation.NonNull;

public interface ResultCallback<R extends Result> {
    void onResult(@NonNull R result);
}
