// Stands in for the Chromium fork's org.chromium.chrome.browser.fullscreen.ChromeFullscreenManager
// (host browser).
package org.chromium.chrome.browser.fullscreen;

import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.tab.Tab;

/**
 * Places the browser controls (top toolbar, bottom bar) around the page and tells listeners when
 * they move. The stand-in's page does not scroll: the controls move only when a run says so
 * ({@link #setPositionsForTab}); video goes into overlay mode the same way.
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
    private float mBottomControlsOffset;
    private float mContentOffset;
    private boolean mOverlayVideoMode;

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
     * @return how far the page starts below the top: the shown part of the top controls
     */
    public float getContentOffset() {
        return mContentOffset;
    }

    /**
     * @return how far the bottom controls are moved down out of view
     */
    public float getBottomControlOffset() {
        return mBottomControlsOffset;
    }

    public int getBottomControlsHeight() {
        return mBottomControlsHeight;
    }

    /**
     * Moves the controls: the shown part of the top controls, how far the bottom controls are
     * moved out of view and where the page starts. Listeners hear of the content offset, then of
     * the controls.
     */
    public void setPositionsForTab(float topControlsOffset, float bottomControlsOffset,
            float contentOffset) {
        mBottomControlsOffset = bottomControlsOffset;
        mContentOffset = contentOffset;
        for (FullscreenListener listener : mListeners) {
            listener.onContentOffsetChanged(contentOffset);
        }
        for (FullscreenListener listener : mListeners) {
            listener.onControlsOffsetChanged(topControlsOffset, bottomControlsOffset, false);
        }
    }

    /**
     * A video goes to (or leaves) the overlay that covers the browser.
     */
    public void setOverlayVideoMode(boolean enabled) {
        if (mOverlayVideoMode == enabled) {
            return;
        }
        mOverlayVideoMode = enabled;
        for (FullscreenListener listener : mListeners) {
            listener.onToggleOverlayVideoMode(enabled);
        }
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
