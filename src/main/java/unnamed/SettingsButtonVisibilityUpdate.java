/*
 * Applies the stored flag to the ViewerUi settings button when run, true giving VISIBLE and false
 * GONE through toVisibility.
 */
package unnamed;

public final class SettingsButtonVisibilityUpdate implements Runnable {
    final ViewerUi viewerUi;
    final boolean visible;

    public SettingsButtonVisibilityUpdate(ViewerUi viewerUi, boolean z) {
        this.viewerUi = viewerUi;
        this.visible = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.viewerUi.settingsButton.setVisibility(ViewerUi.toVisibility(this.visible));
    }
}
