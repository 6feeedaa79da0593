/*
 * Renders pages as thumbnail cells and lets the user toggle them into a multi-selection keyed by
 * the object id of each page's first feed. Ids sit in the public selectedIds list in click order;
 * the cell divider shows selection on bind and is flipped directly on click, after which the
 * listener gets the holder's adapter position. Recycling cancels both the background data-URI load
 * and any Picasso request for the cell.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kr.co.zalsario.wire.components.recycler_view_renderer.Item;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Tag;
import kr.co.zalsario.wire.ui.widget.ClipView;

public final class PageAdapter extends ItemRenderer {
    final SelectionListener listener;
    public final List<String> selectedIds = new ArrayList<>();

    public PageAdapter(SelectionListener listener) {
        super(0);
        this.listener = listener;
    }

    /**
     * Copies into a new array in list order.
     */
    public final String[] getSelectedIds() {
        String[] ids = new String[selectedIds.size()];
        selectedIds.toArray(ids);
        return ids;
    }

    /**
     * Pages with no first feed or an empty object id are never selected; lookup is a linear scan.
     */
    public final boolean isSelected(Page page) {
        Feed feed = page.getFeed(0);
        if (feed == null || TextUtils.isEmpty(feed.getObjectId())) {
            return false;
        }

        return selectedIds.indexOf(feed.getObjectId()) != -1;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new ThumbnailViewHolder(inflate(R.layout.item_page_grid_thumbnail, parent));
    }

    @Override
    public final void bindViewHolder(@NonNull Item apiObj, @NonNull RecyclerView.ViewHolder viewHolder) {
        final Page page = (Page) apiObj;
        final ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder) viewHolder;
        // Every ClipView property is set on each bind because a recycled cell may carry state from
        // another page.
        boolean selected = isSelected(page);

        ((ClipView) thumbnailHolder.itemView).bindPage(page);
        ((ClipView) thumbnailHolder.itemView).setStored(false);
        ((ClipView) thumbnailHolder.itemView).setDividerVisible(selected);
        ((ClipView) thumbnailHolder.itemView).tagView.setClickable(false);
        ((ClipView) thumbnailHolder.itemView).tagView.setEnabled(false);
        ((ClipView) thumbnailHolder.itemView).showIcon = false;

        String imageUrl = ThumbnailUtils.toImageUrl(page.getThumbnail());
        if (TextUtils.isEmpty(imageUrl)) {
            ((ClipView) thumbnailHolder.itemView).iconView.setImageResource(R.drawable.ic_image_black_24dp);
        } else if (ImageUtils.extractBase64Payload(imageUrl) != null) {
            // Data URIs are decoded by the holder's background load instead of Picasso.
            thumbnailHolder.loadBackground(((ClipView) thumbnailHolder.itemView).iconView, page.getId(), imageUrl);
        } else {
            // width and height are dimen resource ids
            thumbnailHolder.picasso.load(imageUrl)
                    .resizeDimen(R.dimen.clip_thumbnail_size, R.dimen.clip_thumbnail_size)
                    .centerCrop()
                    .placeholder(R.drawable.ic_image_black_24dp)
                    .error(R.drawable.ic_image_black_24dp)
                    .into(((ClipView) thumbnailHolder.itemView).iconView, null);
        }

        ((ClipView) thumbnailHolder.itemView).setTags(Tag.getFirstTag(page.getTags()));

        // Without a listener, clicks do not toggle selection.
        if (listener != null) {
            thumbnailHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Feed feed = page.getFeed(0);
                    if (feed == null || TextUtils.isEmpty(feed.getObjectId())) {
                        return;
                    }
                    final String selectedId = feed.getObjectId();
                    // Read at click time because the bound position can go stale; it may be
                    // NO_POSITION.
                    int adapterPosition = thumbnailHolder.getAdapterPosition();
                    if (isSelected(page)) {
                        // The add branch runs only when the id is absent, so the list never holds
                        // duplicates.
                        selectedIds.remove(selectedId);
                        ((ClipView) thumbnailHolder.itemView).setDividerVisible(false);
                        listener.onSelectionChanged(adapterPosition);
                    } else {
                        selectedIds.add(selectedId);
                        ((ClipView) thumbnailHolder.itemView).setDividerVisible(true);
                        listener.onSelectionChanged(adapterPosition);
                    }
                }
            });
        }
    }

    /**
     * Cancels pending loads so a late image does not land in a holder now showing another page.
     */
    @Override
    public final void onRecycle(RecyclerView.ViewHolder holder, boolean wasCardView) {
        ((ThumbnailViewHolder) holder).cancelBackgroundLoad();
        ((ThumbnailViewHolder) holder).picasso.cancelRequest(((ClipView) holder.itemView).iconView);
    }

    public interface SelectionListener {
        void onSelectionChanged(final int adapterPosition);
    }
}
