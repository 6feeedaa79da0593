/*
 * Runs the background tasks that GcmNetworkManager dispatches to it by tag: push token upload,
 * Zendesk push registration, feed sync and profile sync. Each handler returns SUCCESS, or
 * RESCHEDULE so the task is retried. onInitializeTasks schedules the starting set again, but only
 * when the user is signed in. A feed or profile sync that succeeds on a one-off run schedules its
 * periodic task, and periodic runs do not schedule another. The static helpers let other services
 * schedule or cancel tasks without touching GcmNetworkManager directly.
 */
package kr.co.zalsario.wire.components.gapi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zendesk.sdk.model.push.PushRegistrationResponse;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.io.IOException;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.components.preferences.SettingsPreferences;
import kr.co.zalsario.wire.components.rest.FeedService;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.fre.FreState;

import retrofit2.Response;

import unnamed.AppComponent;
import unnamed.ProfileApi;
import unnamed.ProfileSyncTasks;
import unnamed.Realm;
import unnamed.TaskFactory;

public final class TaskService
		extends GcmTaskService {

	// Shortcut method
	public static void schedule(Context context, Task task) {
		GcmNetworkManager.getInstance(context).schedule(task);
		return;
	}

	// Shortcut method
	public static void cancelAllTasks(Context context) {
		// Cancels only tasks bound to this service.
		GcmNetworkManager.getInstance(context).cancelAllTasks(TaskService.class);
		return;
	}

	@Override
	public final void onInitializeTasks() {
		if (!WireApplication.getComponent(this.getApplicationContext()).isAuthenticated())
			return;

		TaskService.schedule(this, InstanceIDService.buildTokenTask());
		TaskService.schedule(this, InstanceIDService.buildZendeskTask(new Pair<>(0, 60)));
		TaskService.schedule(this, TaskFactory.createOneoffTask());
		TaskService.schedule(this, ProfileSyncTasks.oneOffSyncTask());
		return;
	}

	@Override
	public final int onRunTask(TaskParams taskParams) {

		String tag = taskParams.getTag();

		// Tags must match those set by the task builders. An unknown tag is logged and reported as
		// SUCCESS, so it is not retried.
		switch (tag) {

			case "TaskService.Task.Token" :
				return this.refreshPushToken();

			case "TaskService.Task.ZenDesk" :
				return this.registerZendesk();

			case "TaskService.Task.FeedSync" :
				return this.syncFeeds(taskParams);

			case "TaskService.Task.ProfileSync" :
				return this.syncProfile(taskParams);

			default :
				Log.i("TaskService", "Unknown task tag " + tag);
		}

		return GcmNetworkManager.RESULT_SUCCESS;
	}

	private int refreshPushToken() {

		FirebaseInstanceId tokenId = FirebaseInstanceId.getInstance();
		AppComponent component = WireApplication.getComponent(this);

		// Returns RESCHEDULE instead of SUCCESS, so the task is kept and tried again later.
		if (!component.isAuthenticated())
			return GcmNetworkManager.RESULT_RESCHEDULE;

		// 중복 플로우 여부 확인 및 Rest API 호출. 결과에 따라 RESULT 설정하여 반환한다.
		AccountPreferences accountPreferences = component.preferences().get(AccountPreferences.class);
		String pushToken = accountPreferences.getPushToken();

		// An already stored token also returns RESCHEDULE; only a successful upload returns
		// SUCCESS and stores the new token.
		if (TextUtils.equals(pushToken, tokenId.getToken()))
			return GcmNetworkManager.RESULT_RESCHEDULE;

		try {
			String userId = accountPreferences.getUserId();
			Response<?> response = component.apiServices()
					.v2Api
					.updatePushToken(
							userId,
							new ProfileApi.PushTokenRequest(
									tokenId.getToken(),
									pushToken,
									FreState.getFormFactor(),
									FreState.getDeviceName(),
									FreState.getOsVersion()
							)
					).execute();

			if (response.isSuccessful()) {
				accountPreferences.setPushToken(tokenId.getToken());
				return GcmNetworkManager.RESULT_SUCCESS;
			}
		}
		catch (IOException ignore) {}

		return GcmNetworkManager.RESULT_RESCHEDULE;
	}

	/**
	 * Both outcomes are ignored, so the task result depends only on whether the enable call was
	 * issued without an IOException.
	 */
	private static final ZendeskCallback<PushRegistrationResponse> pushRegistrationCallback
			= new ZendeskCallback<PushRegistrationResponse>() {
		@Override
		public final void onSuccess(PushRegistrationResponse pushRegistrationResponse) { }
		@Override
		public final void onError(ErrorResponse errorResponse) { }
	};

	private int registerZendesk() {

		AppComponent component = WireApplication.getComponent(this);
		ZendeskConfig config = component.zendeskConfig();

		// ZenDesk 이용 가능한 상태 확인
		if (!component.isAuthenticated())
			return GcmNetworkManager.RESULT_RESCHEDULE;

		if (!config.isInitialized())
			return GcmNetworkManager.RESULT_RESCHEDULE;

		// When the mobile settings report no authentication type, the config is fetched again from
		// the component; otherwise the already fetched one is used.
		ZendeskConfig config1 = config.getMobileSettings().getAuthenticationType() == null
				? component.zendeskConfig()
				: config;

		// ZenDesk에 등록
		try {
			// The token is requested for the sender id resource with scope "GCM". An IOException
			// from getToken leads to RESCHEDULE, while success is returned as soon as the call is
			// issued.
			config1.enablePushWithIdentifier(
					FirebaseInstanceId
							.getInstance()
							.getToken(
									this.getString(R.string.gcm_defaultSenderId),
									"GCM"
							),
					pushRegistrationCallback
			);
			return GcmNetworkManager.RESULT_SUCCESS;
		}
		catch (IOException ignore) {}

		return GcmNetworkManager.RESULT_RESCHEDULE;
	}

	private int syncFeeds(TaskParams taskParams) {

		// 로그인 여부 검사
		AppComponent component = WireApplication.getComponent(this);
		// Unlike FeedSyncIntentService, which simply returns, this path returns RESCHEDULE when
		// the user is not signed in.
		if (!component.isAuthenticated())
			return GcmNetworkManager.RESULT_RESCHEDULE;

		/*
		서버에서 최신 변경분 가져오고 결과와 따라 새로운 Task 등록
		 */
		SettingsPreferences preferences = component.preferences().get(SettingsPreferences.class);
		boolean failed = false;
		Realm realm = null;

		try {
			realm = component.realm();

			Response<FeedService.FeedChanges> response = component.apiServices()
					.v1Api
					.syncFeedData(preferences.getLastFeedSyncTimestamp())
					.execute();

			//response 처리
			if (!response.isSuccessful())
				throw new IOException("Request failed [" + response.code() + "]");

			// Additions are committed before removals here, and removals are not gated on whether
			// any Page is stored.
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

			if (response.body().hasRemoved()) {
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

			// Advanced only after both transactions commit; a failed request leaves the timestamp
			// in place for the retry.
			preferences.setLastFeedSyncTimestampUp();
		}
		catch (IOException e) {
			failed = true;
		}
		finally {
			if (realm != null)
				realm.close();
		}

		//태스크 등록
		Bundle extras = taskParams.getExtras();
		// The extra marks a run of the periodic task. A one-off run that succeeds schedules the
		// periodic task, and a periodic run schedules nothing. For example, a one-off success with
		// no extras gives isPeriodic false and schedules it.
		boolean isPeriodic = extras != null && extras.getBoolean("FeedSyncTaskFactory.Extra.Periodic", false);
		if (!failed && !isPeriodic)
			TaskService.schedule(this, TaskFactory.createPeriodicTask());

		return failed ? GcmNetworkManager.RESULT_RESCHEDULE : GcmNetworkManager.RESULT_SUCCESS;
	}

	/**
	 * 로그인 여부 확인 > Rest API를 호출 > 결과에 따라 RESULT 설정하여 반환
	 */
	private int syncProfile(TaskParams taskParams) {

		AppComponent component = WireApplication.getComponent(this);
		AccountPreferences accountPreferences = component.preferences().get(AccountPreferences.class);
		String userId = accountPreferences.getUserId();

		// An empty user id is treated like being signed out: RESCHEDULE without any request.
		if (!component.isAuthenticated() || TextUtils.isEmpty(userId))
			return GcmNetworkManager.RESULT_RESCHEDULE;

		boolean failed = false;
		Realm realm = null;

		try {
			realm = component.realm();

			Response<ProfileApi.ProfileResponse> response = component.apiServices()
					.v2Api
					.getProfile(userId)
					.execute();

			if (response.isSuccessful()) {

				// The profile is merged and checked before being copied or updated in the
				// transaction below.
				Profile profile = Profile.buildFrom(response.body().profile);

				Profile.merge(realm, profile);
				Profile.checkOwnState(this.getBaseContext(), profile);

				realm.beginTransaction();
				realm.copyToRealmOrUpdate(profile);
				realm.commitTransaction();
			}
			else throw new IOException("Request was failed");
		}
		catch (IOException e) {
			failed = true;
		} finally {
			if (realm != null)
				realm.close();
		}

		//태스크 등록
		Bundle extras = taskParams.getExtras();
		// After a success on a one-off run, this schedules ProfileSyncTasks.periodicSyncTask().
		boolean isPeriodic = extras != null && extras.getBoolean("ProfileSyncTaskFactory.Extra.Periodic", false);
		if (!failed && !isPeriodic)
			TaskService.schedule(this, ProfileSyncTasks.periodicSyncTask());

		// A failed request returns RESCHEDULE and leaves the scheduling of any periodic task to a
		// later successful run.
		return failed ? GcmNetworkManager.RESULT_RESCHEDULE : GcmNetworkManager.RESULT_SUCCESS;
	}
}
