// Stands in for the Chromium fork's org.chromium.chrome.browser.infobar.InfoBarContainer (host browser).
package org.chromium.chrome.browser.infobar;

import org.chromium.base.ObserverList;

import java.util.ArrayList;
import java.util.List;

/**
 * The info bars of a tab. The stand-in shows no bars itself; it keeps the ones a run adds and tells
 * its observers.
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

    private final List<InfoBar> mInfoBars = new ArrayList<>();

    public boolean hasInfoBars() {
        return !mInfoBars.isEmpty();
    }

    public void addObserver(InfoBarContainerObserver observer) {
        mObservers.addObserver(observer);
    }

    /**
     * Shows the info bar above the page.
     */
    public void addInfoBar(InfoBar infoBar) {
        if (infoBar == null || mInfoBars.contains(infoBar)) {
            return;
        }
        mInfoBars.add(infoBar);
        for (InfoBarContainerObserver observer : mObservers) {
            observer.onAddInfoBar$2d2321b0();
        }
    }

    /**
     * Takes the info bar away; observers learn whether it was the last one.
     */
    public void removeInfoBar(InfoBar infoBar) {
        if (!mInfoBars.remove(infoBar)) {
            return;
        }
        for (InfoBarContainerObserver observer : mObservers) {
            observer.onRemoveInfoBar$2d2321b0(infoBar, mInfoBars.isEmpty());
        }
    }

    public void removeObserver(InfoBarContainerObserver observer) {
        mObservers.removeObserver(observer);
    }
}
