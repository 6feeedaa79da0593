// Stand-in for the Google VR SDK's nano protocol buffer Phone; only the message type the callers name.
package com.google.vr.sdk.proto.nano;

public final class Phone {
    private Phone() {
    }

    public static final class PhoneParams {
    }
}
