// Stand-in for the Cast SDK's media result that carries only a status.
package unnamed;

import com.google.android.gms.common.api.Status;

public class StatusOnlyResult implements RemoteMediaPlayer.MediaResult {
    private final Status status;

    public StatusOnlyResult(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
