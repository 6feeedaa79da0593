// Stands in for Chromium's org.chromium.content_public.browser.ContentBitmapCallback (host browser).
package org.chromium.content_public.browser;

import android.graphics.Bitmap;

/**
 * Receives a capture of a page's content, or null when it could not be taken.
 */
public interface ContentBitmapCallback {
    void onFinishGetBitmap$1fdcde36(Bitmap bitmap);
}
