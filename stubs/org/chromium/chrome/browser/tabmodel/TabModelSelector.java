// Stands in for Chromium's org.chromium.chrome.browser.tabmodel.TabModelSelector (host browser).
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.tab.Tab;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a browser activity.
 */
public class TabModelSelector {

    private final List<Tab> mTabs = new ArrayList<>();

    public TabModelSelector(List<Tab> tabs) {
        mTabs.addAll(tabs);
    }

    /**
     * @return the tab with the id, or null
     */
    public Tab getTabById(int id) {
        for (Tab tab : mTabs) {
            if (tab.getId() == id) {
                return tab;
            }
        }
        return null;
    }
}
