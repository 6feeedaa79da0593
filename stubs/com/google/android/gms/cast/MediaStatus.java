// Stand-in for Google Play services' com.google.android.gms.cast.MediaStatus:
// the status of the media on a Cast device (values as parcelled; callers read its MediaInfo
// through getMediaInfo(), as in the real API).
package com.google.android.gms.cast;

import android.os.Parcelable;

import java.util.List;

import unnamed.MediaStatusCreator;

/**
 * Unlike the real MediaStatus, which has a getter for each of these values (player state, stream
 * position, volume, queue items and more), this stub offers only getMediaInfo, so the other fields
 * cannot be read back.
 */
public class MediaStatus {
    public static final Parcelable.Creator<MediaStatus> CREATOR = new MediaStatusCreator();

    private final MediaInfo mediaInfo;
    private final long mediaSessionId;
    private final int currentItemId;
    private final double playbackRate;
    private final int playerState;
    private final int idleReason;
    private final long streamPosition;
    private final long supportedMediaCommands;
    private final double volume;
    private final boolean muteState;
    private final long[] activeTrackIds;
    private final int loadingItemId;
    private final int preloadedItemId;
    private final String customDataJson;
    private final int queueRepeatMode;
    private final List<MediaQueueItem> queueItems;
    private final boolean playingAd;
    private final AdBreakStatus adBreakStatus;
    private final VideoInfo videoInfo;

    public MediaStatus(MediaInfo mediaInfo, long mediaSessionId, int currentItemId, double playbackRate, int playerState, int idleReason, long streamPosition, long supportedMediaCommands, double volume, boolean muteState, long[] activeTrackIds, int loadingItemId, int preloadedItemId, String customDataJson, int queueRepeatMode, List<MediaQueueItem> queueItems, boolean playingAd, AdBreakStatus adBreakStatus, VideoInfo videoInfo) {
        this.mediaInfo = mediaInfo;
        this.mediaSessionId = mediaSessionId;
        this.currentItemId = currentItemId;
        this.playbackRate = playbackRate;
        this.playerState = playerState;
        this.idleReason = idleReason;
        this.streamPosition = streamPosition;
        this.supportedMediaCommands = supportedMediaCommands;
        this.volume = volume;
        this.muteState = muteState;
        this.activeTrackIds = activeTrackIds;
        this.loadingItemId = loadingItemId;
        this.preloadedItemId = preloadedItemId;
        this.customDataJson = customDataJson;
        this.queueRepeatMode = queueRepeatMode;
        this.queueItems = queueItems;
        this.playingAd = playingAd;
        this.adBreakStatus = adBreakStatus;
        this.videoInfo = videoInfo;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }
}
