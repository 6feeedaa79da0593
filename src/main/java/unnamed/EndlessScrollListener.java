/*
 * Decides when a vertically scrolling list should fetch its next page, judged from how far the
 * user has scrolled. Subclasses supply onLoadMore, isLoading and hasMoreItems. onScrolled runs on
 * every scroll step and calls onLoadMore only when more items exist, the layout manager is linear
 * and no load is running.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (!hasMoreItems()) {
            return;
        }

        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

        if (isLoading()) {
            return;
        }

        // Fires once the first visible position is within five items of the last full screen. For
        // example, with 100 items and 10 on screen, a first visible position of 85 gives 90 <= 90
        // and loads, while 84 gives 90 <= 89 and does not.
        if (totalItemCount - visibleItemCount <= (pastVisibleItems + 5)) {
            onLoadMore();
        }
    }

    protected abstract void onLoadMore();

    protected abstract boolean isLoading();

    protected abstract boolean hasMoreItems();
}
