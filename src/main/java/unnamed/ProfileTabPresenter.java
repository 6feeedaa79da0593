/*
 * Coordinates the profile tabs. Tab selection events and app bar scroll offsets become calls on
 * the pages of the model's pager adapter and on the view; the expanded state is kept in
 * appBarExpanded and the current tab in selectedTab. It also handles the results of the clipper,
 * tag editor and profile edit screens and of one permission request, and chooses the follow action
 * for the profile button. attachPager() and detachPager() register and remove the scroll listener.
 * detachView() clears view and model, so the guarded methods stop acting.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;

import javax.inject.Inject;

import kr.co.zalsario.wire.base.BasePagerAdapter;
import kr.co.zalsario.wire.components.appbar.ObservableScrollingViewBehavior;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.clip.ClipPage;
import kr.co.zalsario.wire.ui.clip.ClipperActivity;
import kr.co.zalsario.wire.ui.clip.TagEditorActivity;
import kr.co.zalsario.wire.ui.profile.ProfileEditActivity;

final class ProfileTabPresenter
        implements TabLayout.OnTabSelectedListener, ProfileContract.Presenter {
    /**
     * An offset above 0 counts as expanded (state 1), and 0 or below as collapsed (state 0); for
     * example, offset 24 gives 1. That state, not a page index, is passed to onPageSelected() of
     * each added page, and the view receives position -1 to mark a scroll change.
     */
    private final ObservableScrollingViewBehavior.ScrollOffsetListener scrollListener =
            new ObservableScrollingViewBehavior.ScrollOffsetListener() {
                @Override
                public void onOffsetChanged(int offset) {
                    // Returning here leaves appBarExpanded unchanged while no model or adapter is
                    // present.
                    if (model == null || model.getAdapter() == null) {
                        return;
                    }

                    int scrollState = (offset > 0) ? 1 : 0;
                    ProfilePagerAdapter adapter = model.getAdapter();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        BasePagerAdapter.ViewPage page = adapter.getPage(i);
                        if (page != null && page.isAdded()) {
                            page.onPageSelected(scrollState);
                        }
                    }
                    appBarExpanded = (scrollState == 1);

                    view.setAppBarExpanded(appBarExpanded, -1);
                }
            };
    ProfileContract.Model model;
    ProfileContract.View view;
    /**
     * Written by the scroll listener and read by onTabSelected(), which passes it to the view.
     */
    boolean appBarExpanded = false;
    /**
     * Changed only by onTabSelected(). It stays 0 until a tab is selected and is kept after
     * detachView().
     */
    private int selectedTab;

    @Override
    public void attachView(TabDelegateBase tabView) {
        this.view = (ProfileContract.View) tabView;
    }

    @Inject
    ProfileTabPresenter(ProfileContract.Model model) {
        this.model = model;
        this.appBarExpanded = false;
        this.selectedTab = 0;
    }

    @Override
    public void detachView() {
        // The scroll listener stays registered; only detachPager() removes it.
        this.view = null;
        this.model = null;
    }

    //// ProfileContract.Presenter
    @Override
    public void attachPager(ViewPager viewPager) {
        // Registers only when the pager carries an ObservableScrollingViewBehavior; otherwise
        // nothing happens and no scroll updates arrive.
        ObservableScrollingViewBehavior behavior = findBehavior(viewPager);
        if (behavior != null) {
            behavior.addScrollListener(scrollListener);
        }
    }

    @Override
    public void detachPager(ViewPager viewPager) {
        ObservableScrollingViewBehavior behavior = findBehavior(viewPager);
        if (behavior != null) {
            behavior.removeScrollListener(scrollListener);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 260, 259 and 261 match the screens ProfileMenuPresenter starts for a result. Each
        // returns true even when the result is not OK or nothing could be updated; any other code
        // returns false.
        switch (requestCode) {
            case 260:
                if (Activity.RESULT_OK == resultCode) {
                    Pair<String, Integer> result = ClipperActivity.parseResult(data);
                    // A null parsed result updates nothing, but the code is still reported as
                    // handled.
                    if (result != null) {
                        String pageId = result.first;
                        int clipType = result.second;
                        if (TextUtils.isEmpty(pageId)
                                || model == null || model.getAdapter() == null) {
                            return true;
                        }

                        ProfilePagerAdapter adapter = model.getAdapter();
                        // Every ClipPage in the adapter receives the page id and clip type; other
                        // page types and null slots are skipped.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            BasePagerAdapter.ViewPage page = adapter.getPage(i);
                            if (page != null && page instanceof ClipPage) {
                                ((ClipPage) page).updateClipCount(pageId, clipType);
                            }
                        }
                    }
                }
                return true;

            case 259:
                if (Activity.RESULT_OK == resultCode) {
                    String pageId = TagEditorActivity.getPageFromResult(data);
                    if (TextUtils.isEmpty(pageId)
                            || model == null || model.getAdapter() == null) {
                        return true;
                    }

                    ProfilePagerAdapter adapter = model.getAdapter();
                    // Same walk as for 260, asking each ClipPage to refresh the item with that
                    // page id.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        BasePagerAdapter.ViewPage page = adapter.getPage(i);
                        if (page != null && page instanceof ClipPage) {
                            ((ClipPage) page).refreshPageItem(pageId);
                        }
                    }
                }
                return true;

            case 261:
                // With the model detached, the result is dropped but still reported as handled.
                if (Activity.RESULT_OK == resultCode && model != null) {
                    String userId = ProfileEditActivity.getResultProfileId(data);
                    model.loadProfile(userId);
                }
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 16:
                // Starts true only when results exist, so an empty grantResults does not count as
                // granted. A single denial turns it false.
                boolean isAllGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    isAllGranted &= (grantResult == PackageManager.PERMISSION_GRANTED);
                }
                // If every permission is granted but no model is attached, the else branch runs,
                // and the rationale is shown when a view exists.
                if (isAllGranted && model != null) {
                    model.onPermissionGranted();
                } else if (view != null) {
                    view.showPermissionRationale();
                }
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean onProfileActionClicked() {
        if (model == null) {
            // False means no action was taken, either because the model is detached or because it
            // has no profile.
            return false;
        }

        Profile profile = model.getProfile();
        if (profile == null) {
            return false;
        }

        // Flags are tested in the order 4, 16, 2, so a profile with both 4 and 16 is unfollowed.
        // With none of these flags set, the profile is followed.
        if (profile.hasFlag(Profile.FLAG_FOLLOWING)) {
            model.unfollow(profile.getObjectId());

        } else if (profile.hasFlag(Profile.FLAG_FOLLOW_REQUEST)) {
            model.cancelFollowRequest(profile.getObjectId());

        } else if (profile.hasFlag(Profile.FLAG_PRIVATE)) {
            model.requestToFollow(profile.getObjectId());

        } else {
            model.follow(profile.getObjectId());
        }
        // Reached only after exactly one of the four actions has been sent to the model.
        return true;
    }

    @Override
    public void updatePageTitle(String itemText, int tabIndex) {
        // The text goes to onSearchChanged() of the page at tabIndex; nothing happens if the
        // model, adapter or page is missing.
        if (model == null || model.getAdapter() == null) {
            return;
        }

        BasePagerAdapter.ViewPage page = model.getAdapter().getPage(tabIndex);
        if (page == null) {
            return;
        }
        page.onSearchChanged(itemText);
    }

    @Override
    public int getSelectedTab() {
        return selectedTab;
    }

    //// TabLayout.OnTabSelectedListener
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Recorded first, so getSelectedTab() reflects the new tab even when no view or model is
        // attached.
        this.selectedTab = tab.getPosition();
        if (view != null) {
            view.updateTab(tab, true);
            view.setTabsEnabled(appBarExpanded, tab.getPosition());
        }

        if (model != null) {
            BasePagerAdapter.ViewPage page = model.getAdapter().getPage(tab.getPosition());
            // Only pages that themselves implement OnTabSelectedListener are told about the
            // selection.
            if (page != null && page instanceof TabLayout.OnTabSelectedListener) {
                ((TabLayout.OnTabSelectedListener) page).onTabSelected(tab);
            }
        }

        if (view != null) {
            // Passes the real tab position, unlike the scroll listener's -1, and runs after the
            // page has handled the selection.
            view.setAppBarExpanded(appBarExpanded, tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // selectedTab is left unchanged here; onTabSelected() for the newly selected tab updates
        // it.
        if (view != null) {
            view.updateTab(tab, false);
        }

        if (model != null) {
            BasePagerAdapter.ViewPage page = model.getAdapter().getPage(tab.getPosition());
            if (page != null && page instanceof TabLayout.OnTabSelectedListener) {
                ((TabLayout.OnTabSelectedListener) page).onTabUnselected(tab);
            }
        }
    }

    /**
     * Reselecting a tab has no effect.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Nullable
    private static ObservableScrollingViewBehavior findBehavior(ViewPager viewPager) {
        // Returns null unless the pager's layout params are CoordinatorLayout.LayoutParams holding
        // an ObservableScrollingViewBehavior, so both callers skip registration on null.
        if (!(viewPager.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)) {
            return null;
        }

        CoordinatorLayout.Behavior behavior =
                ((CoordinatorLayout.LayoutParams) viewPager.getLayoutParams()).getBehavior();
        if (behavior == null || !(behavior instanceof ObservableScrollingViewBehavior)) {
            return null;
        }
        return (ObservableScrollingViewBehavior) behavior;
    }
}
