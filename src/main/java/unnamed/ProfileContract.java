/*
 * Groups the four roles of the profile screen. View displays the profile and its pages,
 * MenuPresenter turns menu and list actions into navigation, Presenter handles tabs, activity
 * results, permissions and the follow action, and Model loads and changes the profile. In the
 * shown code, ProfileTabPresenter implements Presenter on top of a Model, and ProfileMenuPresenter
 * implements MenuPresenter.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import kr.co.zalsario.wire.model.Profile;

public interface ProfileContract {

    interface View extends ClipListContract.ClipListView {

        ProfileComponent getComponent();

        void showThumbnail(Drawable drawable);

        void showAdapter(ProfilePagerAdapter adapter);

        void showProfile(Profile profile);

        /**
         * ProfileTabPresenter passes -1 as pagePosition when the change comes from scrolling, and
         * the tab position when it comes from a tab selection.
         */
        void setAppBarExpanded(boolean toExpand, int pagePosition);

        void updateProfile(Profile profile);

        void setTabsEnabled(boolean isAppBarExpanded, int pagePosition);

        void showPermissionRationale();

        void showLoading();
    }

    interface MenuPresenter extends ClipListContract.ClipNavigator {

        boolean onMenuItemSelected(MenuItem menuItem);

    }

    interface Presenter extends PresenterBase<View> {

        int getSelectedTab();

        void attachPager(ViewPager viewPager);

        void updatePageTitle(String name, int type);

        boolean onProfileActionClicked();

        /**
         * In ProfileTabPresenter, true means the request code was recognized, whether or not
         * anything was updated.
         */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);

        boolean onRequestPermissionsResult(int requestCode, @NonNull int[] grantResults);

        void detachPager(ViewPager viewPager);
    }

    interface Model extends ClipListContract.ClipDataSource {

        void loadProfile(String userId);

        ProfilePagerAdapter getAdapter();

        Profile getProfile();

        void cancelFollowRequest(String itemId);

        void requestToFollow(String itemId);

        void follow(String itemId);

        void unfollow(String itemId);

        void onPermissionGranted();

        void reload();
    }

}
