// Stands in for the Chromium fork's org.chromium.content_public.browser.HTMLExtractCallback (host browser).
package org.chromium.content_public.browser;

/**
 * Receives the HTML of a page asked for with {@link WebContents#requestHTMLDataExtract()}.
 */
public interface HTMLExtractCallback {
    void onHTMLDataExtracted$16da05f7(String html);
}
