// Stands in for the Chromium fork's org.chromium.content_public.browser.NavigationController (host browser).
package org.chromium.content_public.browser;

import java.util.ArrayList;
import java.util.List;

import kr.co.zalsario.wire.model.Meta;

/**
 * A tab's history: the pages visited, the current one last.
 */
public class NavigationController {

    private final List<NavigationEntry> mEntries = new ArrayList<>();

    /**
     * @return the index of the current page, or -1 when nothing was loaded
     */
    public int getCurrentEntryIndex() {
        return mEntries.size() - 1;
    }

    /**
     * @return the page at the index, or null when there is none
     */
    public NavigationEntry getEntryAtIndex(int index) {
        return index >= 0 && index < mEntries.size() ? mEntries.get(index) : null;
    }

    /**
     * Stores the app's meta data with the page at the index.
     */
    public void addMetaAtIndex(int index, Meta meta) {
        NavigationEntry entry = getEntryAtIndex(index);
        if (entry != null) {
            entry.mMeta = meta;
        }
    }

    /**
     * @return whether there is a page before the current one
     */
    public boolean canGoBack() {
        return mEntries.size() > 1;
    }

    /**
     * Drops the current page; the one before it becomes current.
     *
     * @return the URL of the page now current
     */
    String goBack() {
        mEntries.remove(mEntries.size() - 1);
        return mEntries.get(mEntries.size() - 1).mUrl;
    }

    void addEntry(String url) {
        mEntries.add(new NavigationEntry(url));
    }
}
