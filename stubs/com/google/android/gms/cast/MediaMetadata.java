// Stand-in for Google Play services' com.google.android.gms.cast.MediaMetadata:
// the metadata of a media item (values as parcelled).
package com.google.android.gms.cast;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.List;

import com.google.android.gms.common.images.WebImage;
import unnamed.MediaMetadataCreator;

public class MediaMetadata {
    public static final Parcelable.Creator<MediaMetadata> CREATOR = new MediaMetadataCreator();

    private final List<WebImage> images;
    private final Bundle bundle;
    private final int metadataType;

    public MediaMetadata(List<WebImage> images, Bundle bundle, int metadataType) {
        this.images = images;
        this.bundle = bundle;
        this.metadataType = metadataType;
    }
}
