// Stand-in for Google Play services' com.google.android.gms.cast.VideoInfo:
// the video size of a media item; carries no fields here.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelReader;

public class VideoInfo {
    /** The parcelled fields are not kept here: the block is skipped. */
    public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel parcel) {
            parcel.setDataPosition(ParcelReader.validateHeader(parcel));
            return new VideoInfo();
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
