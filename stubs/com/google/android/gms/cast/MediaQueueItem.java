// Stand-in for Google Play services' com.google.android.gms.cast.MediaQueueItem:
// an item of a Cast media queue (values as parcelled).
package com.google.android.gms.cast;

import android.os.Parcelable;

import unnamed.MediaQueueItemCreator;

/**
 * Unlike the real MediaQueueItem, this stub has no getters or Builder, so its values cannot be
 * read back.
 */
public class MediaQueueItem {
    public static final Parcelable.Creator<MediaQueueItem> CREATOR = new MediaQueueItemCreator();

    private final MediaInfo media;
    private final int itemId;
    private final boolean autoplay;
    private final double startTime;
    private final double playbackDuration;
    private final double preloadTime;
    private final long[] activeTrackIds;
    private final String customDataJson;

    public MediaQueueItem(MediaInfo media, int itemId, boolean autoplay, double startTime, double playbackDuration, double preloadTime, long[] activeTrackIds, String customDataJson) {
        this.media = media;
        this.itemId = itemId;
        this.autoplay = autoplay;
        this.startTime = startTime;
        this.playbackDuration = playbackDuration;
        this.preloadTime = preloadTime;
        this.activeTrackIds = activeTrackIds;
        this.customDataJson = customDataJson;
    }
}
