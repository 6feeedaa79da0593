// Stand-in for the Cast SDK's callback of a media channel message send: reports a send that
// failed for the request it was made for.
package unnamed;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.common.api.Status;

public class SendResultCallback implements ResultCallback<Status> {
    private final RemoteMediaPlayer.RequestSender sender;
    private final long requestId;

    public SendResultCallback(RemoteMediaPlayer.RequestSender sender, long requestId) {
        this.sender = sender;
        this.requestId = requestId;
    }

    @Override
    public void onResult(@NonNull Status status) {
        if (!status.isSuccess()) {
            Log.w(MediaChannel.TAG, "request " + requestId + " failed: " + status.getStatusMessage());
        }
    }
}
