/*
 * Posted to the bar's handler by the tab-selection handlers; it selects the given position, the
 * tapped index or 0 after an undo or flag change, and refreshes the bar's drawable state.
 */
package unnamed;

final class BottomBarRefreshRunnable implements Runnable {
    final BottomBarController bottomBar;
    final int position;

    BottomBarRefreshRunnable(BottomBarController bottomBar, int index) {
        this.bottomBar = bottomBar;
        this.position = index;
    }

    @Override
    public void run() {
        // bottomLayout is read when the runnable runs, not when it is posted, so it must still be
        // set at that point.
        bottomBar.bottomLayout.setSelectedTabs(position);
        bottomBar.bottomLayout.refreshDrawableState();
    }
}
