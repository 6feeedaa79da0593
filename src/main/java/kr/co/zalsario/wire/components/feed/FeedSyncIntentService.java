/*
 * Runs one feed sync pass on the IntentService worker thread. It returns at once when the user is
 * not signed in. Otherwise it fetches the changes since the stored sync timestamp and applies
 * removals and then additions to Realm, each in its own transaction. It advances the timestamp
 * only after both are done. Finally it schedules the next TaskService run: a one-off task after a
 * failed request, a periodic task otherwise.
 */
package kr.co.zalsario.wire.components.feed;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import java.io.IOException;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.gapi.TaskService;
import kr.co.zalsario.wire.components.preferences.SettingsPreferences;
import kr.co.zalsario.wire.components.rest.FeedService;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;

import retrofit2.Response;

import unnamed.AppComponent;
import unnamed.Realm;
import unnamed.TaskFactory;

public class FeedSyncIntentService
		extends IntentService {

	/**
	 * Filled lazily by getComponent and reused for every intent this instance handles.
	 */
	private AppComponent component;

	public FeedSyncIntentService() {
		super(FeedSyncIntentService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {

		/*
		로그인 여부 검사
		 */
		if (!this.getComponent().isAuthenticated())
			return;

		/*
		서버에서 최신 변경분 가져오고 결과와 따라 새로운 Task 등록
		 */
		SettingsPreferences preferences = this.getComponent().preferences().get(SettingsPreferences.class);
		// Set only by an IOException, covering a network error or a non-successful response; it
		// decides which follow-up task is scheduled.
		boolean failed = false;
		Realm realm = null;

		try {
			realm = this.getComponent().realm();

			Response<FeedService.FeedChanges> response = this.getComponent().apiServices()
					.v1Api
					.syncFeedData(preferences.getLastFeedSyncTimestamp())
					.execute();

			//response 처리
			if (!response.isSuccessful())
				throw new IOException("Request failed [" + response.code() + "]");

			// Removals are applied only when some Page is stored. Each listed feed is deleted from
			// its page, and the page is deleted once it has no feeds left. For example, a page
			// with 2 feeds loses both and is deleted; if only 1 is listed, the page stays.
			if (realm.where(Page.class).count() > 0 && response.body().hasRemoved()) {
				realm.beginTransaction();
				for (int x = 0; x < response.body().removed.size(); x++) {
					Page page = Page.findByObjectId(realm, response.body().removed.get(x).getObjectId());
					if (page != null) {
						for (int z = 0; z < response.body().removed.get(x).getFeeds().size(); z++) {
							Feed feed = page.findFeed(response.body().removed.get(x).getFeeds().get(z).getObjectId());
							if (feed != null) feed.deleteFromRealm();
						}
						if (page.getFeeds().size() == 0)
							page.deleteFromRealm();
					}
				}
				realm.commitTransaction();
			}

			// The owner and originator profiles of each feed are merged before the page is hashed
			// and copied, so stored pages reference merged profiles.
			if (response.body().hasAdded()) {
				realm.beginTransaction();

				for (Page page : response.body().added) {

					for (Feed feed : page.getFeeds()) {
						Profile.merge(realm, feed.getOwner());
						Profile.checkOwnState(this.getBaseContext(), feed.getOwner());

						if (feed.getOriginator() != null) {
							Profile.merge(realm, feed.getOriginator());
							Profile.checkOwnState(this.getBaseContext(), feed.getOriginator());
						}
					}
					page.reCalcHashes();
					realm.copyToRealmOrUpdate(page);
				}

				realm.commitTransaction();
			}

			// This is reached only after both transactions commit; a failed request skips it, so
			// the next sync asks again for the same range.
			preferences.setLastFeedSyncTimestampUp();
		}
		catch (IOException e) {
			failed = true;
		}
		finally {
			// Closed on every path, including after a failed request.
			if (realm != null)
				realm.close();
		}

		/*
		결과에 따라 새로운 TASK 등록하기
		 */
		if (failed)
			TaskService.schedule(this, TaskFactory.createOneoffTask());
		else
			TaskService.schedule(this, TaskFactory.createPeriodicTask());

		return;
	}

	/**
	 * The lock on this makes concurrent first calls fetch the component only once.
	 */
	private AppComponent getComponent() {
		synchronized (this) {
			if (this.component == null)
				this.component = WireApplication.getComponent(this);

			return this.component;
		}
	}
}
