/*
 * Shows or hides the ViewerUi's root layer when run, mapping the flag through
 * ViewerUi.toVisibility, true to VISIBLE and false to GONE.
 */
package unnamed;

public final class LayerVisibilityUpdate implements Runnable {
    final ViewerUi viewerUi;
    final boolean visible;

    public LayerVisibilityUpdate(ViewerUi viewerUi, boolean z) {
        this.viewerUi = viewerUi;
        this.visible = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.viewerUi.layer.setVisibility(ViewerUi.toVisibility(this.visible));
    }
}
