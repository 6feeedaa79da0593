// Stands in for the Chromium fork's org.chromium.chrome.browser.infobar.InfoBarContainer (host browser).
package org.chromium.chrome.browser.infobar;

import org.chromium.base.ObserverList;

/**
 * The info bars of a tab. The stand-in browser shows none.
 */
public class InfoBarContainer {

    /**
     * Told when info bars come and go.
     */
    public interface InfoBarContainerObserver {
        void onAddInfoBar$2d2321b0();

        void onRemoveInfoBar$2d2321b0(InfoBar infoBar, boolean isLast);
    }

    private final ObserverList<InfoBarContainerObserver> mObservers = new ObserverList<>();

    public boolean mDestroyed;

    public boolean hasInfoBars() {
        return false;
    }

    public void removeObserver(InfoBarContainerObserver observer) {
        mObservers.removeObserver(observer);
    }
}
