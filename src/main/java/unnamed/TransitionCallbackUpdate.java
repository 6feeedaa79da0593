/*
 * Sets the callback a TransitionView runs after fading out, first creating and attaching a view
 * when none exists and the callback is non-null. A new view copies ViewerUi's requested
 * visibility, pending viewer name, transition callback and back action, the same setup
 * ViewerUi.setUiVisible performs.
 */
package unnamed;

import android.widget.RelativeLayout;

public final class TransitionCallbackUpdate implements Runnable {
    final ViewerUi viewerUi;
    final Runnable callback;

    public TransitionCallbackUpdate(ViewerUi viewerUi, Runnable runnable) {
        this.viewerUi = viewerUi;
        this.callback = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.viewerUi.transitionView == null) {
            if (this.callback == null) {
                // A null callback with no view creates nothing.
                return;
            }
            TransitionView transitionView = new TransitionView(this.viewerUi.context);
            transitionView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            transitionView.setVisibility(ViewerUi.toVisibility(this.viewerUi.transitionVisible));
            if (this.viewerUi.pendingText != null) {
                transitionView.setViewerName(this.viewerUi.pendingText);
            }
            if (this.viewerUi.transitionCallback != null) {
                transitionView.hideCallback = this.viewerUi.transitionCallback;
            }
            transitionView.setBackAction(this.viewerUi.backAction);
            this.viewerUi.layer.addView(transitionView);
            this.viewerUi.transitionView = transitionView;
        }
        // Runs for new and existing views alike, so this callback replaces the transitionCallback
        // copied above.
        this.viewerUi.transitionView.hideCallback = this.callback;
    }
}
