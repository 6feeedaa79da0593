/*
 * Tests of following and of my profile's sync against the test server. Before each test, signUp()
 * creates me through Users and registers a receiver that writes down each follow result broadcast.
 * A test queues a ProfileFollowIntentService action, runs it with Users.runService through run(),
 * and compares the result's flags and my stored following count with what the server reports for
 * the other profile. The sync tests look at my stored profile and at the task scheduled after a
 * sync.
 */
package kr.co.zalsario.wire.components.profile;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.gapi.TaskService;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.profile.Users;
import unnamed.ProfileMerger;
import unnamed.ReceiverRegistry;
import unnamed.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Following (ProfileFollowIntentService and its result broadcast) and my profile's sync (ProfileSyncIntentService,
 * ProfileMerger).
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {
    private Users me;
    private Application app;
    /**
     * Filled by the receiver registered before every test, one line per result broadcast.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void signUp() throws Exception {
        me = Users.signUp();
        app = RuntimeEnvironment.getApplication();
        ReceiverRegistry.getInstance(app).registerReceiver(new ProfileFollowIntentService.Receiver() {
            @Override
            protected void onProfileActionResult(String action, boolean success, Profile profile) {
                // Keeps the part of the action after its last dot, so a follow result reads
                // "Follow true" followed by the profile's flags.
                results.add(action.substring(action.lastIndexOf('.') + 1) + " " + success + " " + profile.getFlag());
            }
        }, ProfileFollowIntentService.Receiver.actionFilter);
    }

    /** The result broadcast of the last action: its name, whether it worked, and the profile's flags after it. */
    private String run() {
        // Cleared first so that null means the action sent no result broadcast.
        results.clear();
        Users.runService(ProfileFollowIntentService.class);
        shadowOf(Looper.getMainLooper()).idle();
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }

    private static Profile stored(String id) {
        try (Realm realm = WireApplication.getComponent().realm()) {
            Profile profile = Profile.findByObjectId(realm, id);
            // Copied out of Realm so the profile can still be read after the realm closes; null
            // when nothing is stored for the id.
            return profile == null ? null : realm.copyFromRealm(profile);
        }
    }

    @Test
    public void followAndUnfollowUpdateTheServerAndMyFollowingCount() throws Exception {
        Users alice = Users.make("Alice", "");
        ProfileFollowIntentService.follow(app, alice.id);
        assertEquals("Follow true 4", run());
        // A successful follow raises my stored following count.
        assertEquals(1, stored(me.id).getNumFollowing());
        ProfileFollowIntentService.follow(app, alice.id);
        // Following an already followed profile fails and leaves its flags as they were.
        assertEquals("Follow false 4", run());

        ProfileFollowIntentService.unfollow(app, alice.id);
        assertEquals("Unfollow true 0", run());
        assertEquals(0, stored(me.id).getNumFollowing());
        // The server's view of Alice, as seen by me, has no flags left.
        assertEquals(0, alice.profile(me).getFlag());
    }

    @Test
    public void aPrivateProfileIsAskedAndAPublicOneFollowedWhicheverActionIsSent() throws Exception {
        // Carol is made with a flag of 2 in her profile, which turns a follow into a request.
        Users carol = Users.make("Carol", "\"flag\":2");
        Users dan = Users.make("Dan", "");
        ProfileFollowIntentService.follow(app, carol.id);
        assertEquals("Follow true 18", run());
        // The request doesn't count toward my following count.
        assertEquals(0, stored(me.id).getNumFollowing());
        ProfileFollowIntentService.unfollow(app, carol.id);
        // An unfollow of a profile that was only requested fails and keeps the flags.
        assertEquals("Unfollow false 18", run());
        ProfileFollowIntentService.requestToFollow(app, dan.id);
        assertEquals("RequestToFollow true 4", run());
        // Asking to follow a public profile follows it at once.
        assertTrue(dan.profile(me).hasFlag(Profile.FLAG_FOLLOWING));
    }

    @Test
    public void unfollowingAProfileBothFollowedAndRequestedCancelsTheRequest() throws Exception {
        Users erin = Users.make("Erin", "");
        me.follow(erin, 2);
        me.follow(erin, 0);
        // Users.follow with 2 and then 0 leaves both the following and the request bits set on the
        // server.
        assertEquals(Profile.FLAG_FOLLOWING | Profile.FLAG_FOLLOW_REQUEST, erin.profile(me).getFlag());
        ProfileFollowIntentService.unfollow(app, erin.id);
        assertEquals("Unfollow true 4", run());
        // The unfollow clears the request bit and keeps the following bit.
        assertEquals(Profile.FLAG_FOLLOWING, erin.profile(me).getFlag());
    }

    @Test
    public void myProfileSyncStoresTheServerCopyAndSchedulesTheNextSync() throws Exception {
        // Starts from an empty task list, so the first scheduled task is the one the sync adds.
        GcmNetworkManager.getInstance(app).cancelAllTasks(TaskService.class);
        me.put("{\"name\":\"Mina\"}");
        // Bob follows me on the server, so the synced follower count is 1.
        Users.make("Bob", "").follow(me, 0);
        app.startService(new Intent(app, ProfileSyncIntentService.class));
        Users.runService(ProfileSyncIntentService.class);
        Profile own = stored(me.id);
        assertEquals("Mina", own.getName());
        assertEquals(1, own.getNumFollower());
        assertTrue(own.isOwn());
        Task next = GcmNetworkManager.getInstance(app).getScheduledTasks().get(0);
        assertEquals("TaskService.Task.ProfileSync", next.getTag());
        assertTrue(next instanceof PeriodicTask);

        // Refused by the server: a one-off retry is scheduled instead.
        GcmNetworkManager.getInstance(app).cancelAllTasks(TaskService.class);
        // A user id the server doesn't know makes the profile request fail.
        WireApplication.getComponent().preferences().get(AccountPreferences.class).setUserId("unknown");
        app.startService(new Intent(app, ProfileSyncIntentService.class));
        Users.runService(ProfileSyncIntentService.class);
        next = GcmNetworkManager.getInstance(app).getScheduledTasks().get(0);
        assertEquals("TaskService.Task.ProfileSync", next.getTag());
        // A one-off ProfileSync is scheduled in place of the periodic task.
        assertFalse(next instanceof PeriodicTask);
    }

    @Test
    public void mergedServerProfilesKeepTheirLocalState() throws Exception {
        Profile server = me.profile(me);
        server.setName("Mina");
        // The server copy isn't marked as mine.
        assertFalse(server.isOwn());
        ProfileMerger.merge(app, server);
        // The merge completes asynchronously, so the test waits until the stored name changes.
        Users.await(() -> stored(me.id).getName().equals("Mina"));
        Profile own = stored(me.id);
        assertEquals("Mina", own.getName());
        assertTrue(own.isOwn());
        // The name comes from the server, while the local own and hidden state survive the merge.
        assertTrue(own.isHidden());
    }
}
