/*
 * Turns profile menu selections and clip-list navigation requests into activity launches from the
 * held ProfileActivity. Screens started for a result use request codes that
 * ProfileTabPresenter.onActivityResult() matches when they return. After detachView() drops the
 * activity, onMenuItemSelected() returns false.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;

import javax.inject.Inject;

import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.clip.ClipperActivity;
import kr.co.zalsario.wire.ui.clip.TagEditorActivity;
import kr.co.zalsario.wire.ui.profile.ProfileActivity;
import kr.co.zalsario.wire.ui.profile.ProfileEditActivity;
import kr.co.zalsario.wire.ui.settings.DataSaveSettingActivity;

final class ProfileMenuPresenter implements ProfileContract.MenuPresenter {
    private ProfileActivity activity;

    @Inject
    ProfileMenuPresenter(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void detachView() {
        this.activity = null;
    }

    //// ProfileContract.MenuPresenter
    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        if (activity == null) {
            return false;
        }

        switch (item.getItemId()) {
            case R.id.menu_profile_edit:
                // Request code 261 returns to ProfileTabPresenter.onActivityResult(), which
                // reloads the profile using the id the edit screen returns.
                activity.startActivityForResult(
                        new Intent(activity, ProfileEditActivity.class), 261);
                return true;

            case android.R.id.home:
                // The home button finishes the activity and reports the item as handled.
                activity.finish();
                return true;

            default:
                // Returning false leaves unrecognized items to other menu handlers.
                return false;
        }
    }

    //// ClipListContract.ClipNavigator
    @Override
    public void openProfile(Profile profile) {
        activity.startActivity(ProfileActivity.createIntent(activity, profile));
    }

    @Override
    public void openClipper(Page page) {
        // Result 260 makes ProfileTabPresenter update clip counts on every ClipPage.
        activity.startActivityForResult(
                ClipperActivity.createIntent(activity, page), 260);
    }

    @Override
    public void openTagEditor(Page page) {
        // Result 259 makes ProfileTabPresenter refresh the edited item on every ClipPage.
        activity.startActivityForResult(TagEditorActivity.createIntent(activity, page), 259);
    }

    @Override
    public void openDataSaveSettings() {
        activity.startActivityForResult(
                new Intent(activity, DataSaveSettingActivity.class), 264);
    }

    @Override
    public void openFeed(Page page, boolean autoScroll) {
        String endPoint = page.getEndPoint();
        // The offline URL replaces the end point only when autoScroll is true and the URL is
        // non-empty; with autoScroll false, the end point is always used.
        if (autoScroll && !TextUtils.isEmpty(page.getOfflineUrl())) {
            endPoint = page.getOfflineUrl();
        }

        String focusedItemId = null;
        // Only the first feed is examined. If isOwn() holds for it, its object id becomes the item
        // to focus; otherwise null is passed.
        Feed feed = page.getFeed(0);
        if (feed != null && feed.isOwn(activity)) {
            focusedItemId = feed.getObjectId();
        }

        activity.startActivity(IntentFactory.createPageTabIntent(activity, endPoint, focusedItemId));
    }

}
