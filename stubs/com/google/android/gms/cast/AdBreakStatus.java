// Stand-in for Google Play services' com.google.android.gms.cast.AdBreakStatus:
// the status of a playing ad break; carries no fields here.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelReader;

public class AdBreakStatus {
    /** The parcelled fields are not kept here: the block is skipped. */
    public static final Parcelable.Creator<AdBreakStatus> CREATOR = new Parcelable.Creator<AdBreakStatus>() {
        @Override
        public AdBreakStatus createFromParcel(Parcel parcel) {
            parcel.setDataPosition(ParcelReader.validateHeader(parcel));
            return new AdBreakStatus();
        }

        @Override
        public AdBreakStatus[] newArray(int size) {
            return new AdBreakStatus[size];
        }
    };
}
