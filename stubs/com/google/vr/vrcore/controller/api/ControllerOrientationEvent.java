// Stand-in for VrCore's controller parcelable ControllerOrientationEvent (com.google.vr.vrcore.controller.api): carries
// no fields here, so it parcels as an empty body.
package com.google.vr.vrcore.controller.api;

import android.os.Parcel;
import android.os.Parcelable;

public class ControllerOrientationEvent implements Parcelable {

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ControllerOrientationEvent> CREATOR = new Parcelable.Creator<ControllerOrientationEvent>() {
        @Override
        public ControllerOrientationEvent createFromParcel(Parcel parcel) {
            return new ControllerOrientationEvent();
        }

        @Override
        public ControllerOrientationEvent[] newArray(int size) {
            return new ControllerOrientationEvent[size];
        }
    };
}
