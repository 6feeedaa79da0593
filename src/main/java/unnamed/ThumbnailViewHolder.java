package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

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
}
