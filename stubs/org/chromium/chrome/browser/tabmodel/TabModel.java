// Stands in for Chromium's org.chromium.chrome.browser.tabmodel.TabModel (host browser).
package org.chromium.chrome.browser.tabmodel;

/**
 * A list of tabs.
 */
public interface TabModel {

    /**
     * Why a tab was selected.
     */
    enum TabSelectionType {
        FROM_USER
    }
}
