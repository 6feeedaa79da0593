// Stands in for Chromium's org.chromium.chrome.browser.toolbar.ToolbarManager (host browser).
package org.chromium.chrome.browser.toolbar;

/**
 * The browser's toolbar. The stand-in's toolbar can't be swiped.
 */
public class ToolbarManager {

    /**
     * @return whether a swipe on the toolbar (switching tabs) is in progress
     */
    public boolean shouldIgnoreSwipeGesture() {
        return false;
    }
}
