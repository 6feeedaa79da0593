// Stand-in for Firebase Auth's error callback: told the Status of a failed call.
package unnamed;

import com.google.android.gms.common.api.Status;

public interface ErrorCallback {
    void onError(Status status);
}
