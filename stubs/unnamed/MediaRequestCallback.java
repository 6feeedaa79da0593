// Stand-in for the Cast SDK's request callback of a RemoteMediaPlayer call: tied to the call whose
// request it tracks.
package unnamed;

public class MediaRequestCallback implements RequestCallback {
    final RemoteMediaPlayer.MediaChannelResultImpl call;

    public MediaRequestCallback(RemoteMediaPlayer.MediaChannelResultImpl call) {
        this.call = call;
    }
}
