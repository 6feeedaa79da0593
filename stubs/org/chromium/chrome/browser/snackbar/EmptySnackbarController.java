// Stands in for Chromium's org.chromium.chrome.browser.snackbar.EmptySnackbarController (host browser).
package org.chromium.chrome.browser.snackbar;

/**
 * A controller that does nothing on action or dismissal.
 */
public class EmptySnackbarController implements SnackbarManager.SnackbarController {

    @Override
    public void onAction(Object actionData) {
    }

    @Override
    public void onDismissNoAction(Object actionData) {
    }
}
