/*
 * Chooses a fullscreen strategy by Android API level and holds it in impl, together with a
 * main-thread Handler and a hide task. Each strategy shares the state in FullscreenImpl (activity,
 * mode, flags, listener and the shown flag) and implements show and hide. The level-specific
 * subclasses build on each other from Honeycomb to KitKat, with LegacyFullscreenImpl for older
 * devices. cancelScheduledHide removes any pending hide task from the handler.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class FullscreenHelper {
    private static final String TAG = "bkh";
    public final FullscreenImpl impl;
    private final Handler handler;
    private final Runnable hideRunnable;

    /**
     * Runs on the main looper. It first drops any other queued copy of itself so a hide does not
     * fire twice, then hides through impl.
     */
    final class HideRunnable implements Runnable {
        private HideRunnable() {}

        @Override
        public final void run() {
            final FullscreenHelper fullscreenHelper = FullscreenHelper.this;
            fullscreenHelper.cancelScheduledHide();
            fullscreenHelper.impl.hide();
        }
    }

    public FullscreenHelper(final Activity activity) {
        this.handler = new Handler(Looper.getMainLooper());
        this.hideRunnable = new HideRunnable();
        // The checks run from the newest API level down, so the first match wins; every branch
        // passes mode 0 and flags 3.
        if (Build.VERSION.SDK_INT >= 19) {
            this.impl = new KitKatFullscreenImpl(activity, 0, 3);
            return;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            this.impl = new JellyBeanFullscreenImpl(activity, 0, 3, null);
            return;
        }
        if (Build.VERSION.SDK_INT >= 14) {
            this.impl = new IceCreamSandwichFullscreenImpl(activity, 0, 3, null);
            return;
        }
        if (Build.VERSION.SDK_INT >= 11) {
            this.impl = new HoneycombFullscreenImpl(activity, 0, 3, null);
            return;
        }
        this.impl = new LegacyFullscreenImpl(activity, 0, 3);
    }

    public final void cancelScheduledHide() {
        this.handler.removeCallbacks(this.hideRunnable);
    }

    public interface Listener {
    }

    public abstract static class FullscreenImpl {
        final Activity activity;
        final int flags;
        final Listener listener;
        final int mode;
        /**
         * Starts true and is updated by show and hide, or by the system UI callbacks in
         * subclasses.
         */
        boolean shown;

        FullscreenImpl(final Activity activity, final int mode, final int flags, final Listener listener) {
            this.shown = true;
            this.activity = activity;
            this.mode = mode;
            this.flags = flags;
            this.listener = listener;
        }

        public abstract void show();

        abstract void hide();
    }

    static final class LegacyFullscreenImpl extends FullscreenImpl {
        LegacyFullscreenImpl(final Activity activity, final int mode, final int flags) {
            super(activity, 0, 3, null);
            // Bit 1 of flags, set in the 3 passed to super, makes window flags 768 be added once
            // at construction.
            if ((this.flags & 0x1) != 0x0) {
                activity.getWindow().addFlags(768);
            }
        }

        @Override
        public final void show() {
            // Show and hide do nothing when mode is 0 or below. Otherwise they clear or set window
            // flag 1024 and record the state in shown.
            if (this.mode <= 0) {
                return;
            }
            this.activity.getWindow().clearFlags(1024);
            this.shown = true;
        }

        @Override
        final void hide() {
            if (this.mode <= 0) {
                return;
            }
            this.activity.getWindow().addFlags(1024);
            this.shown = false;
        }
    }
}
