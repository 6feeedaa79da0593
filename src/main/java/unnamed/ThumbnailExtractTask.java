/*
 * Decodes a base64 thumbnail in a ThumbnailLoadTask and then opens the capture flow through
 * showCapture with the saved tab, object, flag and page. It also clears the controller's
 * thumbnailTask field when it finishes or is cancelled.
 */
package unnamed;

import android.graphics.Bitmap;

import kr.co.zalsario.wire.model.Page;

final class ThumbnailExtractTask extends ThumbnailUtils.ThumbnailLoadTask {

    final BottomBarController bottomBar;
    final int tabId;
    final String objectId;
    final int flag;
    final Page page;

    ThumbnailExtractTask(BottomBarController bottomBar, long pageId, int tabId, String objectId, int flag, Page page) {
        // The 0 and null arguments are passed to the base task as they stand.
        super(pageId, 0, null);

        this.bottomBar = bottomBar;
        this.tabId = tabId;
        this.objectId = objectId;
        this.flag = flag;
        this.page = page;
    }

    @Override
    protected void onPostExecute(Bitmap o) {
        // Routes the result through applyBitmap, so the base handling runs before showCapture.
        applyBitmap(o);
    }

    @Override
    protected void applyBitmap(final Bitmap bitmap) {
        super.applyBitmap(bitmap);

        bottomBar.showCapture(tabId, objectId, flag, page, bitmap);

        bottomBar.thumbnailTask = null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        // Clears the field only if it still points to this task, so cancelling an old task cannot
        // wipe out a newer one.
        if (bottomBar.thumbnailTask == this) bottomBar.thumbnailTask = null;
    }
}
