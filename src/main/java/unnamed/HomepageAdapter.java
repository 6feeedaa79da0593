/*
 * RecyclerView adapter listing homepage choices from the search_engines array. The constructor
 * marks entries whose URL matches the saved homepage, or falls back to a default; clicks go
 * through clickHandler, which moves the selection and reports each changed entry to
 * ItemSelectionListener observers before rebinding its row. setSelectedPosition changes selection
 * without telling observers. Stable ids come from each entry's hashCode.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;

import org.chromium.base.ObserverList;

public final class HomepageAdapter extends RecyclerView.Adapter {
    private final List<SelectableEntry> entries;
    private final ObserverList<ItemSelectionListener> observers = new ObserverList<>();

    /**
     * Clicking an unselected row selects it and deselects the others; clicking the selected row
     * changes nothing and only re-reports it as selected. Example: with 0 selected, clicking 2
     * visits i=0 (deselect, notify false) then i=2 (select, notify true).
     */
    private final ItemClickListener clickHandler = new ItemClickListener() {

        @Override
        public void onItemClick(int position) {
            final SelectableEntry clicked = getEntry(position);
            // A null clicked entry means an out-of-range position; the loop then matches no index
            // and only clears existing selections.
            if (clicked == null || !clicked.selected) {
                for (int i = 0; i < entries.size(); i++) {
                    SelectableEntry entry = getEntry(i);
                    if (entry == null) {
                        continue;
                    }

                    if (i == position) {
                        entry.selected = !entry.selected;
                        notifyEntryChanged(i, entry);
                    } else if (entry.selected) {
                        entry.selected = false;
                        notifyEntryChanged(i, entry);
                    }
                }
            } else {
                for (ItemSelectionListener observer : observers) {
                    observer.onItemSelected(clicked, clicked.selected);
                }
            }
        }

        // Observers hear the change before the row is rebound.
        private void notifyEntryChanged(int i, SelectableEntry entry) {
            for (ItemSelectionListener observer : observers) {
                observer.onItemSelected(entry, entry.selected);
            }
            notifyItemChanged(i);
        }
    };

    public HomepageAdapter(@NonNull Context context, boolean fromFre) {
        setHasStableIds(true);

        entries = new ArrayList<>();
        AccountPreferences accountPreferences = WireApplication.getComponent(context)
                .preferences()
                .get(AccountPreferences.class);
        final String currentHomepage = accountPreferences.getHomepageUrl();
        final String customUrl = accountPreferences.getHomepageCustomUrl();
        // Ids with no known engine are skipped, so positions follow the filtered list rather than
        // the array.
        for (String id : context.getResources().getStringArray(R.array.search_engines)) {
            HomepageEntry entry = SearchEngines.getEngine(id);
            if (entry != null) {
                boolean selected = false;
                if (id.equals("custom")) {
                    selected = !fromFre && TextUtils.equals(customUrl, currentHomepage);//==fromSettings
                } else {
                    selected = TextUtils.equals(entry.url, currentHomepage);
                }
                entries.add(new SelectableEntry(entry, selected));
            }
        }

        // Fallback when nothing matched: index 0 in the first-run flow, otherwise the
        // second-to-last entry; with a single entry that index is -1 and nothing gets selected.
        if (getItemCount() > 0 && !hasSelection()) {
            SelectableEntry entry = getEntry(fromFre ? 0 : entries.size() - 2);
            if (entry != null) {
                entry.selected = true;
            }
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Nullable
    public HomepageAdapter.SelectableEntry getEntry(int position) {
        return position >= 0 && position < entries.size() ? entries.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The entry hashCode omits url and selected, so ids stay fixed when selection toggles;
        // unlike getEntry, an out-of-range position throws here.
        return entries.get(position).hashCode();
    }

    /**
     * Scans from index 0 and returns the first selected position, or NO_POSITION when none is.
     */
    public int getSelectedPosition() {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).selected) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Observers are not notified, only the affected rows rebind. Passing NO_POSITION clears the
     * selection; the current position returns early.
     */
    public void setSelectedPosition(int position) {
        int current = getSelectedPosition();
        if (current == position) {
            return;
        }

        SelectableEntry selected = getEntry(current);
        if (selected != null) {
            selected.selected = false;
            notifyItemChanged(current);
        }

        selected = getEntry(position);
        if (selected != null) {
            selected.selected = true;
            notifyItemChanged(position);
        }
    }

    public boolean hasSelection() {
        return (getSelectedPosition() != RecyclerView.NO_POSITION);
    }

    public boolean addObserver(ItemSelectionListener listener) {
        return observers.addObserver(listener);
    }

    public boolean removeObserver(ItemSelectionListener listener) {
        return observers.removeObserver(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);

        final View itemView = inflater.inflate(R.layout.item_home_page, parent, false);
        return new IconViewHolder(itemView, clickHandler);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final IconViewHolder iconViewHolder = (IconViewHolder) holder;
        final SelectableEntry item = getEntry(position);

        if (item != null) {
            iconViewHolder.icon.setImageResource(item.iconRes);
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(item.titleRes);
            // The badge reflects selection, refreshed whenever notifyItemChanged rebinds the row.
            iconViewHolder.badge.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Returning true lets RecyclerView recycle a holder even when transient state would
        // otherwise block it.
        return true;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // nothing to do
    }

    public interface ItemSelectionListener {
        void onItemSelected(HomepageEntry engine, boolean selected);
    }

    /**
     * Copies the base entry's fields and adds a mutable selected flag; equals and hashCode are
     * inherited, so selection never affects them.
     */
    public static final class SelectableEntry extends HomepageEntry {
        boolean selected = false;

        SelectableEntry(HomepageEntry base, boolean selected) {
            super(base.id, base.titleRes, base.url, base.iconRes, base.enabled);
            this.selected = selected;
        }
    }
}
