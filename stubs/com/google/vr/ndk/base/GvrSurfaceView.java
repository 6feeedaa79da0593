// Stand-in for the Google VR SDK's rendering surface view (com.google.vr.ndk.base.GvrSurfaceView).
package com.google.vr.ndk.base;

import android.content.Context;
import android.view.SurfaceView;

public class GvrSurfaceView extends SurfaceView {
    public GvrSurfaceView(Context context) {
        super(context);
    }
}
