/*
 * Robolectric tests for the app's background scheduling. TaskService's tasks are put on
 * GcmNetworkManager and run by tag, and each returns success or a request to retry; after a run,
 * the start tasks for feed and profile sync come back as periodic tasks. The tests also check that
 * a token refresh stores and broadcasts the new push token and schedules a ZenDesk registration.
 * They check that signed-out or refused work stays scheduled for a retry, that logging out clears
 * every task and that an incoming push message starts nothing. scheduled() reads the task list
 * back as compact text for comparison.
 */
package kr.co.zalsario.wire.components.gapi;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.TestApp;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.feed.FeedSyncIntentService;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.components.preferences.SettingsPreferences;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.model.ProfileData;
import kr.co.zalsario.wire.ui.fre.FreMediator;
import unnamed.AppComponent;
import unnamed.Realm;
import unnamed.ReceiverRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> scheduled() {
        List<String> tags = new ArrayList<>();
        for (Task task : GcmNetworkManager.getInstance(app).getScheduledTasks()) {
            // Drops the common tag prefix and adds the period of a periodic task. A FeedSync task
            // with period 43200 reads "FeedSync every 43200s", while a one-off task reads just
            // "FeedSync".
            tags.add(task.getTag().replace("TaskService.Task.", "") + (task instanceof PeriodicTask
                    ? " every " + ((PeriodicTask) task).getPeriod() + "s" : ""));
        }
        return tags;
    }

    @Test
    public void initializedTasksRunThenSyncsRepeatAndLogoutCancelsAll() throws Exception {
        Profile me = TestApp.signUp();
        TaskService service = Robolectric.buildService(TaskService.class).create().get();
        Page page = new Page("http://example.com/task", "Task");
        page.getFeeds().add(new Feed(me, null));
        // The page exists only on the server, so finding it stored below shows that the FeedSync
        // task ran a sync.
        String pageId = WireApplication.getComponent().apiServices().v1Api.addFeed(page).execute().body().pageId;

        service.onInitializeTasks();
        // All four start tasks are scheduled, none of them periodic yet.
        assertEquals("[Token, ZenDesk, FeedSync, ProfileSync]", scheduled().toString());
        // The token is the one sent at sign-up: its task asks to run again until the token changes.
        assertEquals("{TaskService.Task.Token=1, TaskService.Task.ZenDesk=0, TaskService.Task.FeedSync=0, "
                + "TaskService.Task.ProfileSync=0}", GcmNetworkManager.getInstance(app).runTasks(service).toString());
        // In the result map, 0 is GcmNetworkManager.RESULT_SUCCESS and 1 is RESULT_RESCHEDULE.
        // After the run the ZenDesk task is gone and Token stays, while the syncs return as
        // periodic tasks every 12 and 8 hours.
        assertEquals("[Token, FeedSync every 43200s, ProfileSync every 28800s]", scheduled().toString());
        try (Realm realm = WireApplication.getComponent().realm()) {
            assertEquals("Task", Page.findByObjectId(realm, pageId).getTitle());
        }

        // A second run finds ZenDesk gone and leaves the same three tasks in place.
        assertEquals("{TaskService.Task.Token=1, TaskService.Task.FeedSync=0, TaskService.Task.ProfileSync=0}",
                GcmNetworkManager.getInstance(app).runTasks(service).toString());
        assertEquals("[Token, FeedSync every 43200s, ProfileSync every 28800s]", scheduled().toString());

        // Logging out cancels every task, periodic ones included.
        FreMediator.logout(app);
        assertEquals("[]", scheduled().toString());
    }

    @Test
    public void profileSyncTaskStoresMyProfileFromTheServer() throws Exception {
        Profile me = TestApp.signUp();
        AppComponent component = WireApplication.getComponent();
        ProfileData data = Profile.buildFrom(me);
        data.name = "Renamed elsewhere";
        // Renames me on the server through the v2 API, as another device would, so the local copy
        // is out of date.
        component.apiServices().v2Api.updateProfile(me.getObjectId(), data).execute();

        TaskService service = Robolectric.buildService(TaskService.class).create().get();
        // Running the ProfileSync task by tag succeeds and stores the server copy, still marked as
        // my own profile.
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, service.onRunTask(new TaskParams("TaskService.Task.ProfileSync")));
        try (Realm realm = component.realm()) {
            Profile stored = Profile.findByObjectId(realm, me.getObjectId());
            assertEquals("Renamed elsewhere", stored.getName());
            assertTrue(stored.isOwn());
        }
        // After a success, only the periodic ProfileSync is left scheduled.
        assertEquals("[ProfileSync every 28800s]", scheduled().toString());
    }

    @Test
    public void tokenRefreshSendsTheTokenAndRegistersItWithZendesk() throws Exception {
        TestApp.signUp();
        List<String> received = new ArrayList<>();
        ReceiverRegistry.getInstance(app).registerReceiver(new InstanceIDService.Receiver() {
            @Override
            public void onTokenReceived(String token) {
                received.add(token);
            }
        }, InstanceIDService.Receiver.filter);
        String token = FirebaseInstanceId.getInstance().getToken();
        // A stored token that differs from the current one makes the refresh below count as a
        // change.
        WireApplication.getComponent().preferences().get(AccountPreferences.class).setPushToken("token-before-refresh");

        Robolectric.buildService(InstanceIDService.class).create().get().onTokenRefresh();
        // Once the main looper is idle, the new token is stored, sent once to the registered
        // receiver, and a ZenDesk task is scheduled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(token, WireApplication.getComponent().preferences().get(AccountPreferences.class).getPushToken());
        assertEquals("[" + token + "]", received.toString());
        assertEquals("[ZenDesk]", scheduled().toString());

        TaskService service = Robolectric.buildService(TaskService.class).create().get();
        // Running the ZenDesk task hands Zendesk the token for the GCM scope and the default
        // sender id, and leaves nothing scheduled.
        GcmNetworkManager.getInstance(app).runTasks(service);
        assertEquals(FirebaseInstanceId.getInstance().getToken(app.getString(R.string.gcm_defaultSenderId), "GCM"),
                ZendeskConfig.INSTANCE.getPushIdentifier());
        assertEquals("[]", scheduled().toString());
    }

    @Test
    public void workRefusedOrSignedOutIsRetriedLater() throws Exception {
        // There is no sign-up here, so no account exists during the token refresh and the first
        // run.
        TaskService service = Robolectric.buildService(TaskService.class).create().get();
        // Signed out: a token refresh leaves tasks that wait for an account.
        Robolectric.buildService(InstanceIDService.class).create().get().onTokenRefresh();
        service.onInitializeTasks();
        assertEquals("[Token, ZenDesk]", scheduled().toString());
        // Both tasks return 1, RESULT_RESCHEDULE, and stay scheduled.
        assertEquals("{TaskService.Task.Token=1, TaskService.Task.ZenDesk=1}",
                GcmNetworkManager.getInstance(app).runTasks(service).toString());

        // Signed up, but the server refuses the session: the sync is retried.
        TestApp.signUp();
        // Stores a provided id the server doesn't accept; refreshAuthorization makes the client
        // send it.
        WireApplication.getComponent().preferences().get(AccountPreferences.class).setProvidedId("revoked");
        WireApplication.getComponent().apiServices().client.refreshAuthorization();
        // The FeedSync task asks to be retried instead of failing.
        assertEquals(GcmNetworkManager.RESULT_RESCHEDULE, service.onRunTask(new TaskParams("TaskService.Task.FeedSync")));
        Robolectric.buildIntentService(FeedSyncIntentService.class, new Intent(app, FeedSyncIntentService.class))
                .create().handleIntent();
        // Running the sync service directly is refused too. The last sync timestamp therefore
        // stays at -1, and FeedSync remains a one-off task next to the two from before.
        assertEquals(-1, WireApplication.getComponent().preferences().get(SettingsPreferences.class)
                .getLastFeedSyncTimestamp());
        assertEquals("[Token, ZenDesk, FeedSync]", scheduled().toString());
    }

    @Test
    public void pushMessageIsHandedToFirebaseOnly() throws Exception {
        TestApp.signUp();
        // Empties the queue of started services so the check below sees only what the message
        // starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // the sync services sign-up started
        }
        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("message", "hello");
        // A message with a sender and text, delivered straight to the messaging service.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
        // No service is started and no task is scheduled for the message.
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertEquals("[]", scheduled().toString());
    }
}
