/*
 * Binds Page items into rows inflated from layout_page and turns taps on the row's flag buttons,
 * owner area, clip view, tag and count into PageActionListener calls. createViewHolder builds a
 * PageViewHolder, and bindViewHolder casts the item and hands it to bindPage. bindPage first lets
 * the holder draw the page, then wires click listeners from values captured at bind time.
 * onRecycle cancels the holder's thumbnail decode and its two Picasso requests when a row leaves
 * use. Flag clicks pass through isValid, while the owner, clip, tag and count clicks do not.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import kr.co.zalsario.wire.components.recycler_view_renderer.Item;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;

import org.chromium.net.NetworkChangeNotifier;

public class PageRenderer extends ItemRenderer {

    public interface PageActionListener {

        void onPrimaryAction(final int position, final Page page);

        void onFlagAction(final int position, final Page page, final int flag);

        void onClipAction(final Page page);

        void onUnflagAction(final int position, final Page page, final int flag);

        void onOwnerAction(final Page page);

        void onProfileAction(final Profile owner);

        void onPageAction(final Page page);

    }

    /**
     * Shared with subclasses and may be null, in which case bindPage leaves every click listener
     * cleared.
     */
    protected final PageActionListener listener;

    public PageRenderer(final PageActionListener listener) {
        super(0);
        this.listener = listener;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder createViewHolder(final ViewGroup viewGroup) {
        return new PageViewHolder(
                inflate(R.layout.layout_page, viewGroup)
        );
    }

    @Override
    public void bindViewHolder(@NonNull Item entry, @NonNull RecyclerView.ViewHolder viewHolder) {
        this.bindPage((Page) entry, (PageViewHolder) viewHolder);
    }

    /**
     * Subclasses can override this to change the wiring; here the holder is bound with stored
     * false, so its views keep full opacity.
     */
    public void bindPage(@NonNull final Page page, @NonNull final PageViewHolder holder) {
        holder.bind(page, false);
        final Feed feed = page.getFeed(0);

        // Without a listener or a first feed, the click listeners are cleared here.
        if (listener != null && feed != null) {
            // Ownership and flags are read once here, so a click acts on the state at bind time
            // until the row is bound again.
            final boolean isOwn = holder.clipView.isOwn;
            final boolean hasFourFlag = page.hasFlag(4);
            final boolean hasOneFlag = page.hasFlag(1);
            holder.flagFourButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time because it can shift after binding;
                    // NO_POSITION means the row is being removed or not yet laid out.
                    final int adapterPosition = holder.getAdapterPosition();

                    if (isValid(listener, page, adapterPosition)) {
                        // On an own page, a set flag 4 goes to onPrimaryAction and an unset one to
                        // onUnflagAction; another user's page goes to onFlagAction. For example,
                        // an own page without flag 4 calls onUnflagAction(position, page, 4).
                        if (isOwn) {
                            if (hasFourFlag)
                                listener.onPrimaryAction(adapterPosition, page);
                            else
                                listener.onUnflagAction(adapterPosition, page, 4);
                        } else
                            listener.onFlagAction(adapterPosition, page, 4);
                    }
                }
            });
            holder.flagOneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int adapterPosition = holder.getAdapterPosition();
                    if (isValid(listener, page, adapterPosition)) {
                        if (isOwn) {
                            if (hasOneFlag)
                                listener.onPrimaryAction(adapterPosition, page);
                            else
                                listener.onUnflagAction(adapterPosition, page, 1);
                        } else
                            listener.onFlagAction(adapterPosition, page, 1);
                    }
                }
            });
            holder.ownerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onProfileAction(feed.getOwner());
                }
            });
            holder.clipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPageAction(page);
                }
            });
            holder.clipView.tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag reaches onClipAction only on the user's own page; on any other page
                    // the tap does nothing.
                    if (!isOwn) return;
                    listener.onClipAction(page);
                }
            });
            holder.clipView.countView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A clip count of zero or less drops the tap, so onOwnerAction runs only once
                    // the feed has clips.
                    if (feed.getClipCount() <= 0) return;
                    listener.onOwnerAction(page);
                }
            });
        } else {
            // Clearing matters because holders are reused: a row bound earlier with a listener
            // would otherwise keep clicks that point at its old page.
            holder.flagFourButton.setOnClickListener(null);
            holder.flagOneButton.setOnClickListener(null);
            holder.ownerView.setOnClickListener(null);
            holder.clipView.setOnClickListener(null);
            holder.clipView.tagView.setOnClickListener(null);
            holder.clipView.countView.setOnClickListener(null);
        }
    }

    @Override
    public final void onRecycle(final RecyclerView.ViewHolder viewHolder, boolean detached) {
        // The cast holds because createViewHolder only ever creates PageViewHolder instances.
        final PageViewHolder holder = (PageViewHolder) viewHolder;
        if (holder.thumbnailTask != null && !holder.thumbnailTask.isCancelled())
            holder.thumbnailTask.cancel(true);
        holder.thumbnailTask = null;
        holder.picasso.cancelRequest(holder.clipView.iconView);
        holder.picasso.cancelRequest(holder.ownerImage);
    }

    /**
     * True only with a listener, an unlocked page, a real adapter position and a network
     * connection; for example, a tap while offline is dropped.
     */
    private boolean isValid(PageActionListener listener, Page page, int adapterPosition) {
        return !(listener == null || page.isLock() || RecyclerView.NO_POSITION == adapterPosition || !NetworkChangeNotifier.isOnline());
    }
}
