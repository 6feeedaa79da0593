// Stand-in for the Cast API entry point (Cast.CastApi) and its message callback
// (Cast.MessageReceivedCallback). There is no Cast device here: every message sent completes at
// once with an error status.
package unnamed;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class CastBridge {
    private CastBridge() {
    }

    /** Receives the messages a Cast device sends on a namespace. */
    public interface MessageCallback {
        void onMessageReceived(String namespace, String message);
    }

    public static final CastApi api = new CastApi();

    public static final class CastApi {
        /** Status code of a call that failed (Play services' common ERROR code). */
        private static final int ERROR = 13;

        public PendingResult<Status> sendMessage(PlayApiClient client, String namespace, String message) {
            return new OptionalPendingResult<>(new Status(ERROR, "No Cast device connected"));
        }
    }
}
