/*
 * Passes the stored text, possibly null, to the ViewerUi's transition view when run; with no view
 * yet nothing happens and the text is not kept.
 */
package unnamed;

public final class ViewerNameUpdate implements Runnable {
    final ViewerUi viewerUi;
    final String text;

    public ViewerNameUpdate(ViewerUi viewerUi, String str) {
        this.viewerUi = viewerUi;
        this.text = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.viewerUi.transitionView != null) {
            this.viewerUi.transitionView.setViewerName(this.text);
        }
    }
}
