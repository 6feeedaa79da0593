/*
 * Handles Firebase token refreshes. When the user is signed in and the new token differs from the
 * stored one, it uploads the token and stores it on success. In every other case after the empty
 * check, it schedules a retry Token task. It always schedules a Zendesk registration task and
 * sends a local broadcast that the nested Receiver picks up. The two task builders are shared with
 * TaskService, which runs the tasks by their tags.
 */
package kr.co.zalsario.wire.components.gapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.ui.fre.FreState;

import retrofit2.Response;

import unnamed.AppComponent;
import unnamed.ProfileApi;
import unnamed.ReceiverRegistry;

public final class InstanceIDService
		extends FirebaseInstanceIdService {

	@Override
	public final void onTokenRefresh() {

		AppComponent component = WireApplication.getComponent(this);
		FirebaseInstanceId tokenId = FirebaseInstanceId.getInstance();

		// Returns before anything is scheduled or broadcast when either the token or the instance
		// id is empty.
		if (TextUtils.isEmpty(tokenId.getToken()) || TextUtils.isEmpty(tokenId.getId()))
			return;

		try {
			// Not signed in and an unchanged token are thrown as IllegalStateException, so they
			// take the same path as network failures and schedule a Token retry task.
			if (!component.isAuthenticated())
				throw new IllegalStateException("not registered user yet");

			AccountPreferences   accountPreferences = component.preferences().get(AccountPreferences.class);
			String pushToken = accountPreferences.getPushToken();

			if (TextUtils.equals(pushToken, tokenId.getToken()))
				throw new IllegalStateException("Token is not refreshed");

			String userId = accountPreferences.getUserId();
			// The request carries both the new token and the previously stored one, together with
			// device details from FreState.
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

			if (!response.isSuccessful())
				throw new IOException("Request was failed");

			accountPreferences.setPushToken(tokenId.getToken());
		}
		catch (IOException | IllegalStateException e) {
			TaskService.schedule(this, InstanceIDService.buildTokenTask());
		}
		finally {// 어쨌거나 토큰은  refresh 되었으므로  ZenDesk 에 등록은 한다.
			// Opens a window of 0 to 30 seconds, shorter than the 0 to 60 that
			// TaskService.onInitializeTasks uses.
			TaskService.schedule(this, InstanceIDService.buildZendeskTask(new Pair<>(0, 30)));
			this.broadcastTokenReceived();
		}

		return;
	}

	/**
	 * The tag must match the case in TaskService.onRunTask. The task needs a connected network,
	 * and setUpdateCurrent replaces a pending task with the same tag instead of adding another.
	 */
	public static Task buildTokenTask() {
		return new OneoffTask.Builder()
				.setService(TaskService.class)
				.setTag("TaskService.Task.Token")
				.setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
				.setExecutionWindow(0, 1)
				.setUpdateCurrent(true)
				.build();
	}

	/**
	 * period.first and period.second become the start and end of the execution window, in seconds;
	 * for example, (0, 30) lets it run at any point within the first 30 seconds.
	 */
	public static Task buildZendeskTask(@NonNull Pair<Integer, Integer> period) {
		return new OneoffTask.Builder()
				.setService(TaskService.class)
				.setTag("TaskService.Task.ZenDesk")
				.setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
				.setExecutionWindow(period.first, period.second) // start ~ end
				.setUpdateCurrent(true)
				.build();
	}

	private void broadcastTokenReceived() {
		// The action matches Receiver.filter, so registered Receiver subclasses are notified.
		ReceiverRegistry.getInstance(this)
				.sendBroadcast(new Intent("InstanceIDService.Action.Receive"));
		return;
	}

	/**
	 * Subclasses register with filter. onReceive reads the current token from FirebaseInstanceId,
	 * because the broadcast carries no extras.
	 */
	public static abstract class Receiver extends BroadcastReceiver {

		public static final IntentFilter filter = new IntentFilter("InstanceIDService.Action.Receive");

		@Override
		public final void onReceive(Context context, Intent intent) {
			this.onTokenReceived(FirebaseInstanceId.getInstance().getToken());
		}

		public abstract void onTokenReceived(final String token);
	}
}
