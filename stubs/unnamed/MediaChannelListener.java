// Stand-in for the Cast SDK's media channel listener that RemoteMediaPlayer installs: forwards the
// channel's updates to the player's listeners.
package unnamed;

public class MediaChannelListener {
    private final RemoteMediaPlayer player;

    public MediaChannelListener(RemoteMediaPlayer player) {
        this.player = player;
    }

    public void onStatusUpdated() {
        RemoteMediaPlayer.notifyStatusUpdated(player);
    }

    public void onMetadataUpdated() {
        RemoteMediaPlayer.notifyMetadataUpdated(player);
    }
}
