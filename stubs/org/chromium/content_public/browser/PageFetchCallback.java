// Stands in for the Chromium fork's org.chromium.content_public.browser.PageFetchCallback (host browser).
package org.chromium.content_public.browser;

/**
 * Receives the result of {@link WebContents#requestPageFetch(String, PageFetchCallback)}.
 */
public interface PageFetchCallback {
    void onFinishFetchPage$37c12674(int statusCode, String mimeType, String html);
}
