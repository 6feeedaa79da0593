// Stand-in for VrCore's controller parcelable ControllerEventPacket2 (com.google.vr.vrcore.controller.api): carries
// no fields here, so it parcels as an empty body.
package com.google.vr.vrcore.controller.api;

import android.os.Parcel;
import android.os.Parcelable;

public class ControllerEventPacket2 implements Parcelable {

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ControllerEventPacket2> CREATOR = new Parcelable.Creator<ControllerEventPacket2>() {
        @Override
        public ControllerEventPacket2 createFromParcel(Parcel parcel) {
            return new ControllerEventPacket2();
        }

        @Override
        public ControllerEventPacket2[] newArray(int size) {
            return new ControllerEventPacket2[size];
        }
    };
}
