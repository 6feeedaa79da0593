/*
 * Applies a back action to a ViewerUi when run: the back button is shown only for a non-null
 * action, and any existing transition view receives the same action.
 */
package unnamed;

public final class BackActionUpdate implements Runnable {
    final ViewerUi viewerUi;
    final Runnable action;

    public BackActionUpdate(ViewerUi viewerUi, Runnable runnable) {
        this.viewerUi = viewerUi;
        this.action = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.viewerUi.backButton.setVisibility(ViewerUi.toVisibility(this.action != null));
        if (this.viewerUi.transitionView != null) {
            this.viewerUi.transitionView.setBackAction(this.action);
        }
    }
}
