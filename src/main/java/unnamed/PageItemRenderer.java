/*
 * Renders a Page as a numbered trending row showing rank, first tag, title, and the avatar and
 * name of the first feed's owner. bindViewHolder fills a TrendingPageViewHolder made by
 * createViewHolder and loads the avatar with the holder's Picasso instance; onRecycle cancels that
 * same request. Tapping the row starts the activity from IntentFactory.createViewIntent for the
 * page's start point.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import kr.co.zalsario.wire.components.recycler_view_renderer.Item;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.model.Tag;

public final class PageItemRenderer extends ItemRenderer {

    @Override
    public final void onRecycle(RecyclerView.ViewHolder viewHolder, boolean selected) {
        final TrendingPageViewHolder holder = (TrendingPageViewHolder) viewHolder;
        // Cancelling on recycle stops a slow avatar load from landing in a view that is now bound
        // to another page.
        holder.picasso.cancelRequest(holder.avatarView);
    }

    @Override
    public final void bindViewHolder(@NonNull final Item item, @NonNull RecyclerView.ViewHolder viewHolder) {
        final Page page = (Page) item;
        final TrendingPageViewHolder holder = (TrendingPageViewHolder) viewHolder;
        // The rank is one-based from the adapter position, so the first row shows 1; Locale.US
        // keeps the digits ASCII whatever the device locale.
        holder.pageIndexView.setText(String.format(Locale.US, "%d",
                holder.getAdapterPosition() + 1));

        final TextView tagView = holder.tagView;
        final String firstTag = Tag.getFirstTag(page.getTags());
        String tagLabel;
        // The # prefix is added only to a non-empty tag; an empty or null tag is set as is.
        if (!TextUtils.isEmpty(firstTag)) {
            tagLabel = "#" + firstTag;
        } else {
            tagLabel = firstTag;
        }
        tagView.setText(tagLabel);

        final String title = page.getTitle();
        String titleLabel;
        // Pages without a title show their start point with any leading http or https scheme
        // removed.
        if (TextUtils.isEmpty(title)) {
            titleLabel = AppUtils.stripScheme(page.getStartPoint());
        } else titleLabel = title;
        holder.titleView.setText(titleLabel);

        // Expects the page to have a feed at index 0 with an owner. The owner's picture becomes a
        // circular avatar at the small avatar size, with the placeholder shown while loading and
        // on error.
        final Profile owner = page.getFeed(0).getOwner();
        String pictureUrl = owner.getPictureUrl();
        holder.picasso
                .load( pictureUrl )
                .transform(new CircleTransformation())
                .resizeDimen(R.dimen.avatar_size_small, R.dimen.avatar_size_small)
                .centerCrop()
                .placeholder(R.drawable.ic_avatar_placeholder)
                .error(R.drawable.ic_avatar_placeholder)
                .into(holder.avatarView, null);

        holder.ownerNameView.setText(owner.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // The listener captures this page; binding the holder again replaces it, so a
                // recycled row opens its new page.
                holder.itemView.getContext().startActivity(IntentFactory.createViewIntent(holder.itemView.getContext(), page.getStartPoint()));
            }
        });
    }

    public PageItemRenderer() {
        super(0);
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
        return new TrendingPageViewHolder(this.inflate(R.layout.item_trending_page, viewGroup));
    }
}
