// Stand-in for VrCore's controller parcelable ControllerListenerOptions (com.google.vr.vrcore.controller.api): carries
// no fields here, so it parcels as an empty body.
package com.google.vr.vrcore.controller.api;

import android.os.Parcel;
import android.os.Parcelable;

public class ControllerListenerOptions implements Parcelable {

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ControllerListenerOptions> CREATOR = new Parcelable.Creator<ControllerListenerOptions>() {
        @Override
        public ControllerListenerOptions createFromParcel(Parcel parcel) {
            return new ControllerListenerOptions();
        }

        @Override
        public ControllerListenerOptions[] newArray(int size) {
            return new ControllerListenerOptions[size];
        }
    };
}
