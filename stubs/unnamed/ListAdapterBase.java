// Stand-in for Realm's RecyclerView adapter base (realm-android-adapters' RealmRecyclerViewAdapter;
// the project names it unnamed.ListAdapterBase): a RecyclerView.Adapter over live ObservableList
// results that redraws itself when the results change.
package unnamed;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

/**
 * Shows the rows of live query results. While attached to a RecyclerView it observes the results
 * and redraws every row after each commit.
 */
public abstract class ListAdapterBase<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Nullable
    private final ObservableList<T> data;
    private final ListObserver observer = new ListObserver() {
        @Override
        public void onItemsChanged(Object object) {
            notifyDataSetChanged();
        }
    };

    public ListAdapterBase(@Nullable ObservableList<T> data) {
        this.data = data;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (isDataValid()) {
            data.addObserver(observer);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (isDataValid()) {
            data.removeObserver(observer);
        }
    }

    @Override
    public int getItemCount() {
        return isDataValid() ? data.size() : 0;
    }

    /**
     * The row at index, or null when the results are gone or index is outside them.
     */
    @Nullable
    public T getItem(int index) {
        if (!isDataValid() || index < 0 || index >= data.size()) {
            return null;
        }
        return data.get(index);
    }

    private boolean isDataValid() {
        return data != null && data.isValid();
    }
}
