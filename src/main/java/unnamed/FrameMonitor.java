/*
 * Relays Choreographer frame callbacks to a delegate, re-posting itself after each frame so the
 * delegate sees every frame until removed. handleMessage, run on the handler's looper, starts
 * (message 0), re-posts (1) or removes (2) the callback; stop sends message 2 through handler,
 * which must be set before stop is called.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;

public class FrameMonitor implements Handler.Callback, Choreographer.FrameCallback {
    public static final String TAG = FrameMonitor.class.getSimpleName();
    private final Choreographer.FrameCallback delegate;
    public Handler handler;
    private Choreographer choreographer = null;
    public final HandlerThread thread = new HandlerThread("FrameMonitor");
    /**
     * Guards stop so the removal message is sent only once.
     */
    public boolean stopped = false;

    public FrameMonitor(Choreographer.FrameCallback delegate) {
        this.delegate = delegate;
    }

    public final void stop() {
        if (this.stopped) {
            return;
        }
        this.stopped = true;
        this.handler.sendEmptyMessage(2);
    }

    @Override // android.view.Choreographer.FrameCallback
    public void doFrame(long frameTimeNanos) {
        this.delegate.doFrame(frameTimeNanos);
        this.choreographer.postFrameCallback(this);
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (this.choreographer == null) {
                    // Choreographer.getInstance returns the instance for the calling thread, so it
                    // is fetched lazily on the thread that handles message 0.
                    this.choreographer = Choreographer.getInstance();
                }
                this.choreographer.postFrameCallback(this);
                return true;
            case 1:
                this.choreographer.postFrameCallback(this);
                return true;
            case 2:
                this.choreographer.removeFrameCallback(this);
                return true;
            default:
                return false;
        }
    }
}
