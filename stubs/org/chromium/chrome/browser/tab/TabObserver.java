// Stands in for the Chromium fork's org.chromium.chrome.browser.tab.TabObserver (host browser).
package org.chromium.chrome.browser.tab;

import kr.co.zalsario.wire.model.Page;

/**
 * Told about changes of a tab.
 */
public interface TabObserver {

    /**
     * The app's stored page for the tab's URL was found (or a new one made).
     */
    void onPageObtained(Tab tab, Page page);
}
