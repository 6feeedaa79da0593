// Stands in for Chromium's org.chromium.content_public.browser.JavaScriptCallback (host browser).
package org.chromium.content_public.browser;

/**
 * Receives the JSON result of a script run in a page.
 */
public interface JavaScriptCallback {
    void handleJavaScriptResult(String jsonResult);
}
