// Stand-in for VrCore's controller parcelable ControllerEventPacket (com.google.vr.vrcore.controller.api): carries
// no fields here, so it parcels as an empty body.
package com.google.vr.vrcore.controller.api;

import android.os.Parcel;
import android.os.Parcelable;

public class ControllerEventPacket implements Parcelable {

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ControllerEventPacket> CREATOR = new Parcelable.Creator<ControllerEventPacket>() {
        @Override
        public ControllerEventPacket createFromParcel(Parcel parcel) {
            return new ControllerEventPacket();
        }

        @Override
        public ControllerEventPacket[] newArray(int size) {
            return new ControllerEventPacket[size];
        }
    };
}
