/*
 * RecyclerView adapter over an observable list of Page objects. Each row shows the page's title,
 * location, the age of its first feed, its first tag and a round letter icon built from its
 * domain. The adapter observes the list so it can report count changes to listeners and ask
 * DeletePage for the empty state when the list empties. A row tap reports the page's end point,
 * and a flag tap reports a flagged feed at most once per binding.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Tag;
import kr.co.zalsario.wire.ui.clip.DeletePage;

import org.chromium.base.ObserverList;

public final class PageListAdapter extends ListAdapterBase implements ListObserver {
    private final static String[] urlPrefixes = {"www.", "m."};
    private final DeletePage deletePage;

    public interface Listener {
        void onCountChanged(int count);

        void onEndPointSelected(@NonNull String endPoint);

        void onPageAction(@NonNull PageViewHolder viewHolder, @NonNull String feedId);
    }

    public final ObserverList<Listener> listeners = new ObserverList<Listener>();
    private final LetterIconBuilderFactory.LetterIconBuilder letterIconFactory;
    /**
     * The last size seen, so only real count changes are reported.
     */
    private int itemCount;

    public final class PageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView title;
        TextView endPoint;
        /**
         * Set on the first flag tap so later taps on the same binding do nothing; onBindViewHolder
         * resets it.
         */
        public boolean flagged = false;
        TextView createdAt;
        TextView tag;

        private AppCompatButton flagButton;

        PageViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.page_item_letter_icon);
            this.title = (TextView) view.findViewById(R.id.page_title);
            this.endPoint = (TextView) view.findViewById(R.id.page_location);
            this.tag = (TextView) view.findViewById(R.id.page_tag);
            this.createdAt = (TextView) view.findViewById(R.id.page_timestamp);
            this.flagButton = (AppCompatButton) view.findViewById(R.id.page_item_flags_btn);

            view.setOnClickListener(this);
            this.flagButton.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            final int viewId = view.getId();
            Page page = null;
            try {
                // A position that no longer maps to a page, shown by an index exception or null,
                // is printed and the tap is ignored.
                page = (Page) PageListAdapter.this.getItem(getAdapterPosition());
                if (page == null)
                    throw new NullPointerException();

            } catch (ArrayIndexOutOfBoundsException | NullPointerException e) {
                e.printStackTrace();
                return;
            }

            // A tap on the row itself reports the end point, and an empty end point is ignored.
            if (itemView.getId() == viewId) {
                if (TextUtils.isEmpty(page.getEndPoint())) {
                    return;
                }
                for (Listener listener: listeners) {
                    listener.onEndPointSelected(page.getEndPoint());
                }
            } else if (flagButton.getId() == viewId) {
                if (flagged) {
                    return;
                }
                flagged = true;
                // Picks the first feed whose flag is 16, 32, 64 or 128. If there is none, flagged
                // stays true and nothing is reported until the row is bound again.
                Feed feed = page.getFeeds().where().in("flag", new Integer[]{16, 32, 64, 128}).findFirst();
                if (feed != null) {
                    for (Listener listener: listeners) {
                        listener.onPageAction(this, feed.getObjectId());
                    }
                }
            }
        }
    }

    public PageListAdapter(DeletePage deletePage, Context context, ObservableList<Page> observableList) {
        super(observableList);
        // Seeds the count so the first notification is compared with the starting size.
        itemCount = observableList.size();
        observableList.addObserver(this);
        this.deletePage = deletePage;
        // Built once and shared by every row: primary colour, bold sans-serif, circular, with the
        // letter size taken from resources.
        letterIconFactory = LetterIconBuilderFactory.create().newBuilder()
                .setColor(ContextCompat.getColor(context, R.color.color_primary))
                .setTypeface(Typeface.SANS_SERIF)
                .setTextSize(context.getResources().getDimensionPixelSize(R.dimen.page_icon_letter_size))
                .setCircular()
                .setBold()
                .build();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listing_page, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PageViewHolder pageViewHolder = (PageViewHolder) viewHolder;

        Page page = (Page) PageListAdapter.this.getItem(position);
        // A reused holder takes a new page, whose button has not been pressed yet.
        pageViewHolder.flagged = false;

        pageViewHolder.title.setText(page.getTitle());
        pageViewHolder.endPoint.setText(page.getEndPoint());
        // Shows the age of the first feed, or a fallback string when the page has no feeds.
        pageViewHolder.createdAt.setText( page.getFeeds() != null && page.getFeeds().size() > 0
                ? TimeAgo.formatTimeAgo(page.getFeeds().get(0).getCreatedAt())
                : pageViewHolder.itemView.getContext().getString(R.string.unknown_page_create) );

        // Falls back from the domain to the start point and then to the literal Undefined, so the
        // text is non-empty before prefixes are stripped.
        String domain = TextUtils.isEmpty(page.getDomain()) ? page.getStartPoint() : page.getDomain();
        domain = TextUtils.isEmpty(domain) ? "Undefined" : domain;

        // Strip common host prefixes from the domain
        for( String prefix: urlPrefixes )
            if( domain.startsWith(prefix) )
                domain = domain.substring( prefix.length(), domain.length() );

        // Apply letter icon, coloured by the domain's hash
        LetterIconColors iconColors = LetterIconColors.DEFAULT;
        // The letter is the first character after stripping. The colour index is the absolute hash
        // modulo the colour count; for example, a hash of -7 with 5 colours picks index 2.
        pageViewHolder.icon.setImageDrawable(letterIconFactory.buildIcon(
                domain.substring(0, 1),
                iconColors.colors.get(Math.abs(domain.hashCode()) % iconColors.colors.size())
        ));

        String tag = Tag.getFirstTag(page.getTags());
        // Shows the first tag with a hash sign, or clears the view when there is no tag.
        pageViewHolder.tag.setText(!TextUtils.isEmpty(tag) ? String.format(Locale.US, "#%s", tag) : null);
    }

    @Override
    public final void onItemsChanged(Object object) {
        ObservableList objectObservableList = (ObservableList) object;
        // Only size changes notify listeners; an update with the same count notifies no one.
        if (itemCount != objectObservableList.size()) {
            // The empty state is shown only on a change from non-empty to empty.
            if (itemCount != 0 && objectObservableList.size() == 0) {
                deletePage.showEmptyState();
            }
            itemCount = objectObservableList.size();
            for (Listener listener: listeners) {
                listener.onCountChanged(itemCount);
            }
        }
    }
}
