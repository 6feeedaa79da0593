/*
 * GLSurfaceView renderer that forwards each GL callback to GvrApi's reprojection-thread calls.
 * Surface creation also raises the render thread's priority and registers its thread id with
 * ThreadPriorities. When a frame returns a size, the surface holder is resized on the UI thread,
 * falling back to the layout size when either dimension is not positive; surfaceView must be set
 * by then.
 */
package unnamed;

import android.graphics.Point;
import android.opengl.GLSurfaceView;

import com.google.vr.cardboard.ThreadUtils;
import com.google.vr.ndk.base.GvrApi;
import com.google.vr.ndk.base.GvrSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GvrRenderer implements GLSurfaceView.Renderer {
    public final GvrApi gvrApi;
    public GvrSurfaceView surfaceView;

    public GvrRenderer(GvrApi gvrApi) {
        // Rejected at construction because every callback dereferences gvrApi.
        if (gvrApi == null) {
            throw new IllegalArgumentException("GvrApi must be supplied for proper scanline rendering");
        }
        this.gvrApi = gvrApi;
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onDrawFrame(GL10 gl) {
        Point renderReprojectionThread = this.gvrApi.renderReprojectionThread();
        if (renderReprojectionThread != null) {
            // Copied into finals so the UI-thread runnable captures this frame's values.
            final int i = renderReprojectionThread.x;
            final int i2 = renderReprojectionThread.y;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    if (i <= 0 || i2 <= 0) {
                        GvrRenderer.this.surfaceView.getHolder().setSizeFromLayout();
                    } else {
                        GvrRenderer.this.surfaceView.getHolder().setFixedSize(i, i2);
                    }
                }
            });
        }
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceChanged(GL10 gl, int i, int i2) {
        this.gvrApi.onSurfaceChangedReprojectionThread();
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public final void onSurfaceCreated(GL10 gl, EGLConfig eGLConfig) {
        // 10 is Java's highest thread priority.
        Thread.currentThread().setPriority(10);
        ThreadPriorities.register(android.os.Process.myTid());
        this.gvrApi.onSurfaceCreatedReprojectionThread();
    }
}
