// Stand-in for Google Play services' com.google.android.gms.cast.MediaTrack:
// a media track; carries no fields here.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelReader;

public class MediaTrack {
    /** The parcelled fields are not kept here: the block is skipped. */
    public static final Parcelable.Creator<MediaTrack> CREATOR = new Parcelable.Creator<MediaTrack>() {
        @Override
        public MediaTrack createFromParcel(Parcel parcel) {
            parcel.setDataPosition(ParcelReader.validateHeader(parcel));
            return new MediaTrack();
        }

        @Override
        public MediaTrack[] newArray(int size) {
            return new MediaTrack[size];
        }
    };
}
