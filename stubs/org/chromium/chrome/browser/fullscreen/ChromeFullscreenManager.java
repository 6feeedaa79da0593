// Stands in for the Chromium fork's org.chromium.chrome.browser.fullscreen.ChromeFullscreenManager
// (host browser).
package org.chromium.chrome.browser.fullscreen;

import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.tab.Tab;

/**
 * Places the browser controls (top toolbar, bottom bar) around the page. The stand-in's page does
 * not scroll the controls away: they are always fully shown.
 */
public class ChromeFullscreenManager {

    /**
     * Told when the controls move or change size.
     */
    public interface FullscreenListener {
        void onContentOffsetChanged(float offset);

        void onControlsOffsetChanged(float topOffset, float bottomOffset, boolean needsAnimate);

        void onToggleOverlayVideoMode(boolean enabled);

        void onBottomControlsHeightChanged(int bottomControlsHeight);
    }

    private final ObserverList<FullscreenListener> mListeners = new ObserverList<>();
    private int mBottomControlsHeight;

    /** Height of the top controls. */
    public int mTopControlContainerHeight;

    /** The tab shown. */
    public Tab mTab;

    public void addListener(FullscreenListener listener) {
        mListeners.addObserver(listener);
    }

    public void removeListener(FullscreenListener listener) {
        mListeners.removeObserver(listener);
    }

    /**
     * @return how far the page starts below the top: the top controls' height
     */
    public float getContentOffset() {
        return mTopControlContainerHeight;
    }

    /**
     * @return how far the bottom controls are moved down out of view: 0
     */
    public float getBottomControlOffset() {
        return 0f;
    }

    public void setBottomControlsHeight(int bottomControlsHeight) {
        if (mBottomControlsHeight == bottomControlsHeight) {
            return;
        }
        mBottomControlsHeight = bottomControlsHeight;
        for (FullscreenListener listener : mListeners) {
            listener.onBottomControlsHeightChanged(bottomControlsHeight);
        }
    }
}
