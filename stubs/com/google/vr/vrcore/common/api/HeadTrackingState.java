// Stand-in for VrCore's head-tracking state parcelable (com.google.vr.vrcore.common.api): an opaque
// block of state bytes, filled in place by readFromParcel.
package com.google.vr.vrcore.common.api;

import android.os.Parcel;
import android.os.Parcelable;

public class HeadTrackingState implements Parcelable {
    private byte[] state;

    public HeadTrackingState() {
    }

    public void readFromParcel(Parcel parcel) {
        state = parcel.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByteArray(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<HeadTrackingState> CREATOR = new Parcelable.Creator<HeadTrackingState>() {
        @Override
        public HeadTrackingState createFromParcel(Parcel parcel) {
            HeadTrackingState headTrackingState = new HeadTrackingState();
            headTrackingState.readFromParcel(parcel);
            return headTrackingState;
        }

        @Override
        public HeadTrackingState[] newArray(int size) {
            return new HeadTrackingState[size];
        }
    };
}
