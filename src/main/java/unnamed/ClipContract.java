package unnamed;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

/**
 * Contract of the "My clips" screen (ClipActivity). Its view is a {@link ClipListContract.ClipListView}
 * and its navigator and model extend those of {@link ClipListContract}, with what only this screen
 * needs.
 */
public interface ClipContract {

    /**
     * Routes the screen's navigation. {@link #onResume()} leaves the screen and {@link #onPause()}
     * opens the pack builder.
     */
    interface ClipNavigator extends ClipListContract.ClipNavigator {
        void onResume();

        boolean onMenuItemSelected(MenuItem item);

        /**
         * Shares through a chooser.
         */
        void handleIntent(Intent intent);

        void onPause();
    }

    /**
     * Presents the clip tabs of the pager.
     */
    interface ClipViewContract {
        void attachView(TabDelegateBase view);

        void detachViews();

        void setViewPager(ViewPager viewPager);

        void releaseViewPager(ViewPager viewPager);

        /**
         * @return true when the tab's search was cleared, false when the screen is left instead
         */
        boolean canSelectPage(int tabPosition);

        boolean onActivityResult(int requestCode, int resultCode, Intent data);

        void showTab(String keyword, int tabPosition);
    }

    /**
     * The screen's model: the pager of clip tabs and the data the tabs keep.
     */
    interface ClipPresenter extends ClipListContract.ClipDataSource {
        ClipPagerAdapter getDelegate();

        /**
         * @return true when the shown tab has no search to clear
         */
        boolean isReady();
    }
}
