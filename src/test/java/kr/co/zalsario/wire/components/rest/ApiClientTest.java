package kr.co.zalsario.wire.components.rest;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.zalsario.wire.TestApp;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Pack;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.model.ProfileData;
import kr.co.zalsario.wire.model.Tag;
import kr.co.zalsario.wire.ui.fre.FreState;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.AppComponent;
import unnamed.GsonWrapper;
import unnamed.PageCallback;
import unnamed.ProfileApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * REST (issue 5): the app's own client, as AppComponent builds it (tracker().v1Api / v2Api), against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private AppComponent component;
    private FeedService v1;
    private ProfileApi v2;
    private Profile me;
    private String myCid;

    @Before
    public void signUp() throws Exception {
        me = TestApp.signUp();
        component = WireApplication.getComponent();
        myCid = component.preferences().get(AccountPreferences.class).getProvidedId();
        v1 = component.tracker().v1Api;
        v2 = component.tracker().v2Api;
    }

    /** Job: sign up, then get my profile; the client talks to the stand-in, never the given host. */
    @Test
    public void signUpThenGetMyProfile() throws Exception {
        assertEquals("127.0.0.1", v2.getProfile(me.getObjectId()).request().url().host());
        ProfileApi.ProfileResponse answer = v2.getProfile(me.getObjectId()).execute().body();
        Profile mine = Profile.buildFrom(answer.profile);
        assertEquals(me.getObjectId(), mine.getObjectId());
        assertTrue(mine.hasFlag(Profile.FLAG_OWN));
        assertNotNull(mine.getCreatedAt());
        assertEquals(me.getObjectId(), component.ownProfile().getObjectId());
    }

    /** My profile's name and picture, as the first run sends them (a PUT of the name, then a multipart part "profile"). */
    @Test
    public void myProfileTakesANameAndAPicture() throws Exception {
        Profile update = new Profile();
        update.setName("Ann");
        assertTrue(v2.updateProfile(me.getObjectId(), Profile.buildFrom(update)).execute().isSuccessful());
        Profile answer = v2.uploadProfilePicture(me.getObjectId(),
                RequestBody.create(MediaType.parse("image/png"), new byte[]{(byte) 0x89, 'P', 'N', 'G'})).execute().body();
        ProfileData mine = v2.getProfile(me.getObjectId()).execute().body().profile;
        assertEquals("Ann", mine.name);
        assertEquals(answer.getPicId(), mine.picId);
        assertNotNull(mine.picId);
    }

    /** Job: add a page with a feed, then list feeds since 0: the page comes back with its feed, owner and tags. */
    @Test
    public void addAFeedThenListFeedsSinceZero() throws Exception {
        FeedService.PageFeedRef ref = addFeed("http://news.example/a", Feed.FLAG_WHITE_ALL);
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
        page.reCalcHashes(); // both points came back, as the sync's reCalcHashes needs

        assertEquals(409, v1.modifyFeedFlag(ref.feedId, Feed.FLAG_WHITE_SELF, Feed.FLAG_WHITE_SELF).execute().code());
        assertTrue(v1.modifyFeedFlag(ref.feedId, Feed.FLAG_WHITE_SELF, Feed.FLAG_WHITE_ALL).execute().isSuccessful());
        assertTrue(v1.undoFeed(new FeedService.FeedUndoRequest(new String[]{ref.feedId})).execute().isSuccessful());
        changes = v1.syncFeedData(new Date().getTime() - 60000).execute().body();
        assertEquals(0, changes.added.size());
        assertEquals(ref.feedId, changes.removed.get(0).getFeeds().get(0).getObjectId());
    }

    /** Job: follow a profile, then list its followers and my following. */
    @Test
    public void followThenListFollowers() throws Exception {
        ProfileApi.RegisterResponse bob = v2.registerAnonymous("token", FreState.getFormFactor(), "Phone", "Android 15")
                .execute().body();
        assertTrue(v1.requestFollow(bob.profile.objectId, 0).execute().isSuccessful());
        Profile[] followers = v1.getUserList(bob.profile.objectId, 0, 20, Profile.FLAG_FOLLOWER).execute().body();
        assertEquals(1, followers.length);
        assertEquals(me.getObjectId(), followers[0].getObjectId());
        Profile[] following = v1.getUserList(me.getObjectId(), 0, 20, Profile.FLAG_FOLLOWING).execute().body();
        assertEquals(bob.profile.objectId, following[0].getObjectId());
        assertTrue(following[0].hasFlag(Profile.FLAG_FOLLOWING));
        assertEquals(1, v2.getProfile(bob.profile.objectId).execute().body().profile.numFollower);
    }

    /** Job: make a pack of my clip, then get it and add its pages. */
    @Test
    public void createAPackThenGetIt() throws Exception {
        FeedService.PageFeedRef ref = addFeed("http://news.example/b", Feed.FLAG_WHITE_SELF);
        String packId = v1.makePack(new FeedService.PackCreateRequest("Weekend", new String[]{ref.feedId}))
                .execute().body().packId;
        Pack pack = v1.getPack(packId).execute().body();
        assertEquals("Weekend", pack.getTitle());
        assertEquals(me.getObjectId(), pack.getOwnerId());
        assertFalse(pack.isExpired());
        Page[] pages = v1.retrievePack(packId).execute().body();
        assertEquals(ref.pageId, pages[0].getObjectId());
        assertNotNull(pages[0].getFeeds().get(0).getOwner());
    }

    /** Job: without a valid Authorization the stand-in refuses, and the caller's PageCallback gets an HttpException. */
    @Test
    public void refusedRequestReachesTheCallersFailure() throws Exception {
        component.preferences().get(AccountPreferences.class).setProvidedId("forged");
        component.tracker().client.refreshAuthorization();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        v2.getProfile(me.getObjectId()).enqueue(new PageCallback<ProfileApi.ProfileResponse>() {
            @Override
            public void onSuccess(Response<ProfileApi.ProfileResponse> response) {
                failure.set(new AssertionError("accepted"));
            }

            @Override
            public void onFailure(Call<ProfileApi.ProfileResponse> call, Throwable t) {
                super.onFailure(call, t);
                failure.set(t);
            }
        });
        for (int i = 0; i < 500 && failure.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(401, ((HttpException) failure.get()).code());
    }

    /** A private profile: a follow is refused, a request (action 2) waits until the owner accepts it (action 4). */
    @Test
    public void privateProfileTakesARequestThenAnAccept() throws Exception {
        ProfileApi.RegisterResponse bob = v2.registerAnonymous("token", "phone", "Phone", "Android 15").execute().body();
        signInAs(bob.customerId, bob.profile.objectId);
        bob.profile.flag |= Profile.FLAG_PRIVATE;
        assertTrue(v2.updateProfile(bob.profile.objectId, bob.profile).execute().isSuccessful());
        signInAs(myCid, me.getObjectId());
        assertEquals(403, v1.requestFollow(bob.profile.objectId, 0).execute().code());
        assertTrue(v1.requestFollow(bob.profile.objectId, 2).execute().isSuccessful());
        assertEquals(0, v1.getUserList(bob.profile.objectId, 0, 20, Profile.FLAG_FOLLOWER).execute().body().length);
        Profile seen = Profile.buildFrom(v2.getProfile(bob.profile.objectId).execute().body().profile);
        assertTrue(seen.hasFlag(Profile.FLAG_PRIVATE) && seen.hasFlag(Profile.FLAG_FOLLOW_REQUEST));

        signInAs(bob.customerId, bob.profile.objectId);
        Profile[] requests = v1.getUserList(bob.profile.objectId, 0, 20, Profile.FLAG_FOLLOW_REQUESTOR).execute().body();
        assertEquals(me.getObjectId(), requests[0].getObjectId());
        assertTrue(v1.requestFollow(me.getObjectId(), 4).execute().isSuccessful());
        assertEquals(me.getObjectId(), v1.getUserList(bob.profile.objectId, 0, 20, Profile.FLAG_FOLLOWER).execute().body()[0].getObjectId());
    }

    /** Google sign-up: unknown account is registered, then known; signing in again gives the same profile. */
    @Test
    public void registerThenSignInGivesTheSameProfile() throws Exception {
        String claims = "{\"sub\":\"" + UUID.randomUUID() + "\",\"email\":\"ann@example.com\",\"name\":\"Ann\"}";
        String token = "h." + Base64.getUrlEncoder().encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".s";
        assertFalse(v2.checkAccountIfRegistered(token).execute().body().registeredUser);
        ProfileApi.RegisterResponse made = v2.registerUser(token, null, "Ann", "push", "phone", "Phone", "Android 15")
                .execute().body();
        assertTrue(v2.checkAccountIfRegistered(token).execute().body().registeredUser);
        ProfileApi.RegisterResponse again = v2.signIn(token, "push", false, null, "phone", "Phone", "Android 15")
                .execute().body();
        assertEquals(made.profile.objectId, again.profile.objectId);
        assertEquals(made.customerId, again.customerId);
        assertEquals("ann@example.com", again.profile.email);
    }

    /** The Gson AppComponent gives: the models' serializers write what the server reads and read back what it sends. */
    @Test
    public void gsonRoundTripsTheModelsShapes() {
        GsonWrapper gson = component.analytics();
        Profile profile = new Profile();
        profile.setObjectId("u1");
        profile.getMobileNumbers().add("010-1234-5678");
        profile.realmSet$createdAt(new Date(1500000000000L));
        String json = gson.toJson(profile);
        assertTrue(json, json.contains("\"mobile\":[\"010-1234-5678\"]"));
        Profile back = gson.fromJson(json, Profile.class);
        assertEquals("010-1234-5678", back.getMobileNumbers().get(0));
        assertEquals(new Date(1500000000000L), back.getCreatedAt());

        Page page = new Page("http://a.example/", "A");
        page.getTags().add(new Tag(Tag.TYPE_META, "news"));
        page.getFeeds().add(new Feed(profile, null));
        Page pageBack = gson.fromJson(gson.toJson(page), Page.class);
        assertEquals("news", pageBack.getTags().get(0).getValue());
        assertEquals("u1", pageBack.getFeeds().get(0).getOwner().getObjectId());
        assertEquals("http://a.example/", pageBack.getEndPoint());
    }

    /** Uses the app's client as another account: the stored cid and user id make the Authorization header. */
    private void signInAs(String cid, String userId) {
        AccountPreferences preferences = component.preferences().get(AccountPreferences.class);
        preferences.setProvidedId(cid);
        preferences.setUserId(userId);
        component.tracker().client.refreshAuthorization();
    }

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
