/*
 * Decodes a thumbnail for a ThumbnailViewHolder, passing ic_launcher_notitle to ThumbnailLoadTask,
 * and keeps the holder's thumbnailTask field in step with the task's end.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ThumbnailViewHolderTask extends ThumbnailUtils.ThumbnailLoadTask {

    final ThumbnailViewHolder holder;

    ThumbnailViewHolderTask(final ThumbnailViewHolder holder, final long pageId, final ImageView imageView) {
        super(pageId, R.drawable.ic_launcher_notitle, imageView);
        this.holder = holder;
    }

    @Override
    protected void onPostExecute(final Bitmap bitmap) {
        // The background result is applied on the main thread.
        applyBitmap(bitmap);
    }

    /**
     * A finished decode clears the holder's reference unconditionally, while a cancel clears it
     * only if it still points to this task.
     */
    @Override
    protected void applyBitmap(final Bitmap bitmap) {
        super.applyBitmap(bitmap);
        holder.thumbnailTask = null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (holder.thumbnailTask == this) {
            holder.thumbnailTask = null;
        }
    }
}
