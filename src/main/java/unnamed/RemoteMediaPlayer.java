/*
 * Adapts a MediaChannel to the Cast message callback, exposing the channel's current media status
 * and sending requests through a RequestSender. The constructor installs a MediaChannelListener
 * and the sender on the channel. Incoming message text goes to the channel's handleMessage, and
 * outgoing sends go through CastBridge.api using the sender's client, which must be set first.
 * Reads of the channel's status are made while holding lock.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.RemoteException;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

import org.json.JSONObject;

@Deprecated
@SuppressLint({"MissingRemoteException"})
public final class RemoteMediaPlayer implements CastBridge.MessageCallback {
    public static final String TAG = MediaChannel.TAG;
    // Guards reads of mediaManager.mediaStatus in getMediaStatus and getMediaInfo.
    final Object lock;
    final MediaChannel mediaManager;
    public MetadataListener metadataListener;
    final RequestSender requestSender;
    public StatusListener statusListener;

    @Deprecated
    public interface MetadataListener {
        void onMetadataUpdated();
    }

    @Deprecated
    public interface MediaResult extends Result {
    }

    // Base API call whose doExecute just runs onExecute, which is empty unless a subclass
    // overrides it; createResult wraps a bare status in a StatusOnlyResult.
    static class MediaChannelResultImpl extends ApiCall {
        RequestCallback pendingCallback;

        MediaChannelResultImpl(PlayApiClient playApiClient) {
            super(playApiClient);
            // Each call gets its own MediaRequestCallback bound to that call.
            this.pendingCallback = new MediaRequestCallback(this);
        }

        @Override
        public final Result createResult(Status status) {
            return new StatusOnlyResult(status);
        }

        protected void onExecute() {
        }

        @Override
        protected void doExecute(ServiceApi.Client client) throws RemoteException {
            onExecute();
        }
    }

    @Deprecated
    public interface StatusListener {
        void onStatusUpdated();
    }

    final class RequestSender implements MessageSender {
        PlayApiClient client = null;
        /**
         * Incremented before being returned, so the first id handed out is 1.
         */
        private long requestCounter = 0;

        public RequestSender() {
        }

        @Override
        public final long nextRequestId() {
            long j = this.requestCounter + 1;
            this.requestCounter = j;
            return j;
        }

        @Override
        public final void sendMessage(String str, String str2, long j) throws IOException {
            if (this.client != null) {
                CastBridge.api.sendMessage(this.client, str, str2).setResultCallback(new SendResultCallback(this, j));
                return;
            }
            throw new IOException("No GoogleApiClient available");
        }
    }

    // Pairs a status with a JSON object; getStatus returns the status.
    static final class StatusJsonResult implements MediaResult {
        private final Status status;
        private final JSONObject json;

        StatusJsonResult(Status status, JSONObject jSONObject) {
            this.status = status;
            this.json = jSONObject;
        }

        @Override
        public final Status getStatus() {
            return this.status;
        }
    }

    public final MediaStatus getMediaStatus() {
        MediaStatus mediaStatus;
        synchronized (this.lock) {
            mediaStatus = this.mediaManager.mediaStatus;
        }
        return mediaStatus;
    }

    // Returns null while the channel has no media status, otherwise that status's MediaInfo, read
    // under the same lock as getMediaStatus.
    public final MediaInfo getMediaInfo() {
        MediaInfo mediaInfo = null;
        synchronized (this.lock) {
            MediaChannel channel = this.mediaManager;
            if (channel.mediaStatus != null) {
                mediaInfo = channel.mediaStatus.getMediaInfo();
            }
        }
        return mediaInfo;
    }

    private RemoteMediaPlayer(MediaChannel mediaChannel) {
        this.lock = new Object();
        this.mediaManager = mediaChannel;
        this.mediaManager.listener = new MediaChannelListener(this);
        this.requestSender = new RequestSender();
        // The channel and the player share one RequestSender, so the client set on requestSender
        // is the one its sendMessage checks.
        CastChannel channel = this.mediaManager;
        channel.sender = this.requestSender;
        if (channel.sender == null) {
            channel.onSenderRemoved();
        }
    }

    // Builds its channel from ChannelDefaults.getDefault().
    public RemoteMediaPlayer() {
        this(new MediaChannel(ChannelDefaults.getDefault()));
    }

    // Both notify helpers do nothing while the matching listener is null.
    static void notifyStatusUpdated(RemoteMediaPlayer player) {
        if (player.statusListener != null) {
            player.statusListener.onStatusUpdated();
        }
    }

    static void notifyMetadataUpdated(RemoteMediaPlayer player) {
        if (player.metadataListener != null) {
            player.metadataListener.onMetadataUpdated();
        }
    }

    static void notifyPreloadStatusUpdated() {
    }

    static void notifyQueueStatusUpdated() {
    }

    // Only the message text, the second argument, is passed to the channel.
    @Override
    public final void onMessageReceived(String str, String str2) {
        this.mediaManager.handleMessage(str2);
    }
}
