/*
 * Receives the async content bitmap for one tab and stores it in the pending entry that doCapture
 * created. A null bitmap removes the entry instead, and either way any waiting onReady runs.
 */
package unnamed;

import android.graphics.Bitmap;

import org.chromium.content_public.browser.ContentBitmapCallback;

final class ThumbnailBitmapCallback implements ContentBitmapCallback {
    final BottomBarController bottomBar;
    final int tabId;

    ThumbnailBitmapCallback(BottomBarController bottomBar, int tabId) {
        this.bottomBar = bottomBar;
        this.tabId = tabId;
    }

    @Override
    public void onFinishGetBitmap$1fdcde36(Bitmap bitmap) {
        final BottomBarController.PendingThumbnail entry = bottomBar.pendingThumbnails.get(tabId);
        // If the entry was already removed, for example by onPageAdded, the bitmap is dropped and
        // nothing runs.
        if (entry == null) {
            return;
        }

        if (bitmap == null) {
            bottomBar.pendingThumbnails.remove(Integer.valueOf(tabId));
        } else {
            entry.bitmap = bitmap;
        }

        // onReady also runs after a null bitmap, so the waiting HTML callback still sends the
        // page, then with no thumbnail.
        if (entry.onReady != null) {
            entry.onReady.run();
        }
    }
}
