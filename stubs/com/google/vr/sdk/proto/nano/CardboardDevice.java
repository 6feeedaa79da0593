// Stand-in for the Google VR SDK's nano protocol buffer CardboardDevice; only the message type the callers name.
package com.google.vr.sdk.proto.nano;

public final class CardboardDevice {
    private CardboardDevice() {
    }

    public static final class DeviceParams {
    }
}
