/*
 * Feeds a RecyclerView from an item list, with each view type drawn by one registered renderer.
 * New lists wait in a queue and are diffed one at a time on a single background thread with
 * DiffUtil. Each result is applied and dispatched on the UI thread, and then the newest waiting
 * list is diffed next. The edit methods copy getItems(), change the copy and pass it to setItems,
 * so quick edits build on each other even before earlier diffs land.
 */
package unnamed;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kr.co.zalsario.wire.components.recycler_view_renderer.Item;

import org.chromium.base.ThreadUtils;

public final class ItemAdapter extends RecyclerView.Adapter {

    /**
     * Maps each view type to its single renderer; registerRenderer refuses a second renderer for
     * the same type.
     */
    private final SparseArray<ItemRenderer> renderers = new SparseArray<>();
    private final List<Item> items = new ArrayList<>();
    /**
     * The head is the list being diffed right now and the tail is the newest one requested. Only
     * main-thread methods and the UI-thread step of a diff touch this queue.
     */
    private final ArrayDeque<List<Item>> pendingLists = new ArrayDeque<>();
    /**
     * Allows at most one worker thread and has an unbounded queue, so two diffs never run at once.
     * A keep-alive of 0 lets the thread end when it goes idle.
     */
    public final ExecutorService executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    /* Lifecycles */

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemRenderer renderer = renderers.get(viewType);
        if (renderer == null) {
            // Also reached for position -1 types, which getItemViewType returns for out-of-range
            // positions.
            throw new RuntimeException("Not supported Item viewType [" + viewType + "]");
        }

        return renderer.createViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Item item = getItem(position);
        // getItem returns null for out-of-range positions, and those are skipped without binding.
        if (item == null) {
            return;
        }

        ItemRenderer renderer = renderers.get(item.getViewType());
        if (renderer == null) {
            throw new RuntimeException("Not supported Item viewType [" + item.getViewType() + "]");
        }

        renderer.bindViewHolder(item, holder);
    }

    @Override
    public final long getItemId(int position) {
        Item item = getItem(position);

        return item != null ? item.getId() : -1L;
    }

    @Override
    public final int getItemViewType(int position) {
        Item item = getItem(position);

        return item != null ? item.getViewType() : -1; //Unrecognized Item Type
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Nullable
    public final <T extends Item> T getItem(int position) {
        // The cast is unchecked, so a wrong T only fails later, where the caller uses the result.
        return position >= 0 && position < getItemCount() ? (T) items.get(position) : null;
    }

    /* Renderer Lifecycles */

    public final void registerRenderer(@NonNull ItemRenderer renderer) {
        int viewType = renderer.viewType;

        if (renderers.get(viewType) != null) {
            throw new RuntimeException("Already has ViewRenderer for Item viewType [" + viewType + "]");
        }
        renderers.put(viewType, renderer);
        // Rebinds every row so items of the new type can get views.
        notifyDataSetChanged();
    }

    public final void unregisterRenderer(@NonNull ItemRenderer renderer) {
        int viewType = renderer.viewType;

        // Gives no notification, so rows already on screen stay, but creating a new holder of this
        // type will throw.
        if (renderers.get(viewType) != null) {
            renderers.remove(viewType);
        }
    }

    /* Items Manipulations */

    public final List<Item> getItems() {
        // Returns the newest queued list when one exists, so two quick prependItem calls both
        // survive: the second copy already contains the first prepend.
        return pendingLists.isEmpty() ? items : pendingLists.peekLast();
    }

    @MainThread
    public final void setItems(List<Item> newItems) {
        // Lists are queued; a diff only starts here when no other one is running
        pendingLists.add(newItems);
        // Example: a first call finds the queue at size 1 and starts diffing. Two more calls
        // during that diff bring the size to 2 and then 3 and return here, and the UI-thread step
        // picks them up later.
        if (pendingLists.size() != 1) {
            return;
        }

        diffAndDispatch(newItems);
    }

    private void diffAndDispatch(final List<Item> newItems) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ProfileDiffCallback diffCallback = new ProfileDiffCallback();
                // items changes only in the UI-thread step after a diff, and the next diff is
                // started only after that step, so this copy reads a list that is not changing.
                final List<Item> oldItems = items;
                diffCallback.oldItems.clear();
                diffCallback.oldItems.addAll(oldItems);
                diffCallback.newItems.clear();
                diffCallback.newItems.addAll(newItems);

                final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The contents are replaced before dispatch so getItemCount and the
                        // rebinds triggered by the notifications already see the new list.
                        items.clear();
                        items.addAll(newItems);

                        diffResult.dispatchUpdatesTo(ItemAdapter.this);

                        // Drops the head, which is the list just applied.
                        pendingLists.remove();

                        if (pendingLists.isEmpty()) {
                            return;
                        }

                        // Skip intermediate lists and diff only against the newest one
                        if (pendingLists.size() > 1) {
                            // Example: with B, C and D waiting, only D is kept, and it is diffed
                            // against the list just applied.
                            List<Item> newest = pendingLists.peekLast();
                            pendingLists.clear();
                            pendingLists.add(newest);
                        }

                        diffAndDispatch(pendingLists.peek());
                    }
                });
            }
        });
    }

    /**
     * A linear scan that matches on id and skips null entries. Because it keeps scanning, it
     * returns the last matching index, or -1 when nothing matches.
     */
    private static int indexOfItem(@NonNull List<Item> items, @NonNull Item newItem) {
        int idx = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == null) {
                continue;
            }

            if (Long.compare(newItem.getId(), items.get(i).getId()) == 0) {
                idx = i;
            }
        }
        return idx;
    }

    @MainThread
    public final void clearItems() {
        // Clearing goes through the queue like any other list, so removals are diffed and
        // animated.
        setItems(Arrays.asList(new Item[0]));
    }

    @MainThread
    public final void removeByViewType(int viewType) {
        List<Item> items = new ArrayList<>(getItems());

        Iterator<Item> iterator = items.iterator();
        while (iterator.hasNext()) {
            Item item = iterator.next();
            // Null entries are removed as well as items of the given type.
            if (item == null || item.getViewType() == viewType) {
                iterator.remove();
            }
        }

        setItems(items);
    }

    @MainThread
    public final void updateItem(@NonNull Item updateItem) {
        List<Item> items = new ArrayList<>(getItems());

        int idx = indexOfItem(items, updateItem);
        // An item whose id is not in the list is ignored.
        if (idx == -1) {
            return;
        }
        items.set(idx, updateItem);
        setItems(items);
    }

    @MainThread
    public final void prependItem(@NonNull Item newItem) {
        List<Item> items = new ArrayList<>(getItems());
        items.add(0, newItem);
        setItems(items);
    }

    @MainThread
    public final void setItems(@NonNull Item[] items) {
        // Arrays.asList wraps the caller's array, so it is copied into an ArrayList to detach it
        // from that array.
        List<Item> newItems = Arrays.asList(items);
        List<Item> oldItems = new ArrayList<>();
        oldItems.addAll(newItems);
        setItems(oldItems);
    }

    @MainThread
    public final void appendItems(@NonNull Item[] items) {
        appendItems(Arrays.asList(items));
    }

    @MainThread
    public final void appendItems(@NonNull List<Item> newItems) {
        List<Item> oldItems = new ArrayList<>(getItems());
        oldItems.addAll(newItems);
        setItems(oldItems);
    }

    @MainThread
    public final void removeItem(Item removeItem) {
        List<Item> items = new ArrayList<>(getItems());
        int idx = indexOfItem(items, removeItem);
        if (idx == -1) {
            return;
        }
        // Removes only the last entry with a matching id.
        items.remove(idx);
        setItems(items);
    }

    /* Optimizations */

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        ItemRenderer renderer = renderers.get(holder.getItemViewType());
        if (renderer != null) {
            // false means an ordinary recycle.
            renderer.onRecycle(holder, false);
        }

        super.onViewRecycled(holder);
    }

    @Override
    public final boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        ItemRenderer renderer = renderers.get(holder.getItemViewType());
        if (renderer != null) {
            renderer.onRecycle(holder, true);
        }
        // Returning true tells RecyclerView to recycle the view anyway, after the renderer has
        // reset it.
        return true;
    }

    /* Contract */

    public static abstract class ItemDiffCallback<DiffItem extends Item> extends DiffUtil.Callback {
    }
}
