// Stand-in for Google Play services' com.google.android.gms.cast.MediaInfo:
// a media item sent to a Cast device (values as parcelled).
package com.google.android.gms.cast;

import android.os.Parcelable;

import java.util.List;

import unnamed.MediaInfoCreator;

/**
 * Unlike the real MediaInfo, this stub has no getters or Builder, so the values it is built with
 * cannot be read back.
 */
public class MediaInfo {
    public static final Parcelable.Creator<MediaInfo> CREATOR = new MediaInfoCreator();

    private final String contentId;
    private final int streamType;
    private final String contentType;
    private final MediaMetadata metadata;
    private final long streamDuration;
    private final List<MediaTrack> mediaTracks;
    private final TextTrackStyle textTrackStyle;
    private final String customDataJson;
    private final List<AdBreakInfo> adBreaks;
    private final List<AdBreakClipInfo> adBreakClips;

    public MediaInfo(String contentId, int streamType, String contentType, MediaMetadata metadata, long streamDuration, List<MediaTrack> mediaTracks, TextTrackStyle textTrackStyle, String customDataJson, List<AdBreakInfo> adBreaks, List<AdBreakClipInfo> adBreakClips) {
        this.contentId = contentId;
        this.streamType = streamType;
        this.contentType = contentType;
        this.metadata = metadata;
        this.streamDuration = streamDuration;
        this.mediaTracks = mediaTracks;
        this.textTrackStyle = textTrackStyle;
        this.customDataJson = customDataJson;
        this.adBreaks = adBreaks;
        this.adBreakClips = adBreakClips;
    }
}
