/*
 * Declares the contracts between the clip list screen and its collaborators. A navigator leaves
 * the screen for the clipper, feed, profile, tag editor or data-save settings. A data source holds
 * item lists per tab and a shared recycled view pool. The view reports offline and auto-save state
 * and accepts items, titles, labels and visibility changes per tab page.
 */
package unnamed;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import kr.co.zalsario.wire.base.BasePagerAdapter;
import kr.co.zalsario.wire.components.clip.OfflinePageRepository;
import kr.co.zalsario.wire.components.recycler_view_renderer.Item;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;

public interface ClipListContract {
	interface ClipNavigator extends BaseNavigator {
		void openClipper(Page page);

		void openFeed(Page page, boolean isPlaceOnly);

		void openProfile(Profile profile);

		void openTagEditor(Page page);

		void openDataSaveSettings();
	}

	interface ClipDataSource {
		RecyclerView.RecycledViewPool getRecycledViewPool();

		/**
		 * Lists are keyed by the tab's position, the same index passed to setItems.
		 */
		List<Item> getItems(int tabPosition);

		OfflinePageRepository getOfflinePageRepository();

		void setItems(int tabPosition, List<Item> items);
	}

	interface ClipListView extends TabDelegateBase {
		void clearItems();

		ClipNavigator getNavigator();

		void hideEmpty();

		void hideError();

		void hideProgress();

		boolean isOfflineMode();

		boolean isAutoSave();

		boolean isOffline();

		void setAutoSave(boolean autoSave);

		void setItemsToPage(Item[] items, BasePagerAdapter.ViewPage tab);

		void setPageTitle(BasePagerAdapter.ViewPage tab, String offline);

		void setOfflineBarVisible(boolean visible);

		void setTabPosition(int position);

		void setTitle(CharSequence charSequence);

		void showEmpty();

		void refreshTabs();

		void showLabel(BasePagerAdapter.Label label, int countInBadge);

		void setOfflineMode(boolean offlineFeed, boolean underAutoSave, String labelText);

		void reloadPages();

		void updateTab(TabLayout.Tab tab, boolean showText);

		ClipDataSource getDataSource();
	}
}
