package unnamed;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import kr.co.zalsario.wire.WireApplication;

public final class ThumbnailViewHolder extends RecyclerView.ViewHolder {

    final Picasso picasso;
    /**
     * The in-flight decode for this holder. ThumbnailViewHolderTask clears it when done or
     * cancelled.
     */
    ThumbnailUtils.ThumbnailLoadTask thumbnailTask;

    public ThumbnailViewHolder(final View itemView) {
        super(itemView);
        this.picasso = WireApplication.getComponent(itemView.getContext()).picasso();
    }

    /**
     * Decodes a data URI thumbnail off the main thread into imageView, cancelling the decode
     * started by an earlier bind first.
     */
    final void loadBackground(final ImageView imageView, final long pageId, final String imageUrl) {
        cancelBackgroundLoad();
        thumbnailTask = new ThumbnailViewHolderTask(this, pageId, imageView);
        thumbnailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUrl);
    }

    /**
     * Cancels the decode in flight, if any, so no late bitmap lands in a recycled view.
     */
    final void cancelBackgroundLoad() {
        if (thumbnailTask != null && !thumbnailTask.isCancelled()) {
            thumbnailTask.cancel(true);
        }
        thumbnailTask = null;
    }
}
