// Stands in for the Chromium fork's org.chromium.content_public.browser.NavigationEntry (host browser).
package org.chromium.content_public.browser;

import kr.co.zalsario.wire.model.Meta;

/**
 * One page in a tab's history, with the app's meta data stored for it.
 */
public class NavigationEntry {

    final String mUrl;

    /** The app's meta data for this page; null until set. */
    public Meta mMeta;

    NavigationEntry(String url) {
        mUrl = url;
    }
}
