/*
 * Navigator for the clip screen that turns navigation requests into activity starts on the
 * injected ClipActivity. Screens whose outcome matters are started for a result with codes 258,
 * 259, 260 and 264, which ClipPresenter.onActivityResult matches; the others use plain starts.
 * detachView drops the activity, and only onResume and onMenuItemSelected check for it afterwards.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;

import javax.inject.Inject;

import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.clip.ClipActivity;
import kr.co.zalsario.wire.ui.clip.ClipperActivity;
import kr.co.zalsario.wire.ui.clip.TagEditorActivity;
import kr.co.zalsario.wire.ui.pack_builder.PackBuilderActivity;
import kr.co.zalsario.wire.ui.profile.ProfileActivity;
import kr.co.zalsario.wire.ui.settings.DataSaveSettingActivity;

final class ClipRouter implements ClipContract.ClipNavigator {
	@Inject
	ClipRouter(ClipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void detachView() {
		activity = null;
	}

	@Override
	public final void onResume() {
		if (activity == null) return;
		activity.finish();
	}

	@Override
	public final boolean onMenuItemSelected(MenuItem item) {
		if (activity == null) return false;
		int i = item.getItemId();
		// Only the home item is handled, by finishing the activity and returning true; every other
		// item returns false.
		if (android.R.id.home != i) return false;
		activity.finish();
		return true;
	}

	@Override
	public final void handleIntent(Intent intent) {
		// Wraps the intent in a chooser titled with the app's share string.
		Intent share = Intent.createChooser(intent, activity.getString(R.string.app_share));
		activity.startActivity(share);
	}

	@Override
	public final void openFeed(Page page, boolean isOffline) {
		String url = page.getEndPoint();
		// The offline url replaces the end point only when offline mode is requested and the page
		// has a non-empty offline url.
		if (isOffline && !TextUtils.isEmpty(page.getOfflineUrl())) {
			url = page.getOfflineUrl();
		}
		String objectId = null;
		Feed feed = page.getFeed(0);
		// The first feed's object id is passed on only when isOwn reports true for this activity;
		// otherwise it stays null.
		if (feed != null && feed.isOwn(activity)) {
			objectId = feed.getObjectId();
		}
		Intent intent = IntentFactory.createPageTabIntent(activity, url, objectId);
		activity.startActivity(intent);
	}

	@Override
	public final void openTagEditor(Page page) {
		Intent intent = TagEditorActivity.createIntent(activity, page);
		activity.startActivityForResult(intent, 259);
	}

	@Override
	public final void openClipper(Page page) {
		Intent intent = ClipperActivity.createIntent(activity, page);
		activity.startActivityForResult(intent, 260);
	}

	@Override
	public final void openProfile(Profile profile) {
		Intent intent = ProfileActivity.createIntent(activity, profile);
		activity.startActivity(intent);
	}

	@Override
	public final void openDataSaveSettings() {
		Intent intent = new Intent(activity, DataSaveSettingActivity.class);
		activity.startActivityForResult(intent, 264);
	}

	@Override
	public final void onPause() {
		Intent intent = PackBuilderActivity.createIntent(activity);
		// Opens the pack builder under request code 258, whose result ClipPresenter shares as
		// text.
		activity.startActivityForResult(intent, 258);
	}

	private ClipActivity activity;
}
