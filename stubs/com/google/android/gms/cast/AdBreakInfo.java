// Stand-in for Google Play services' com.google.android.gms.cast.AdBreakInfo:
// an ad break; carries no fields here.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelReader;

public class AdBreakInfo {
    /** The parcelled fields are not kept here: the block is skipped. */
    public static final Parcelable.Creator<AdBreakInfo> CREATOR = new Parcelable.Creator<AdBreakInfo>() {
        @Override
        public AdBreakInfo createFromParcel(Parcel parcel) {
            parcel.setDataPosition(ParcelReader.validateHeader(parcel));
            return new AdBreakInfo();
        }

        @Override
        public AdBreakInfo[] newArray(int size) {
            return new AdBreakInfo[size];
        }
    };
}
