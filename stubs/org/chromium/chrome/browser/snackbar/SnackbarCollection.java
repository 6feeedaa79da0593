// Stands in for Chromium's org.chromium.chrome.browser.snackbar.SnackbarCollection (host browser).
package org.chromium.chrome.browser.snackbar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The snackbars waiting to be shown; the first one is on screen.
 */
public class SnackbarCollection {

    private final LinkedList<Snackbar> mSnackbars = new LinkedList<>();

    /**
     * Puts the snackbar in front, so it is shown next.
     *
     * @return true when it was added
     */
    public boolean add(Snackbar snackbar) {
        if (snackbar == null) {
            return false;
        }
        mSnackbars.addFirst(snackbar);
        return true;
    }

    /**
     * @return the snackbar on screen, or null
     */
    public Snackbar getCurrent() {
        return mSnackbars.peekFirst();
    }

    Snackbar removeCurrent() {
        return mSnackbars.pollFirst();
    }

    List<Snackbar> removeMatching(SnackbarManager.SnackbarController controller) {
        List<Snackbar> removed = new ArrayList<>();
        for (Snackbar snackbar : new ArrayList<>(mSnackbars)) {
            if (snackbar.mController == controller) {
                mSnackbars.remove(snackbar);
                removed.add(snackbar);
            }
        }
        return removed;
    }
}
