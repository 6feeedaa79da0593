// Stands in for Chromium's org.chromium.content_public.browser.LoadUrlParams (host browser).
package org.chromium.content_public.browser;

/**
 * What to load in a tab: a URL and how the user got there (a page transition type, which the
 * stand-in tab does not ask for).
 */
public class LoadUrlParams {

    final String mUrl;

    public LoadUrlParams(String url, int transitionType) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
