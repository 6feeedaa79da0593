// Stand-in for Google Play services' com.google.android.gms.cast.TextTrackStyle:
// a text track style; carries no fields here.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelReader;

public class TextTrackStyle {
    /** The parcelled fields are not kept here: the block is skipped. */
    public static final Parcelable.Creator<TextTrackStyle> CREATOR = new Parcelable.Creator<TextTrackStyle>() {
        @Override
        public TextTrackStyle createFromParcel(Parcel parcel) {
            parcel.setDataPosition(ParcelReader.validateHeader(parcel));
            return new TextTrackStyle();
        }

        @Override
        public TextTrackStyle[] newArray(int size) {
            return new TextTrackStyle[size];
        }
    };
}
