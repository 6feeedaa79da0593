// Stand-in for the Google VR SDK's nano protocol buffer Preferences; only the message type the callers name.
package com.google.vr.sdk.proto.nano;

public final class Preferences {
    private Preferences() {
    }

    public static final class UserPrefs {
    }
}
