// Stands in for Chromium's org.chromium.content_public.browser.LoadUrlParams (host browser).
package org.chromium.content_public.browser;

/**
 * What to load in a tab: a URL and how the user got there (a page transition type).
 */
public class LoadUrlParams {

    final String mUrl;
    final int mTransitionType;

    public LoadUrlParams(String url, int transitionType) {
        mUrl = url;
        mTransitionType = transitionType;
    }

    public String getUrl() {
        return mUrl;
    }
}
