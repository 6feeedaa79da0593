// Stand-in for Google Play services' com.google.android.gms.cast.AdBreakClipInfo:
// an ad clip of a media item (values as parcelled).
package com.google.android.gms.cast;

import android.os.Parcelable;

import unnamed.AdBreakClipInfoCreator;

/**
 * Unlike the real class, this stub is not Parcelable and has no getters.
 */
public class AdBreakClipInfo {
    public static final Parcelable.Creator<AdBreakClipInfo> CREATOR = new AdBreakClipInfoCreator();

    private final String id;
    private final String title;
    private final long durationInMs;
    private final String contentUrl;
    private final String mimeType;
    private final String clickThroughUrl;
    private final String customDataJson;

    public AdBreakClipInfo(String id, String title, long durationInMs, String contentUrl, String mimeType, String clickThroughUrl, String customDataJson) {
        this.id = id;
        this.title = title;
        this.durationInMs = durationInMs;
        this.contentUrl = contentUrl;
        this.mimeType = mimeType;
        this.clickThroughUrl = clickThroughUrl;
        this.customDataJson = customDataJson;
    }
}
