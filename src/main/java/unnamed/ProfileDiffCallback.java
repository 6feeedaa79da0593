/*
 * Tells DiffUtil how two item lists differ. ItemAdapter clears and refills oldItems and newItems
 * before each calculateDiff. Items count as the same when their ids match and as unchanged when
 * equals holds. Neither list may hold null entries, because each comparison calls methods on the
 * elements.
 */
package unnamed;

import java.util.ArrayList;

import kr.co.zalsario.wire.components.recycler_view_renderer.Item;

public final class ProfileDiffCallback extends ItemAdapter.ItemDiffCallback<Item> {

    final ArrayList<Item> oldItems = new ArrayList<>();
    final ArrayList<Item> newItems = new ArrayList<>();

    @Override
    public final int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public final int getNewListSize() {
        return newItems.size();
    }

    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return Long.compare(oldItems.get(oldItemPosition).getId(), newItems
                .get(newItemPosition)
                .getId()) == 0;
    }

    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Item newItem = newItems.get(newItemPosition);
        Item oldItem = oldItems.get(oldItemPosition);

        // A false result makes DiffUtil report a change, so the row is rebound.
        return newItem.equals(oldItem);
    }
}
