/*
 * Runs the app's REST client and Gson against a local server. Before each test, signUp creates a
 * fresh user and takes the v1 and v2 services from the AppComponent. Most tests call the services
 * synchronously with execute() and check that the ids, flags and owners they get back match what
 * was sent. The refusal test uses enqueue and drives the main looper until the callback fires. The
 * last test round-trips the models through Gson without any network.
 */
package kr.co.zalsario.wire.components.rest;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.zalsario.wire.TestApp;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.model.Tag;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.AppComponent;
import unnamed.GsonWrapper;
import unnamed.PageCallback;
import unnamed.ProfileApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * REST: the app's own client, as AppComponent builds it (apiServices().v1Api / v2Api), against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private AppComponent component;
    private FeedService v1;
    private ProfileApi v2;
    private Profile me;

    @Before
    public void signUp() throws Exception {
        // The new user's profile; later server answers are checked against its object id.
        me = TestApp.signUp();
        component = WireApplication.getComponent();
        v1 = component.apiServices().v1Api;
        v2 = component.apiServices().v2Api;
    }

    /** Job: sign up, then get my profile; the client talks to the stand-in, never the given host. */
    @Test
    public void signUpThenGetMyProfile() throws Exception {
        // request() builds the HTTP request without sending it, so this checks only where the
        // client points.
        assertEquals("127.0.0.1", v2.getProfile(me.getObjectId()).request().url().host());
        ProfileApi.ProfileResponse answer = v2.getProfile(me.getObjectId()).execute().body();
        Profile mine = Profile.buildFrom(answer.profile);
        assertEquals(me.getObjectId(), mine.getObjectId());
        // The profile fetched for the signed-in user's own id is expected to carry FLAG_OWN.
        assertTrue(mine.hasFlag(Profile.FLAG_OWN));
        assertNotNull(mine.getCreatedAt());
        assertEquals(me.getObjectId(), component.ownProfile().getObjectId());
    }

    /** Job: add a page with a feed, then list feeds since 0: the page comes back with its feed, owner and tags. */
    @Test
    public void addAFeedThenListFeedsSinceZero() throws Exception {
        FeedService.PageFeedRef ref = addFeed("http://news.example/a", Feed.FLAG_WHITE_ALL);
        // Asking since 0 returns every change for this fresh user, so the single page added by
        // addFeed is the only entry.
        FeedService.FeedChanges changes = v1.syncFeedData(0).execute().body();
        assertEquals(1, changes.added.size());
        assertEquals(0, changes.removed.size());
        Page page = changes.added.get(0);
        assertEquals(ref.pageId, page.getObjectId());
        assertEquals("news", page.getTags().get(0).getValue());
        Feed feed = page.getFeeds().get(0);
        assertEquals(ref.feedId, feed.getObjectId());
        assertEquals(Feed.FLAG_WHITE_ALL, feed.getFlag());
        assertEquals(me.getObjectId(), feed.getOwner().getObjectId());
        assertEquals(0, feed.getShare().size());
        assertNotNull(feed.getCreatedAt());
        // Needs the page to come back with both its tags and its feeds, which the checks above
        // confirm.
        page.reCalcHashes(); // both points came back, as the sync's reCalcHashes needs

        // The feed's current flag is FLAG_WHITE_ALL. The call with FLAG_WHITE_SELF as last
        // argument gets 409 Conflict; the call passing the current flag succeeds.
        assertEquals(409, v1.modifyFeedFlag(ref.feedId, Feed.FLAG_WHITE_SELF, Feed.FLAG_WHITE_SELF).execute().code());
        assertTrue(v1.modifyFeedFlag(ref.feedId, Feed.FLAG_WHITE_SELF, Feed.FLAG_WHITE_ALL).execute().isSuccessful());
        assertTrue(v1.undoFeed(new FeedService.FeedUndoRequest(new String[]{ref.feedId})).execute().isSuccessful());
        // The window starts one minute back (now minus 60000 ms), so the undo just made falls
        // inside it and the feed shows under removed.
        changes = v1.syncFeedData(new Date().getTime() - 60000).execute().body();
        assertEquals(0, changes.added.size());
        assertEquals(ref.feedId, changes.removed.get(0).getFeeds().get(0).getObjectId());
    }

    /** Job: without a valid Authorization the stand-in refuses, and the caller's PageCallback gets an HttpException. */
    @Test
    public void refusedRequestReachesTheCallersFailure() throws Exception {
        // The provided id feeds the Authorization, so refreshAuthorization must follow for the
        // client to send the forged value.
        component.preferences().get(AccountPreferences.class).setProvidedId("forged");
        component.apiServices().client.refreshAuthorization();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        v2.getProfile(me.getObjectId()).enqueue(new PageCallback<ProfileApi.ProfileResponse>() {
            @Override
            public void onSuccess(Response<ProfileApi.ProfileResponse> response) {
                // A success is stored as an error too, so the wait loop stops and the 401 check
                // below fails.
                failure.set(new AssertionError("accepted"));
            }

            @Override
            public void onFailure(Call<ProfileApi.ProfileResponse> call, Throwable t) {
                // Lets PageCallback's own failure handling run before the throwable is recorded.
                super.onFailure(call, t);
                failure.set(t);
            }
        });
        // enqueue delivers on the main looper, which Robolectric runs only when idled. This polls
        // up to 500 times, 10 ms apart (about 5 s). If nothing arrives, failure stays null and the
        // cast below fails.
        for (int i = 0; i < 500 && failure.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(401, ((HttpException) failure.get()).code());
    }

    /** The Gson AppComponent gives: the models' serializers write what the server reads and read back what it sends. */
    @Test
    public void gsonRoundTripsTheModelsShapes() {
        GsonWrapper gson = component.gson();
        Profile profile = new Profile();
        profile.setObjectId("u1");
        profile.getMobileNumbers().add("010-1234-5678");
        profile.realmSet$createdAt(new Date(1500000000000L));
        String json = gson.toJson(profile);
        // The list must be written under the "mobile" key, the shape the server reads; the JSON is
        // the failure message.
        assertTrue(json, json.contains("\"mobile\":[\"010-1234-5678\"]"));
        Profile back = gson.fromJson(json, Profile.class);
        assertEquals("010-1234-5678", back.getMobileNumbers().get(0));
        // The millisecond timestamp must survive serialization exactly.
        assertEquals(new Date(1500000000000L), back.getCreatedAt());

        Page page = new Page("http://a.example/", "A");
        page.getTags().add(new Tag(Tag.TYPE_META, "news"));
        // The feed's owner is serialized as a profile, so the owner id "u1" comes back.
        page.getFeeds().add(new Feed(profile, null));
        Page pageBack = gson.fromJson(gson.toJson(page), Page.class);
        assertEquals("news", pageBack.getTags().get(0).getValue());
        assertEquals("u1", pageBack.getFeeds().get(0).getOwner().getObjectId());
        assertEquals("http://a.example/", pageBack.getEndPoint());
    }

    /**
     * Posts a page tagged "news" with one feed owned by the signed-in profile and the given flag.
     * It returns the ids the server assigned, asserting both are present so callers can compare
     * them.
     */
    private FeedService.PageFeedRef addFeed(String url, int flag) throws Exception {
        Page page = new Page(url, "A story");
        page.getTags().add(new Tag(Tag.TYPE_META, "news"));
        Feed feed = new Feed(component.ownProfile(), null);
        feed.setFlag(flag);
        page.getFeeds().add(feed);
        FeedService.PageFeedRef ref = v1.addFeed(page).execute().body();
        assertNotNull(ref.pageId);
        assertNotNull(ref.feedId);
        return ref;
    }
}
