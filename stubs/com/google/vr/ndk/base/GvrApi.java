// Stand-in for the Google VR SDK's native API (com.google.vr.ndk.base.GvrApi): the reprojection
// thread calls. There is no VR runtime here, so they do nothing and no resize is asked for.
package com.google.vr.ndk.base;

import android.graphics.Point;

public class GvrApi {

    /** The surface size wanted, or null for no change. */
    public Point renderReprojectionThread() {
        return null;
    }

    public void onSurfaceChangedReprojectionThread() {
    }

    public void onSurfaceCreatedReprojectionThread() {
    }
}
