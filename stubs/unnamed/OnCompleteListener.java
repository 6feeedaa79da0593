// Stand-in for Google Play services' Tasks API type com.google.android.gms.tasks.OnCompleteListener:
// told when a Task completes.
package unnamed;

import android.support.annotation.NonNull;

public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
